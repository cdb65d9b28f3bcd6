package com.evmetia.whatsfakechat.model;

/**
 * One app of the other-apps service, filled by Gson from the service's JSON.
 */
public class AndroidApp {

    private String name;
    private String packageName;
    private String icon;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
