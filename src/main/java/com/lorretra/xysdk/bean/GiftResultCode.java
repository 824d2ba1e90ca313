package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Reply to taking a gift: {"code": [{"code": "..."}]}; an empty or missing list means none was
 * given.
 */
public class GiftResultCode {

    /**
     * The list is null when the key is missing, so check for null as well as empty before reading
     * a code.
     */
    private List<CodeBean> code;

    public List<CodeBean> getCode() {
        return code;
    }

    /**
     * One gift code given to the user.
     */
    public static class CodeBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
