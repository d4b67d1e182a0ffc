package com.telrania.macho.model;

import android.content.Context;

import com.telrania.macho.pojos.MoreAppsPOJO;
import com.telrania.macho.presenter.ExitAppsLoadingFinishedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the more-apps document of refCode, as LoadMoreAppss does, and hands the list to the
 * context, an ExitAppsLoadingFinishedListener, on the main thread once the document has come.
 */
public class LoadMoreApps {

    public LoadMoreApps(Context context, int refCode) {
        new JsonFetching(context, refCode, jsonObject -> {
            ArrayList<MoreAppsPOJO> alMoreApps = new ArrayList<>();
            try {
                JSONArray apps = jsonObject.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    alMoreApps.add(new MoreAppsPOJO(app.getString("name"), app.getString("icon"), app.getString("url")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((ExitAppsLoadingFinishedListener) context).onLoadingFinished(alMoreApps);
        });
    }
}
