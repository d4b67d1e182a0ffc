package com.telrania.macho.presenter;

/** A tapped more-apps entry, with its full store URI. */
public interface RvMoreAppsResponseListener {
    void onRvMoreAppsItemClick(String mURL);
}
