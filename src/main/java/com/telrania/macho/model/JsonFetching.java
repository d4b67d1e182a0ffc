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
 * holds to the listener, on the main thread. Nothing is called back when it can't be had.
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
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
        query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
        query.whereEqualTo("refCode", refCode);
        query.getFirstInBackground((object, e) -> {
            if (e != null || !(object.get("jsonFile") instanceof ParseFile)) {
                return;
            }
            ParseFile file = (ParseFile) object.get("jsonFile");
            FILES.putIfAbsent(file.getName(), file);
            FILES.get(file.getName()).getDataInBackground((data, e1) -> {
                if (e1 != null) {
                    return;
                }
                try {
                    listener.onJsonFetched(new JSONObject(new String(data, StandardCharsets.UTF_8)));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            });
        });
    }
}
