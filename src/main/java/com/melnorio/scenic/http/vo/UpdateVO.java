/*
 * Read-only holder for version-update data: version code and name, download address, update text
 * and a force flag, all exposed through getters only.
 */
package com.melnorio.scenic.http.vo;

/**
 * 用途：版本更新信息
 */
public class UpdateVO {

    /**
     * Kept as a String, so any numeric comparison with the installed version has to parse it
     * first.
     */
    private String versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateContent;
    private boolean forceUpdate;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    /**
     * Defaults to false when the field is never set.
     */
    public boolean getForceUpdate() {
        return forceUpdate;
    }
}
