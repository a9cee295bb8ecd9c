/*
 * Carries the newest version code and its APK link. version stays a string, and the reader parses
 * it before comparing.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of setting/selectLastedVersion: {"data":{"version":"<int>","linkUrl":"<apk url>"}}.
 */
public class CheckUpdateData extends BaseBean {
    /**
     * Null when the server sends no version record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Integer version code as a string (goes through Integer.valueOf).
         */
        private String version;
        private String linkUrl;

        public String getVersion() {
            return version;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
