package com.telrania.macho.model;

import android.content.Context;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telrania.macho.pojos.MorePojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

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
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
        query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
        query.whereEqualTo("refCode", refCode);
        query.getFirstInBackground((object, e) -> {
            if (e != null || !(object.get("jsonFile") instanceof ParseFile)) {
                listener.onMoreLoadingFinished(null, mode);
                return;
            }
            ((ParseFile) object.get("jsonFile")).getDataInBackground((data, e1) -> {
                ArrayList<MorePojo> alMorePojo = null;
                if (e1 == null) {
                    try {
                        alMorePojo = parse(new String(data, StandardCharsets.UTF_8));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                listener.onMoreLoadingFinished(alMorePojo, mode);
            });
        });
    }

    private static ArrayList<MorePojo> parse(String json) throws JSONException {
        JSONArray images = new JSONObject(json).getJSONArray("images");
        ArrayList<MorePojo> alMorePojo = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            MorePojo morePojo = new MorePojo();
            morePojo.setImageUrl(images.getJSONObject(i).getString("imageUrl"));
            alMorePojo.add(morePojo);
        }
        return alMorePojo;
    }
}
