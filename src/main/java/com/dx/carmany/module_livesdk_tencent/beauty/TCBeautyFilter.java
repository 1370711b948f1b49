package com.dx.carmany.module_livesdk_tencent.beauty;

/**
 * 滤镜，id为滤镜序号，共有18个， id 1到id 17代表server端的第1-17号滤镜，id 0代表原始效果
 */
public class TCBeautyFilter
{
    /**
     * 原始效果
     */
    public static final int Original = 0;
    /**
     * 标准
     */
    public static final int BiaoZhun = 1;
    /**
     * 樱红
     */
    public static final int YingHong = 2;
    /**
     * 云裳
     */
    public static final int YunShang = 3;
    /**
     * 纯真
     */
    public static final int ChunZhen = 4;
    /**
     * 白兰
     */
    public static final int BaiLan = 5;
    /**
     * 元气
     */
    public static final int YuanQi = 6;
    /**
     * 超脱
     */
    public static final int ChaoTuo = 7;
    /**
     * 香氛
     */
    public static final int XiangFen = 8;
    /**
     * 美白
     */
    public static final int MeiBai = 9;
    /**
     * 浪漫
     */
    public static final int LangMan = 10;
    /**
     * 清新
     */
    public static final int QingXin = 11;
    /**
     * 唯美
     */
    public static final int WeiMei = 12;
    /**
     * 粉嫩
     */
    public static final int FenNen = 13;
    /**
     * 怀旧
     */
    public static final int HuaiJiu = 14;
    /**
     * 蓝调
     */
    public static final int LanDiao = 15;
    /**
     * 清亮
     */
    public static final int QingLiang = 16;
    /**
     * 日系
     */
    public static final int RiXi = 17;
}
