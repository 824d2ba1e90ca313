package com.lorretra.xysdk.bean;

/**
 * Holds the types of the all-gifts reply, a JSON array of games that have gifts.
 */
public class GiftBean {

    /**
     * A game that has gifts: its name, its icon url and how many gifts it has.
     */
    public static class GameNameInfo {

        /**
         * The field names are the JSON keys Gson matches. giftCount arrives as text, not a number.
         */
        private String gameName;

        private String iconUrl;

        private String giftCount;

        public String getGameName() {
            return gameName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getGiftCount() {
            return giftCount;
        }
    }
}
