package com.lorretra.xysdk.tools;

public final class NameValuePair implements Param {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        // Stored as given; a null value stays null.
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
