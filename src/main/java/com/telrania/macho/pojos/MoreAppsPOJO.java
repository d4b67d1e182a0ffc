package com.telrania.macho.pojos;

/** An entry of a more-apps list; appId is the full store URI. */
public class MoreAppsPOJO {

    private final String appName;
    private final String appIconImage;
    private final String appId;

    public MoreAppsPOJO(String appName, String appIconImage, String appId) {
        this.appName = appName;
        this.appIconImage = appIconImage;
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIconImage() {
        return appIconImage;
    }

    public String getAppId() {
        return appId;
    }
}
