package com.lorretra.xysdk.bean;

/**
 * A pay way offered by the server: its icon, its display name, the device type it is for, and
 * whether it is the chosen one.
 */
public class PayWay {

    /**
     * This is an Android drawable resource id, not a server value.
     */
    private int iconResId;

    private String name;

    private int type;

    /**
     * The constructor does not set this, so every pay way starts unchecked until the screen marks
     * the chosen one.
     */
    private boolean checked;

    public PayWay(int iconResId, String name, int type) {
        this.iconResId = iconResId;
        this.name = name;
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
