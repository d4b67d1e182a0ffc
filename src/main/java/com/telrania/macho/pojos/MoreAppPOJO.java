package com.telrania.macho.pojos;

/** An entry of the exit dialog's app grid; appId is the full store URI. */
public class MoreAppPOJO {

    private final String appName;
    private final String appiconImage;
    private final String appId;

    public MoreAppPOJO(String appName, String appiconImage, String appId) {
        this.appName = appName;
        this.appiconImage = appiconImage;
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppiconImage() {
        return appiconImage;
    }

    public String getAppId() {
        return appId;
    }
}
