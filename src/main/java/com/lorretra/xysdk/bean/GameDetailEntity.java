package com.lorretra.xysdk.bean;

/**
 * Detail of one game, as the market sends it: {"app": {...}}.
 */
public class GameDetailEntity {

    /**
     * Gson fills fields by name. Renaming a field stops it matching its JSON key, and a missing
     * key leaves the field null.
     */
    private AppBean app;

    public AppBean getApp() {
        return app;
    }

    /**
     * The game's app: name, package name, apk size in bytes, icon url, download count and apk url.
     */
    public static class AppBean {

        private String name;

        private String packagename;

        /**
         * Sizes and counts arrive as text, for example "10485760" for a 10 MB apk.
         */
        private String size;

        private String icon;

        private String downloadTimes;

        private String download;

        public String getName() {
            return name;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getSize() {
            return size;
        }

        public String getIcon() {
            return icon;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getDownload() {
            return download;
        }
    }
}
