package com.telrania.macho;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.parse.Parse;
import com.squareup.picasso.Picasso;

/**
 * The application object: one Volley queue for the app, the Parse content server set up from the
 * string settings, and Picasso's singleton made with this context.
 */
public class MachoApplication extends Application {

    private static MachoApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
    }

    public static synchronized MachoApplication getInstance() {
        return mInstance;
    }

    /** The highest template category version this build shows. */
    public static int getCategoryVersion() {
        return mInstance.getResources().getInteger(R.integer.category_version);
    }

    /** The highest template frame version this build shows. */
    public static int getTemplateFrameVersion() {
        return mInstance.getResources().getInteger(R.integer.template_frame_version);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
