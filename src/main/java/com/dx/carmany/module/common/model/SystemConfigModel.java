/*
 * Holds system-wide settings delivered as one object: several rule, agreement and about texts kept
 * as plain strings, plus a nested VersionModel. Every field is read and written through a matching
 * getter and setter. Nothing here parses, validates or caches, so callers see exactly what was
 * set.
 */
package com.dx.carmany.module.common.model;

public class SystemConfigModel
{
    /**
     * 实证认证规则地址
     */
    private String vinAuthRule;
    /**
     * 直播协议地址
     */
    private String liveAgreement;
    /**
     * 软件服务协议
     */
    private String softwareAgreement;
    /**
     * 注册协议地址
     */
    private String registrationAgreement;
    /**
     * 版本
     */
    private VersionModel version;
    /**
     * 高级VIP介绍
     */
    private String svipConfig;
    /**
     * VIP剩余时间提醒
     */
    private String vipWarn;
    /**
     * 论坛规则
     */
    private String bbsRule;
    /**
     * 关于我们
     */
    private String aboutUs;
    /**
     * 分享规则
     */
    private String share;
    /**
     * Each accessor stores and returns the field as given, with no checks or defaults, so a value
     * that was never set comes back null.
     */
    public String getVinAuthRule() { return vinAuthRule; }

    public void setVinAuthRule(String vinAuthRule)
    {
        this.vinAuthRule = vinAuthRule;
    }

    public String getLiveAgreement()
    {
        return liveAgreement;
    }

    public void setLiveAgreement(String liveAgreement)
    {
        this.liveAgreement = liveAgreement;
    }

    /**
     * Unlike the other fields, the version is a nested VersionModel object rather than a string,
     * so callers read its fields only after a null check.
     */
    public VersionModel getVersion()
    {
        return version;
    }

    public void setVersion(VersionModel version)
    {
        this.version = version;
    }

    public String getSvipConfig()
    {
        return svipConfig;
    }

    public void setSvipConfig(String svipConfig)
    {
        this.svipConfig = svipConfig;
    }

    public String getVipWarn()
    {
        return vipWarn;
    }

    public void setVipWarn(String vipWarn)
    {
        this.vipWarn = vipWarn;
    }

    public String getBbsRule()
    {
        return bbsRule;
    }

    public void setBbsRule(String bbsRule)
    {
        this.bbsRule = bbsRule;
    }

    public String getAboutUs()
    {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs)
    {
        this.aboutUs = aboutUs;
    }

    /**
     * Here share is a plain string under the share-rule comment, unlike ShareModel's share, which
     * is a ShareBean object.
     */
    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getSoftwareAgreement() {
        return softwareAgreement;
    }

    public void setSoftwareAgreement(String softwareAgreement) {
        this.softwareAgreement = softwareAgreement;
    }

    public String getRegistrationAgreement() {
        return registrationAgreement;
    }

    public void setRegistrationAgreement(String registrationAgreement) {
        this.registrationAgreement = registrationAgreement;
    }
}
