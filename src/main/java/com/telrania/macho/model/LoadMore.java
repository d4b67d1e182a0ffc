package com.telrania.macho.model;

import android.content.Context;

import com.telrania.macho.pojos.MorePojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a "More" image list (the AppXML record of a refCode, whose jsonFile is
 * {"images":[{"imageUrl":...},...]}) and hands it to the context, which must be a
 * MoreLoadingFinishedListener, on the main thread with the mode it was asked for. The list is null
 * when it can't be had.
 */
public class LoadMore {

    public interface MoreLoadingFinishedListener {
        void onMoreLoadingFinished(ArrayList<MorePojo> alMorePojo, String mode);
    }

    public LoadMore(Context context, int refCode, String mode) {
        MoreLoadingFinishedListener listener = (MoreLoadingFinishedListener) context;
        new JsonFetching(context, refCode, jsonObject -> {
            ArrayList<MorePojo> alMorePojo = null;
            try {
                alMorePojo = parse(jsonObject);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            listener.onMoreLoadingFinished(alMorePojo, mode);
        }, () -> listener.onMoreLoadingFinished(null, mode));
    }

    private static ArrayList<MorePojo> parse(JSONObject json) throws JSONException {
        JSONArray images = json.getJSONArray("images");
        ArrayList<MorePojo> alMorePojo = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            MorePojo morePojo = new MorePojo();
            morePojo.setImageUrl(images.getJSONObject(i).getString("imageUrl"));
            alMorePojo.add(morePojo);
        }
        return alMorePojo;
    }
}
