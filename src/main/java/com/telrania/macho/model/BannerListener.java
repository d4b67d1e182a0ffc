/*
 * Receives the banner list that LoadBanners parses, on the main thread.
 */
package com.telrania.macho.model;

import com.telrania.macho.pojos.BannerPOJO;

import java.util.ArrayList;

public interface BannerListener {
    void onLoadingBannersFinish(ArrayList<BannerPOJO> alBanners);
}
