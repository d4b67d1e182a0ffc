package com.telrania.macho.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PictilesUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Rewrites the host part of a content server base URL, as BackgroundsActivity does inline. */
    public static String ChangeParseUrl(String url) {
        return url.replace("legacy-host.example", "current-host.example");
    }
}
