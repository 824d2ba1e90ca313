package com.lorretra.xysdk.bean;

/**
 * A pay way offered by the server: its icon, its display name and the device type it is for.
 * The pay screen calls the chosen state checked and the recharge screen selected; both are the
 * same flag.
 */
public class PayWay {

    private int iconResId;

    private String name;

    private int type;

    private boolean checked;

    public PayWay(int iconResId, String name, int type) {
        this.iconResId = iconResId;
        this.name = name;
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIcon() {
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

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
