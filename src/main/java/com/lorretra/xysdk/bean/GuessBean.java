package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Recommended games ("getguesslike"), as the market sends them: {"objects": [app, ...]}.
 */
public class GuessBean {

    /**
     * The list is null when the reply lacks "objects".
     */
    private List<AppBean> objects;

    public List<AppBean> getObjects() {
        return objects;
    }

    /**
     * One recommended game: its picture and its app.
     */
    public static class AppBean {

        private String imageUrl;

        /**
         * This is a nested object and is null when an entry lacks appInfo.
         */
        private AppInfo appInfo;

        public String getImageUrl() {
            return imageUrl;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }
    }

    /**
     * The app of a recommended game: name, package name, icon url, apk size in bytes, download
     * count and apk url.
     */
    public static class AppInfo {

        private String name;

        private String packageName;

        private String iconUrl;

        /**
         * apkSize is a byte count held as text, so it must be parsed before any arithmetic.
         */
        private String apkSize;

        private String downloadTimes;

        private String downloadUrl;

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getApkSize() {
            return apkSize;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
