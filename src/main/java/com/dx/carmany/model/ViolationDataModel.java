/*
 * Serializable record for one traffic violation; every field is a string except the integer handle
 * state. Besides plain accessors, it derives two display values from that state, a label and a
 * color. Both use the same three-way split, so the text and the color stay in step. Any value
 * outside 1 to 3, including the default 0, is shown as pending.
 */
package com.dx.carmany.model;

import com.dx.carmany.R;
import com.sd.lib.utils.context.FResUtil;

import java.io.Serializable;

public class ViolationDataModel implements Serializable {

    /**
     * carNo : 川XXXXXX
     * vioTime : 时间
     * vioAddress : 地点
     * vioAction : 违法行为
     * vioFine : 罚款
     * vioScore : 扣分
     * vioCityName : 违章城市
     * vioCity : 城市代码
     * vioCode : 错误代码
     * colOrgan : 作出决定单位
     * decisionNum : 决定文号
     * monitorNum : 监控编号
     * handleSign : 处理状态	1待处理 2已处理 3已完成
     * handleNum : 处理号码
     * onlineHandle : 是否可以网上处理 1.可以 0.否
     * id : 999
     */

    private String carNo;
    private String vioTime;
    private String vioAddress;
    private String vioAction;
    private String vioFine;
    private String vioScore;
    private String vioCityName;
    private String vioCity;
    private String vioCode;
    private String colOrgan;
    private String decisionNum;
    private String monitorNum;
    /**
     * Integer handle state; only 1, 2 and 3 get their own branches below, and an unset field reads
     * as 0.
     */
    private int handleSign;
    private String handleNum;
    /**
     * Held as a string, so any check against the 1 or 0 values in the field notes above must
     * compare text.
     */
    private String onlineHandle;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getVioTime() {
        return vioTime;
    }

    public void setVioTime(String vioTime) {
        this.vioTime = vioTime;
    }

    public String getVioAddress() {
        return vioAddress;
    }

    public void setVioAddress(String vioAddress) {
        this.vioAddress = vioAddress;
    }

    public String getVioAction() {
        return vioAction;
    }

    public void setVioAction(String vioAction) {
        this.vioAction = vioAction;
    }

    public String getVioFine() {
        return vioFine;
    }

    public void setVioFine(String vioFine) {
        this.vioFine = vioFine;
    }

    public String getVioScore() {
        return vioScore;
    }

    public void setVioScore(String vioScore) {
        this.vioScore = vioScore;
    }

    public String getVioCityName() {
        return vioCityName;
    }

    public void setVioCityName(String vioCityName) {
        this.vioCityName = vioCityName;
    }

    public String getVioCity() {
        return vioCity;
    }

    public void setVioCity(String vioCity) {
        this.vioCity = vioCity;
    }

    public String getVioCode() {
        return vioCode;
    }

    public void setVioCode(String vioCode) {
        this.vioCode = vioCode;
    }

    public String getColOrgan() {
        return colOrgan;
    }

    public void setColOrgan(String colOrgan) {
        this.colOrgan = colOrgan;
    }

    public String getDecisionNum() {
        return decisionNum;
    }

    public void setDecisionNum(String decisionNum) {
        this.decisionNum = decisionNum;
    }

    public String getMonitorNum() {
        return monitorNum;
    }

    public void setMonitorNum(String monitorNum) {
        this.monitorNum = monitorNum;
    }

    public int getHandleSign() {
        return handleSign;
    }

    public void setHandleSign(int handleSign) {
        this.handleSign = handleSign;
    }

    /**
     * Label for the handle state: 1 gives 待处理, 2 and 3 both give 已处理, and anything else falls back
     * to 待处理. Example: a record without the field has handleSign 0 and returns 待处理.
     */
    public String getHandleSignFormat() {
        if (getHandleSign() == 1)
            return "待处理";
        else if (getHandleSign() == 2)
            return "已处理";
        else if (getHandleSign() == 3)
            return "已处理";
        else
            return "待处理";
    }

    /**
     * Color that matches the label above: orange for 1, the main theme color for 2 and 3. Colors
     * are read through FResUtil's resources on every call.
     */
    public int getHandleSignColor() {
        if (getHandleSign() == 1)
            return FResUtil.getResources().getColor(R.color.orange);
        else if (getHandleSign() == 2)
            return FResUtil.getResources().getColor(R.color.res_color_main);
        else if (getHandleSign() == 3)
            return FResUtil.getResources().getColor(R.color.res_color_main);

        // The fallback for values outside 1 to 3, such as 0, keeps unknown states in the same
        // orange as pending.
        return FResUtil.getResources().getColor(R.color.orange);
    }

    public String getHandleNum() {
        return handleNum;
    }

    public void setHandleNum(String handleNum) {
        this.handleNum = handleNum;
    }

    public String getOnlineHandle() {
        return onlineHandle;
    }

    public void setOnlineHandle(String onlineHandle) {
        this.onlineHandle = onlineHandle;
    }


}
