package com.telrania.macho.model;

import android.content.Context;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads the content server's AppXML record of a refCode and hands the JSON document its jsonFile
 * holds to the listener, on the main thread. When it can't be had, onFailure runs instead (nothing
 * for the three-argument form).
 */
public class JsonFetching {

    public interface JsonFetchingListener {
        void onJsonFetched(JSONObject jsonObject);
    }

    /**
     * One ParseFile per document name (used on the main thread only): Parse queues the reads of
     * one ParseFile, while reads of two copies race in its file cache and one of them is lost.
     */
    private static final HashMap<String, ParseFile> FILES = new HashMap<>();

    public JsonFetching(Context context, int refCode, JsonFetchingListener listener) {
        this(context, refCode, listener, () -> { });
    }

    public JsonFetching(Context context, int refCode, JsonFetchingListener listener, Runnable onFailure) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
        query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
        query.whereEqualTo("refCode", refCode);
        query.getFirstInBackground((object, e) -> {
            if (e != null || !(object.get("jsonFile") instanceof ParseFile)) {
                onFailure.run();
                return;
            }
            ParseFile file = (ParseFile) object.get("jsonFile");
            FILES.putIfAbsent(file.getName(), file);
            FILES.get(file.getName()).getDataInBackground((data, e1) -> {
                if (e1 != null) {
                    onFailure.run();
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    onFailure.run();
                    return;
                }
                listener.onJsonFetched(jsonObject);
            });
        });
    }
}
