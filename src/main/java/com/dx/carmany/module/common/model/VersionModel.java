/*
 * Holds the latest release as returned for an upgrade check; all fields are plain text except
 * forcedUpgrade, and nothing here compares versions or downloads anything.
 */
package com.dx.carmany.module.common.model;

/**
 * The latest app version; a versionCode above the installed one offers the upgrade.
 */
public class VersionModel {
    /**
     * Kept as a string, so a caller comparing it with the installed version code must parse it
     * first; the comparison is not done here.
     */
    private String versionCode;
    private String versionName;
    private String fileSize;
    private String upgradeDesc;
    private String downloadUrl;
    /**
     * 1 强制升级
     */
    private int forcedUpgrade;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(int forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }
}
