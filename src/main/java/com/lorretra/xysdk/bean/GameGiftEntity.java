package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Gifts of one game, as the market sends them: {"name": [gift, ...]}.
 */
public class GameGiftEntity {

    /**
     * The list sits under the JSON key "name". It is null, not empty, when the key is missing, so
     * callers must check both.
     */
    private List<NameBean> name;

    public List<NameBean> getName() {
        return name;
    }

    /**
     * One gift: its name, its game, the code the user already holds (empty when none), the count
     * left of the total, its content, its last day (yyyy-MM-dd) and status 1 once taken.
     */
    public static class NameBean {

        private String name;

        private String game_name;

        /**
         * code and status are settable, so a gift just taken can be updated in the list without
         * fetching it again.
         */
        private String code;

        /**
         * left and total are counts, for example 12 left of 50.
         */
        private int left;

        private int total;

        private String content;

        private String date;

        private int status;

        public String getName() {
            return name;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getLeft() {
            return left;
        }

        public int getTotal() {
            return total;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
