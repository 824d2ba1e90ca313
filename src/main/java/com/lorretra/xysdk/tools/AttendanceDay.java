package com.lorretra.xysdk.tools;

/**
 * One day of the sign-in calendar: whether it was signed ({@code done} 1), its date as the server
 * sends it (seconds), and its reward category.
 */
public class AttendanceDay {
    /**
     * The server's flag; 1 means the day was signed.
     */
    private int done;
    /**
     * The date is text in seconds, so multiply it by 1000 before using it as Java milliseconds.
     */
    private String taskDate;
    private String category;

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
