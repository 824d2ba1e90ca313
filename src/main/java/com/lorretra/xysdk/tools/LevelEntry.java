package com.lorretra.xysdk.tools;

/**
 * One VIP level of the level list: the experience it takes and what it gives.
 */
public class LevelEntry {
    private String index;
    private String level;
    /**
     * Kept as the server's text; parse it before comparing or adding.
     */
    private String experience;
    /**
     * Also kept as the server's text.
     */
    private String monthRechargeRebate;
    private String ticketName;
    /**
     * Only experience and the rebate have getters; the other fields are filled for parsing.
     */
    private String ticketCount;

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getMonthRechargeRebate() {
        return monthRechargeRebate;
    }

    public void setMonthRechargeRebate(String monthRechargeRebate) {
        this.monthRechargeRebate = monthRechargeRebate;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }
}
