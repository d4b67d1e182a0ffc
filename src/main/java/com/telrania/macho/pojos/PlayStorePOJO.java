package com.telrania.macho.pojos;

/** A promoted app: its name, icon URL and full store URI. */
public class PlayStorePOJO {

    private String name;
    private String icon;
    private String appId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
