package com.telrania.macho.model;

import android.content.Context;

import com.telrania.macho.pojos.MoreAppPOJO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the more-apps document of refCode ({"apps": [{"name", "icon": url, "url": store URI}, ...]})
 * and hands the list to the listener on the main thread; nothing is called back when the document
 * can't be had.
 */
public class LoadMoreAppss {

    public LoadMoreAppss(Context context, int refCode, MoreAppsListener moreAppsListener) {
        new JsonFetching(context, refCode, jsonObject -> {
            ArrayList<MoreAppPOJO> alMoreApps = new ArrayList<>();
            try {
                JSONArray apps = jsonObject.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    alMoreApps.add(new MoreAppPOJO(app.getString("name"), app.getString("icon"), app.getString("url")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moreAppsListener.onLoadingMoreAppsFinish(alMoreApps);
        });
    }
}
