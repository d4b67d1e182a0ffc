package com.telrania.macho.model;

import android.content.Context;

import com.telrania.macho.pojos.BannerPOJO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the banners document of refCode ({"banners": [{"image": url}, ...]}) and hands the list to
 * the listener on the main thread; nothing is called back when the document can't be had.
 */
public class LoadBanners {

    public LoadBanners(Context context, int refCode, BannerListener bannerListener) {
        new JsonFetching(context, refCode, jsonObject -> {
            ArrayList<BannerPOJO> alBanners = new ArrayList<>();
            try {
                JSONArray banners = jsonObject.getJSONArray("banners");
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject banner = banners.getJSONObject(i);
                    alBanners.add(new BannerPOJO(banner.getString("image")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bannerListener.onLoadingBannersFinish(alBanners);
        });
    }
}
