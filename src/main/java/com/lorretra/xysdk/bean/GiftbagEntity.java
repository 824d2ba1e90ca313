package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Gifts the user has taken, as the market sends them: {"usergifts": [gift, ...]}.
 */
public class GiftbagEntity {

    /**
     * The list is null, not empty, when the reply lacks "usergifts".
     */
    private List<UsergiftsBean> usergifts;

    public List<UsergiftsBean> getUsergifts() {
        return usergifts;
    }

    /**
     * One taken gift: the game's icon and name, the gift's name, its code and its last day
     * (yyyy-MM-dd).
     */
    public static class UsergiftsBean {

        private String icon;

        private String gameName;

        private String giftsName;

        private String code;

        private String date;

        public String getIcon() {
            return icon;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGiftsName() {
            return giftsName;
        }

        public String getCode() {
            return code;
        }

        public String getDate() {
            return date;
        }
    }
}
