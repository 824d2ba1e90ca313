package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Gift details of one game, as the market sends them: {"name": [gift, ...]}.
 */
public class GiftDetails {

    /**
     * The list is null, not empty, when the reply lacks the "name" key.
     */
    private List<NameBean> name;

    public List<NameBean> getName() {
        return name;
    }

    /**
     * One gift in detail: the game's icon and name, the gift's name, the count left of the total,
     * its last day (yyyy-MM-dd), its content and how to use it.
     */
    public static class NameBean {

        private String icon;

        private String gameName;

        private String name;

        /**
         * left and total are counts, for example 12 left of 50.
         */
        private int left;

        private int total;

        private String date;

        private String content;

        private String method;

        public String getIcon() {
            return icon;
        }

        public String getGameName() {
            return gameName;
        }

        public String getName() {
            return name;
        }

        public int getLeft() {
            return left;
        }

        public int getTotal() {
            return total;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public String getMethod() {
            return method;
        }
    }
}
