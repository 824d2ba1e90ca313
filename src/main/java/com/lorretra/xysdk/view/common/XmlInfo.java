package com.lorretra.xysdk.view.common;

/**
 * One saved account in the backup XML file: user name and password.
 */
public class XmlInfo {

    private String name;

    private String password;

    /**
     * For building an entry field by field through the setters.
     */
    public XmlInfo() {
    }

    /**
     * Both values are kept as given; nothing here checks or changes them.
     */
    public XmlInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
