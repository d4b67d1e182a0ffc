/*
 * Shows a list of template categories and, for the chosen category, a two-column grid of template
 * thumbnails, then hands a tapped template to FrameActivity. Both lists start from a Parse
 * "AppXML" record looked up by refCode. Its change tag is compared with one kept in the "MyPref"
 * preferences, and a matching tag lets the JSON file cached in private storage be parsed instead
 * of downloading it again. Otherwise Volley fetches the file's URL for display while the Parse
 * file stream is saved as the new cache. Version numbers from MachoApplication drop entries newer
 * than the app supports, and static fields carry the picked template's data to the next screen.
 */
package com.telrania.macho.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.telrania.macho.MachoApplication;
import com.telrania.macho.R;
import com.telrania.macho.pojos.TemplatemasterPojo;
import com.telrania.macho.pojos.TemplatethumbPojoNew;
import com.telrania.macho.pojos.ThirdtypeTemplatePojo;
import com.telrania.macho.utils.ItemOffsetDecoration;
import com.telrania.macho.utils.PictilesUtils;
import com.google.android.gms.common.util.IOUtils;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import com.android.volley.Request;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control runs from onCreate to LoadMasterTemplate, which fills the category list; binding the
 * category rows calls LoadMasterTemplateThumb, which fills the thumbnail grid; a thumbnail tap
 * calls ParseJson and starts FrameActivity. Every list is replaced wholesale on each load, and the
 * adapters are rebuilt rather than updated in place.
 */
public class TemplateActivity extends AppCompatActivity {

    /**
     * Set to the Parse file stream just before IOUtils reads it to the end and saveFile writes it
     * out, so after a cache refresh it refers to a stream that has already been read through.
     */
    public static InputStream streamxml;
    /**
     * Log tag for Log.d and VolleyLog.d, the simple class name.
     */
    private String TAG = TemplateActivity.class.getSimpleName();
    public LayoutInflater inflater;
    /**
     * Opened in onCreate on the "MyPref" file; it holds the change tags and the cached file paths
     * that decide whether a download is needed.
     */
    public SharedPreferences sp;
    /**
     * Reassigned from sp.edit() right before each write, with apply() called on the same chain.
     */
    public SharedPreferences.Editor editor;
    /**
     * Header text view; onCreate gives it the bold typeface loaded from assets.
     */
    public TextView mytemplate_textview;
    public Typeface typeface;
    /**
     * Points at the most recently created instance, assigned in onCreate and reachable from other
     * classes; the annotation only silences the lint warning about keeping an Activity in a static
     * field.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity templateActivity;
    /**
     * A thumbnail tap replaces this with a new empty list right before ParseJson appends to it. It
     * is static, so the layers that arrive after this activity has finished are still reachable.
     */
    public static ArrayList<ThirdtypeTemplatePojo> thirdtypeLayout;
    public static ArrayList<TemplatethumbPojoNew.SubFrames> subFramesList;
    /**
     * Frame JSON URL of the last tapped template, as already prefixed with the base image URL.
     */
    public static String jsonUrlString;
    /**
     * Set to 1200 on each thumbnail tap, before FrameActivity starts.
     */
    public static int imageWidth;
    /**
     * Adapter position of the last tapped template in the thumbnail grid.
     */
    public static int nb;
    public static boolean blurme = false;
    /**
     * Id of the category whose thumbnails were last requested, set on first bind and on each
     * category tap.
     */
    public static int templateiD = 0;

    /**
     * Name of the preferences file that holds the change tags and cached file paths.
     */
    public static String MY_PREFS_NAME = "MyPref";
    /**
     * Request code passed to requestPermissions.
     */
    public int PERMISSION_ALL = 1;
    /**
     * Storage permissions checked, and requested if missing, in onCreate.
     */
    public String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };



    /**
     * Returns false as soon as one permission is not granted. Below API 23, or with a null context
     * or null array, no check runs and it returns true, because before runtime permissions the
     * install-time grant is all there is.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * templaterecyclerview is the one-column list of categories; templatesupersubcategrecyclerview
     * is the two-column grid of template thumbnails for the selected category.
     */
    private RecyclerView templatesupersubcategrecyclerview, templaterecyclerview;
    private ProgressBar progress_bar2;
    /**
     * Rebuilt by every category parse and handed to settingAdapterCategory.
     */
    private ArrayList<TemplatemasterPojo> templatemasterPojos;
    /**
     * Rebuilt by every thumbnail parse and handed to settingAdapterCategoryThumb.
     */
    private ArrayList<TemplatethumbPojoNew> TemplatethumbPojoNews;

    public boolean adfull = false;
    /**
     * URL of the last Parse JSON file handed to Volley.
     */
    private String urlJsonObj;

    /**
     * Adapter position of the highlighted category. The value 0 stands both for the starting state
     * and for the first row being selected, and while it is 0 the category adapter loads the first
     * category's thumbnails on bind.
     */
    public int mBgId = 0;

    /**
     * Base image URL of the last thumbnail list, after PictilesUtils.ChangeParseUrl; relative
     * paths are appended to it.
     */
    public static String baseurl;

    /**
     * Base URL plus the response's "nextPage" value, or null when that key is missing.
     */
    public static String nextpage;
    /**
     * Screen width in pixels, read once in onCreate and used to size each thumbnail cell.
     */
    private int displaywidthtemp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this and the
        // fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The permission request is asynchronous; onCreate continues without waiting for the
        // answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        setContentView(R.layout.activity_template);

        // Exposes this instance through the static field for code outside the activity.
        templateActivity = this;

        sp = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        // Reads the display metrics once; the width drives the thumbnail cell size, so rotation
        // does not update it until onCreate runs again.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displaywidthtemp = displayMetrics.widthPixels;

        inflater = LayoutInflater.from(this);

        mytemplate_textview = (TextView) findViewById(R.id.mytemplate_textview);
        templatesupersubcategrecyclerview = (RecyclerView) findViewById(R.id.templatesupersubcategrecyclerview);
        progress_bar2 = (ProgressBar) findViewById(R.id.progress_bar2);

        // Typeface loaded from the assets folder; a missing file makes createFromAsset throw here.
        typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
        mytemplate_textview.setTypeface(typeface);

        templaterecyclerview = (RecyclerView) findViewById(R.id.templaterecyclerView);


        // A one-span grid lays the categories out as a plain vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(this,
                1);
        templaterecyclerview.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        templaterecyclerview.addItemDecoration(itemDecoration);
        templaterecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Fixed size lets RecyclerView skip relayout of the view itself when the adapter content
        // changes; up to 20 off-screen item views stay bound in the cache.
        templaterecyclerview.setHasFixedSize(true);
        templaterecyclerview.setItemViewCacheSize(20);
        templaterecyclerview.setDrawingCacheEnabled(true);
        templaterecyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Two spans give the thumbnail grid its two columns.
        final GridLayoutManager layoutManager2 = new GridLayoutManager(this,
                2);
        templatesupersubcategrecyclerview.setLayoutManager(layoutManager2);
        ItemOffsetDecoration itemDecoration2 = new ItemOffsetDecoration(this, R.dimen.item_offset);
        templatesupersubcategrecyclerview.addItemDecoration(itemDecoration2);
        templatesupersubcategrecyclerview.setItemAnimator(new DefaultItemAnimator());
        templatesupersubcategrecyclerview.setHasFixedSize(true);
        templatesupersubcategrecyclerview.setItemViewCacheSize(20);
        templatesupersubcategrecyclerview.setDrawingCacheEnabled(true);
        templatesupersubcategrecyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Without a network connection no query starts and the category list stays empty until the
        // activity is created again.
        if (PictilesUtils.isNetworkAvailable(TemplateActivity.this)) {

            // Looks up the master category record whose refCode equals 1182.
            LoadMasterTemplate(1182);

        } else {
            Toast.makeText(TemplateActivity.this, "Plz Check your internet connection",
                    Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Downloads one template's frame JSON and appends one ThirdtypeTemplatePojo per top-level
     * layer to the static thirdtypeLayout. The caller must assign thirdtypeLayout a list first,
     * because the response only adds to it. The request is queued and the method returns at once,
     * so the list fills later, after the calling screen may already have been closed.
     */
    public void ParseJson(String url) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {
                    Log.d(TAG, response.toString());
                    try {
                        // A response without a "layers" array throws here, so nothing is added and
                        // the parse-error toast shows.
                        JSONArray layers = response.getJSONArray("layers");

                        for (int i = 0; i < layers.length(); i++) {

                            // Each field is set only when its key is present, so a missing key
                            // leaves the pojo's default value; getInt and getString still throw
                            // when a present value cannot be converted.
                            JSONObject eachLayer = layers.getJSONObject(i);
                            ThirdtypeTemplatePojo thirdtypeTemplatePojo = new ThirdtypeTemplatePojo();
                            if (eachLayer.has("x")) {
                                thirdtypeTemplatePojo.setX(eachLayer.getInt("x"));
                            }

                            if (eachLayer.has("y")) {
                                thirdtypeTemplatePojo.setY(eachLayer.getInt("y"));
                            }


                            if (eachLayer.has("width")) {
                                thirdtypeTemplatePojo.setWidth(eachLayer.getInt("width"));
                            }

                            if (eachLayer.has("height")) {
                                thirdtypeTemplatePojo.setHeight(eachLayer.getInt("height"));
                            }

                            if (eachLayer.has("type")) {
                                thirdtypeTemplatePojo.setType(eachLayer.getString("type"));
                            }

                            if (eachLayer.has("name")) {
                                thirdtypeTemplatePojo.setName(eachLayer.getString("name"));
                            }

                            // Second level of nesting: a layer may carry its own "layers" array,
                            // parsed into Layers items with geometry, rotation, color, shape and
                            // text styling.
                            if (eachLayer.has("layers")) {
                                JSONArray layers_background = eachLayer.getJSONArray("layers");
                                ArrayList<ThirdtypeTemplatePojo.Layers> arrayList = new ArrayList<>();
                                for (int j = 0; j < layers_background.length(); j++) {

                                    ThirdtypeTemplatePojo.Layers layers1 = new ThirdtypeTemplatePojo.Layers();
                                    JSONObject eachLayer1 = layers_background.getJSONObject(j);
                                    if (eachLayer1.has("x")) {
                                        layers1.setX(eachLayer1.getInt("x"));
                                    }

                                    if (eachLayer1.has("y")) {
                                        layers1.setY(eachLayer1.getInt("y"));
                                    }


                                    if (eachLayer1.has("width")) {
                                        layers1.setWidth(eachLayer1.getInt("width"));
                                    }

                                    if (eachLayer1.has("height")) {
                                        layers1.setHeight(eachLayer1.getInt("height"));
                                    }

                                    if (eachLayer1.has("rotation")) {
                                        layers1.setRotation(eachLayer1.getInt("rotation"));
                                    }

                                    if (eachLayer1.has("color")) {
                                        layers1.setColor(eachLayer1.getString("color"));
                                    }

                                    if (eachLayer1.has("shapeType")) {
                                        layers1.setShapeType(eachLayer1.getString("shapeType"));
                                    }

                                    if (eachLayer1.has("type")) {
                                        layers1.setType(eachLayer1.getString("type"));
                                    }

                                    if (eachLayer1.has("name")) {
                                        layers1.setName(eachLayer1.getString("name"));
                                    }


                                    if (eachLayer1.has("justification")) {
                                        layers1.setJustification(eachLayer1.getString("justification"));
                                    }

                                    if (eachLayer1.has("uppercase")) {
                                        // getBoolean accepts a JSON boolean or the strings "true"
                                        // and "false".
                                        layers1.setUppercase(eachLayer1.getBoolean("uppercase"));
                                    }

                                    if (eachLayer1.has("style")) {
                                        layers1.setStyle(eachLayer1.getString("style"));
                                    }

                                    if (eachLayer1.has("weight")) {
                                        layers1.setWeight(eachLayer1.getString("weight"));
                                    }

                                    if (eachLayer1.has("font")) {
                                        layers1.setFont(eachLayer1.getString("font"));
                                    }
                                    if (eachLayer1.has("lineHeight")) {
                                        layers1.setLineHeight(eachLayer1.getInt("lineHeight"));
                                    }

                                    if (eachLayer1.has("src")) {
                                        layers1.setSrc(eachLayer1.getString("src"));
                                    }

                                    if (eachLayer1.has("size")) {
                                        layers1.setSize(eachLayer1.getInt("size"));
                                    }

                                    if (eachLayer1.has("text")) {
                                        layers1.setText(eachLayer1.getString("text"));
                                    }


                                    // Third level of nesting: sub-layers carry only geometry,
                                    // image source, type and name.
                                    if (eachLayer1.has("layers")) {
                                        JSONArray layers_background1 = eachLayer1.getJSONArray("layers");
                                        ArrayList<ThirdtypeTemplatePojo.Layers.SubLayers> arrayListwww = new ArrayList<>();
                                        for (int k = 0; k < layers_background1.length(); k++) {

                                            ThirdtypeTemplatePojo.Layers.SubLayers sublayers = new ThirdtypeTemplatePojo.Layers.SubLayers();

                                            JSONObject eachLayer2 = layers_background1.getJSONObject(k);
                                            if (eachLayer2.has("x")) {
                                                sublayers.setX(eachLayer2.getInt("x"));
                                            }

                                            if (eachLayer2.has("y")) {
                                                sublayers.setY(eachLayer2.getInt("y"));
                                            }


                                            if (eachLayer2.has("width")) {
                                                sublayers.setWidth(eachLayer2.getInt("width"));
                                            }

                                            if (eachLayer2.has("height")) {
                                                sublayers.setHeight(eachLayer2.getInt("height"));
                                            }

                                            if (eachLayer2.has("src")) {
                                                // The sub-layer's "src" goes into the image source
                                                // field, not a field named src.
                                                sublayers.setImageSrc(eachLayer2.getString("src"));

                                                System.out.println("SRcccccccc" + eachLayer2.getString("src"));

                                            }

                                            if (eachLayer2.has("type")) {
                                                sublayers.setType(eachLayer2.getString("type"));
                                            }

                                            if (eachLayer2.has("name")) {
                                                sublayers.setName(eachLayer2.getString("name"));
                                            }

                                            arrayListwww.add(sublayers);
                                        }

                                        // The sub-layer list is attached only when the key
                                        // existed; otherwise the Layers item keeps its default.
                                        layers1.setSubLayersArrayList(arrayListwww);
                                    }


                                    arrayList.add(layers1);
                                }

                                // Likewise, a top-level layer without "layers" never gets a list
                                // assigned.
                                thirdtypeTemplatePojo.setLayersArrayList(arrayList);
                            }

                            System.out.println("kjsakjgkjs" + thirdtypeTemplatePojo);
                            // Layers are appended in array order. If parsing fails partway, the
                            // layers added before the failure stay in the list.
                            thirdtypeLayout.add(thirdtypeTemplatePojo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // runOnUiThread runs the toast right away when called from the UI thread,
                        // where Volley delivers its responses.
                        runOnUiThread(() -> Toast.makeText(TemplateActivity.this, "Prblm occurred while parsing json, please try again.", Toast.LENGTH_SHORT).show());
                    }

                }, error -> {
                    // On a network error nothing is added, so thirdtypeLayout stays as the empty
                    // list the tap created.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                });

        // Adding request to request queue
        MachoApplication.getInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    public void onBackPressed() {
        // Back does not close the screen directly, since super.onBackPressed is not called. A
        // dialog that cannot be dismissed by tapping outside asks first. Yes opens MainActivity2
        // and finishes this activity; No only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);

        alertDialog.setTitle("Exit");

        alertDialog.setIcon(R.mipmap.ic_launcher);

        alertDialog.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        (dialog, id) -> {
                            dialog.dismiss();

                            Intent intent = new Intent(TemplateActivity.this,
                                    MainActivity2.class);
                            startActivity(intent);
                            finish();
                        })
                .setNegativeButton("No",
                        (dialog, id) -> dialog.cancel());

        AlertDialog alert = alertDialog.create();

        alert.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the master category JSON from the Parse file URL and fills the category list. It is
     * the network twin of makeJsonObjectRequestLocal, with the same filtering, plus an error
     * toast.
     */
    private void makeJsonObjectRequest(String url) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {
                    Log.d(TAG, response.toString());

                    try {
                        // A fresh list per response, so an earlier load's categories never mix in.
                        templatemasterPojos = new ArrayList<>();

                        // "imageUrl" is required. After ChangeParseUrl it becomes the prefix for
                        // every category image, joined by plain concatenation, so any separator
                        // must already be in one of the two parts.
                        String imageUrlfirst = response.getString("imageUrl");
                        imageUrlfirst = PictilesUtils.ChangeParseUrl(imageUrlfirst);
                        // "categories" is read as text only to print it; the same key is read as
                        // an array below.
                        String apps = response.getString("categories");

                        System.out.println("ICONURLLLL" + imageUrlfirst);

                        System.out.println("APPURLLLL" + apps);


                        JSONArray jsonArray = response.getJSONArray("categories");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Starts at 0, so a category without "version" always passes the
                            // filter below.
                            int myJint = 0;
                            TemplatemasterPojo templatemasterPojo = new TemplatemasterPojo();
                            JSONObject eachJsonObject = jsonArray.getJSONObject(i);

                            if (eachJsonObject.has("version")) {
                                // The version arrives as a string and is parsed; for example "3"
                                // gives 3.
                                myJint = Integer.parseInt(eachJsonObject.getString("version"));
                            }

                            // Keeps only categories the app supports: with getCategoryVersion()
                            // returning 2, a category with version 2 is kept and one with version
                            // 3 is skipped entirely.
                            if (myJint <= MachoApplication.getCategoryVersion()) {

                                if (eachJsonObject.has("name")) {
                                    templatemasterPojo.setName(eachJsonObject.getString("name"));
                                }

                                if (eachJsonObject.has("version")) {
                                    templatemasterPojo.setVersion(Integer.parseInt(eachJsonObject.getString("version")));

                                }
                                if (eachJsonObject.has("image")) {
                                    // The full image URL is the prefix followed by the relative
                                    // name from the record.
                                    templatemasterPojo.setImage(imageUrlfirst + eachJsonObject.getString("image"));
                                }


                                if (eachJsonObject.has("id")) {
                                    templatemasterPojo.setId(Integer.parseInt(eachJsonObject.getString("id")));

                                }


                                if (eachJsonObject.has("width")) {
                                    templatemasterPojo.setWidth(Integer.parseInt(eachJsonObject.getString("width")));
                                }


                                if (eachJsonObject.has("height")) {
                                    templatemasterPojo.setHeight(Integer.parseInt(eachJsonObject.getString("height")));

                                }

                                if (eachJsonObject.has("subCategories")) {
                                    JSONArray jsonArray2 = eachJsonObject.getJSONArray("subCategories");
                                    // Sub-categories are stored as the raw JSONArray, not parsed
                                    // into pojos here.
                                    templatemasterPojo.setSubCategories(jsonArray2);
                                }


                                templatemasterPojos.add(templatemasterPojo);
                                System.out.println("LISTTTTAPPSETTING" + templatemasterPojos);

                            }


                        }


                        // The adapter is replaced only when at least one category passed the
                        // filter; an empty result leaves the list showing whatever it had before.
                        runOnUiThread(() -> {


                            if (templatemasterPojos.size() != 0) {
                                settingAdapterCategory(templatemasterPojos);
                            }

                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON error shows its message in a long toast; nothing is shown in the
                        // list.
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }


                }, error -> {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

                });


        // Adding request to request queue
        MachoApplication.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Parses the cached category JSON string the same way as makeJsonObjectRequest, with no
     * network call. A JSON error is only printed, so the list stays as it was.
     */
    private void makeJsonObjectRequestLocal(String responseee) {

        try {
            templatemasterPojos = new ArrayList<>();
            // Malformed or empty text throws here, before the list is touched beyond being
            // replaced with an empty one.
            JSONObject jsonObject = new JSONObject(responseee);
            String imageUrlfirst = jsonObject.getString("imageUrl");
            imageUrlfirst = PictilesUtils.ChangeParseUrl(imageUrlfirst);
            String apps = jsonObject.getString("categories");

            System.out.println("ICONURLLLL" + imageUrlfirst);

            System.out.println("APPURLLLL" + apps);


            JSONArray jsonArray = jsonObject.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                int myJint = 0;
                TemplatemasterPojo templatemasterPojo = new TemplatemasterPojo();
                JSONObject eachJsonObject = jsonArray.getJSONObject(i);

                if (eachJsonObject.has("version")) {
                    myJint = Integer.parseInt(eachJsonObject.getString("version"));
                }

                if (myJint <= MachoApplication.getCategoryVersion()) {

                    if (eachJsonObject.has("name")) {
                        templatemasterPojo.setName(eachJsonObject.getString("name"));
                    }

                    if (eachJsonObject.has("version")) {
                        templatemasterPojo.setVersion(Integer.parseInt(eachJsonObject.getString("version")));

                    }
                    if (eachJsonObject.has("image")) {
                        templatemasterPojo.setImage(imageUrlfirst + eachJsonObject.getString("image"));
                    }


                    if (eachJsonObject.has("id")) {
                        templatemasterPojo.setId(Integer.parseInt(eachJsonObject.getString("id")));

                    }


                    if (eachJsonObject.has("width")) {
                        templatemasterPojo.setWidth(Integer.parseInt(eachJsonObject.getString("width")));
                    }


                    if (eachJsonObject.has("height")) {
                        templatemasterPojo.setHeight(Integer.parseInt(eachJsonObject.getString("height")));

                    }

                    if (eachJsonObject.has("subCategories")) {
                        JSONArray jsonArray2 = eachJsonObject.getJSONArray("subCategories");
                        templatemasterPojo.setSubCategories(jsonArray2);
                    }


                    templatemasterPojos.add(templatemasterPojo);
                    System.out.println("LISTTTTAPPSETTING" + templatemasterPojos);

                }


            }


            runOnUiThread(() -> {


                if (templatemasterPojos.size() != 0) {
                    settingAdapterCategory(templatemasterPojos);
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Parses the cached thumbnail JSON string for one category and fills the grid. It matches
     * makeJsonObjectRequestThumb field for field, and collage is passed through unchanged to the
     * adapter.
     */
    private void makeJsonObjectRequestThumbLocal(String responseee, boolean collage) {

        try {
            TemplatethumbPojoNews = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(responseee);
            String imageUrlfirst = jsonObject.getString("imageUrl");
            imageUrlfirst = PictilesUtils.ChangeParseUrl(imageUrlfirst);
            // The static base URL is updated even if parsing fails later in this method.
            baseurl = imageUrlfirst;
            String apps = jsonObject.getString("templates");

            // A missing "nextPage" makes getString throw, which is caught so the missing page only
            // sets nextpage to null. With base "B/" and "nextPage" "p2.json", nextpage becomes
            // "B/p2.json".
            try {
                nextpage = jsonObject.getString("nextPage");
                nextpage = baseurl + nextpage;
            } catch (Exception e) {
                e.printStackTrace();
                nextpage = null;
            }

            System.out.println("ICONURLLLL" + imageUrlfirst);

            System.out.println("APPURLLLL" + apps);


            JSONArray jsonArray = jsonObject.getJSONArray("templates");
            for (int i = 0; i < jsonArray.length(); i++) {
                int myJint = 0;
                TemplatethumbPojoNew templatethumbPojo = new TemplatethumbPojoNew();
                JSONObject eachJsonObject = null;


                // An element that is not a JSON object leaves eachJsonObject null, and the checks
                // below skip it instead of failing the whole list.
                try {
                    eachJsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {

                }


                if (eachJsonObject != null && eachJsonObject.has("version")) {
                    myJint = Integer.parseInt(eachJsonObject.getString("version"));
                }

                // Same filter as for categories but against getTemplateFrameVersion(): a template
                // without "version" counts as 0 and passes.
                if (eachJsonObject != null && myJint <= MachoApplication.getTemplateFrameVersion()) {

                    if (eachJsonObject.has("frameType")) {
                        // Numeric fields arrive as strings and are parsed with Integer.parseInt.
                        templatethumbPojo.setFrameType(Integer.parseInt(eachJsonObject.getString("frameType")));
                    }

                    if (eachJsonObject.has("productId")) {
                        templatethumbPojo.setProductId(eachJsonObject.getString("productId"));

                    }

                    if (eachJsonObject.has("version")) {
                        templatethumbPojo.setVersion(Integer.parseInt(eachJsonObject.getString("version")));

                    }

                    if (eachJsonObject.has("name")) {
                        templatethumbPojo.setName(eachJsonObject.getString("name"));
                    }

                    if (eachJsonObject.has("changeTag")) {
                        templatethumbPojo.setChangeTag(Integer.parseInt(eachJsonObject.getString("changeTag")));

                    }

                    if (eachJsonObject.has("packageId")) {

                        templatethumbPojo.setPackageId(eachJsonObject.getString("packageId"));

                    }


                    if (eachJsonObject.has("previewurl")) {
                        // Every URL-like field (previewurl, frameJson, thumbnail, foreground,
                        // mask) is stored as the base image URL followed by the relative path.
                        templatethumbPojo.setPreviewurl(imageUrlfirst + eachJsonObject.getString("previewurl"));
                    }

                    if (eachJsonObject.has("name")) {
                        templatethumbPojo.setName(eachJsonObject.getString("name"));
                    }

                    if (eachJsonObject.has("frameJson")) {
                        templatethumbPojo.setFrameJson(imageUrlfirst + eachJsonObject.getString("frameJson"));

                    }

                    if (eachJsonObject.has("itemNew")) {
                        // itemNew is read with getInt, so it may be a JSON number or a numeric
                        // string.
                        templatethumbPojo.setItemNew(eachJsonObject.getInt("itemNew"));
                    }
                    if (eachJsonObject.has("thumbnail")) {
                        templatethumbPojo.setThumbnail(imageUrlfirst + eachJsonObject.getString("thumbnail"));
                    }
                    if (eachJsonObject.has("foreground")) {
                        templatethumbPojo.setForeground(imageUrlfirst + eachJsonObject.getString("foreground"));
                    }


                    if (eachJsonObject.has("width")) {
                        templatethumbPojo.setWidth(Integer.parseInt(eachJsonObject.getString("width")));
                    }


                    if (eachJsonObject.has("height")) {
                        templatethumbPojo.setHeight(Integer.parseInt(eachJsonObject.getString("height")));

                    }


                    if (eachJsonObject.has("supportBGImg")) {
                        // supportBGImg is read as a boolean, accepting true/false or their string
                        // forms.
                        templatethumbPojo.setSupportBGImg(eachJsonObject.getBoolean("supportBGImg"));


                    }


                    // Each sub-frame gets position, size, mask URL and type; the subFrames array
                    // is looked up again on each access, always the same array.
                    if (eachJsonObject.has("subFrames")) {
                        ArrayList<TemplatethumbPojoNew.SubFrames> subFramesArrayList = new ArrayList<>();

                        for (int j = 0; j < eachJsonObject.getJSONArray("subFrames").length(); j++) {
                            TemplatethumbPojoNew.SubFrames subFrames = new TemplatethumbPojoNew.SubFrames();

                            if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("x")) {
                                // Positions are parsed as floats from strings, for example "12.5"
                                // gives 12.5f; width and height are parsed as whole numbers.
                                subFrames.setX(Float.parseFloat(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("x")));
                            }

                            if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("y")) {
                                subFrames.setY(Float.parseFloat(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("y")));
                            }


                            if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("width")) {
                                subFrames.setWidth(Integer.parseInt(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("width")));
                            }

                            if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("height")) {
                                subFrames.setHeight(Integer.parseInt(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("height")));
                            }

                            if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("mask")) {
                                subFrames.setMask(imageUrlfirst + eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("mask"));
                            }

                            if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("subFrameType")) {
                                subFrames.setSubFrameType(Integer.parseInt(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("subFrameType")));
                            }
                            subFramesArrayList.add(subFrames);
                        }

                        templatethumbPojo.setSubFrames(subFramesArrayList);


                    }


                    // Only templates that passed the version filter reach the list, in array
                    // order.
                    TemplatethumbPojoNews.add(templatethumbPojo);
                    System.out.println("LISTTTTAPPSETTING" + TemplatethumbPojoNews);

                }


            }


            // The grid is replaced when at least one template survived the filter, else emptied.
            runOnUiThread(() -> {


                if (TemplatethumbPojoNews.size() != 0) {
                    settingAdapterCategoryThumb(TemplatethumbPojoNews, collage);
                } else {
                    progress_bar2.setVisibility(View.GONE);
                    templatesupersubcategrecyclerview.setAdapter(null);
                }

            });

        } catch (JSONException e) {
            // A JSON error hides the spinner; the grid keeps whatever adapter it had.
            e.printStackTrace();
            progress_bar2.setVisibility(View.GONE);

        }


    }


    /**
     * Network version of the thumbnail parse, fed by the Parse file URL of the category's record.
     * Every failure path hides the spinner that LoadMasterTemplateThumb showed.
     */
    private void makeJsonObjectRequestThumb(String url, boolean collage) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {
                    Log.d(TAG, response.toString());

                    try {
                        // A fresh list per response, so earlier categories' templates are not
                        // kept.
                        TemplatethumbPojoNews = new ArrayList<>();

                        String imageUrlfirst = response.getString("imageUrl");
                        imageUrlfirst = PictilesUtils.ChangeParseUrl(imageUrlfirst);
                        // Shared base URL, also readable from other classes after this response.
                        baseurl = imageUrlfirst;
                        String apps = response.getString("templates");

                        try {
                            nextpage = response.getString("nextPage");
                            nextpage = baseurl + nextpage;
                        } catch (Exception e) {
                            e.printStackTrace();
                            nextpage = null;
                        }

                        System.out.println("ICONURLLLL" + imageUrlfirst);

                        System.out.println("APPURLLLL" + apps);


                        JSONArray jsonArray = response.getJSONArray("templates");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int myJint = 0;
                            TemplatethumbPojoNew templatethumbPojo = new TemplatethumbPojoNew();
                            // Stays null when the element at i is not an object, which skips that
                            // element below.
                            JSONObject eachJsonObject = null;


                            try {
                                eachJsonObject = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {

                            }


                            if (eachJsonObject != null && eachJsonObject.has("version")) {
                                myJint = Integer.parseInt(eachJsonObject.getString("version"));
                            }

                            // Keeps a template only when its version does not exceed
                            // getTemplateFrameVersion(), for example 4 is dropped when the app
                            // returns 3.
                            if (eachJsonObject != null && myJint <= MachoApplication.getTemplateFrameVersion()) {

                                if (eachJsonObject.has("frameType")) {
                                    templatethumbPojo.setFrameType(Integer.parseInt(eachJsonObject.getString("frameType")));
                                }

                                if (eachJsonObject.has("productId")) {
                                    templatethumbPojo.setProductId(eachJsonObject.getString("productId"));

                                }

                                if (eachJsonObject.has("version")) {
                                    templatethumbPojo.setVersion(Integer.parseInt(eachJsonObject.getString("version")));

                                }

                                if (eachJsonObject.has("name")) {
                                    templatethumbPojo.setName(eachJsonObject.getString("name"));
                                }

                                if (eachJsonObject.has("changeTag")) {
                                    templatethumbPojo.setChangeTag(Integer.parseInt(eachJsonObject.getString("changeTag")));

                                }

                                if (eachJsonObject.has("packageId")) {

                                    templatethumbPojo.setPackageId(eachJsonObject.getString("packageId"));

                                }


                                if (eachJsonObject.has("previewurl")) {
                                    templatethumbPojo.setPreviewurl(imageUrlfirst + eachJsonObject.getString("previewurl"));
                                }

                                if (eachJsonObject.has("name")) {
                                    templatethumbPojo.setName(eachJsonObject.getString("name"));
                                }

                                if (eachJsonObject.has("frameJson")) {
                                    templatethumbPojo.setFrameJson(imageUrlfirst + eachJsonObject.getString("frameJson"));

                                }

                                if (eachJsonObject.has("itemNew")) {
                                    templatethumbPojo.setItemNew(eachJsonObject.getInt("itemNew"));
                                }
                                if (eachJsonObject.has("thumbnail")) {
                                    templatethumbPojo.setThumbnail(imageUrlfirst + eachJsonObject.getString("thumbnail"));
                                }
                                if (eachJsonObject.has("foreground")) {
                                    templatethumbPojo.setForeground(imageUrlfirst + eachJsonObject.getString("foreground"));
                                }


                                if (eachJsonObject.has("width")) {
                                    templatethumbPojo.setWidth(Integer.parseInt(eachJsonObject.getString("width")));
                                }


                                if (eachJsonObject.has("height")) {
                                    templatethumbPojo.setHeight(Integer.parseInt(eachJsonObject.getString("height")));

                                }


                                if (eachJsonObject.has("supportBGImg")) {
                                    templatethumbPojo.setSupportBGImg(eachJsonObject.getBoolean("supportBGImg"));


                                }


                                if (eachJsonObject.has("subFrames")) {
                                    ArrayList<TemplatethumbPojoNew.SubFrames> subFramesArrayList = new ArrayList<>();

                                    for (int j = 0; j < eachJsonObject.getJSONArray("subFrames").length(); j++) {
                                        TemplatethumbPojoNew.SubFrames subFrames = new TemplatethumbPojoNew.SubFrames();

                                        if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("x")) {
                                            subFrames.setX(Float.parseFloat(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("x")));
                                        }

                                        if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("y")) {
                                            subFrames.setY(Float.parseFloat(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("y")));
                                        }


                                        if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("width")) {
                                            subFrames.setWidth(Integer.parseInt(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("width")));
                                        }

                                        if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("height")) {
                                            subFrames.setHeight(Integer.parseInt(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("height")));
                                        }

                                        if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("mask")) {
                                            subFrames.setMask(imageUrlfirst + eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("mask"));
                                        }

                                        if (eachJsonObject.getJSONArray("subFrames").getJSONObject(j).has("subFrameType")) {
                                            subFrames.setSubFrameType(Integer.parseInt(eachJsonObject.getJSONArray("subFrames").getJSONObject(j).getString("subFrameType")));
                                        }
                                        subFramesArrayList.add(subFrames);
                                    }

                                    templatethumbPojo.setSubFrames(subFramesArrayList);


                                }


                                TemplatethumbPojoNews.add(templatethumbPojo);
                                System.out.println("LISTTTTAPPSETTING" + TemplatethumbPojoNews);

                            }


                        }


                        // Replaces the grid with the parsed templates, or clears it and hides the
                        // spinner when every template was filtered out or the array was empty.
                        runOnUiThread(() -> {


                            if (TemplatethumbPojoNews.size() != 0) {
                                settingAdapterCategoryThumb(TemplatethumbPojoNews, collage);
                            } else {
                                progress_bar2.setVisibility(View.GONE);
                                templatesupersubcategrecyclerview.setAdapter(null);
                            }

                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The toast shows the exception's cause, which may print as "null".
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getCause(),
                                Toast.LENGTH_LONG).show();
                        progress_bar2.setVisibility(View.GONE);
                    }


                }, error -> {
                    // Network failures are logged, toasted and end the spinner; the grid is left
                    // unchanged.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    progress_bar2.setVisibility(View.GONE);
                });

        // Adding request to request queue
        MachoApplication.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * path is the last file path written by saveFile; file is the last cache file opened by the
     * load methods.
     */
    public String path;
    public File file;

    /**
     * Writes the bytes to a cache file named after Fileneme and records its path in preferences
     * under that same name as key, which is the key the load methods read back.
     */
    public void saveFile(byte[] bytes, String Fileneme) {
        try {
            // getDir gives a directory private to the app, created if needed.
            File directory = getDir("mydir", Context.MODE_PRIVATE);
            File rootStorage = new File(directory, "Files");
            // mkdirs creates the "Files" subfolder on first use; later calls find it already
            // there.
            if (!rootStorage.exists()) {
                rootStorage.mkdirs();
            }
            // The name gets a ".txt" suffix, so "MASTERTHUMBFrameIt" is stored as
            // Files/MASTERTHUMBFrameIt.txt.
            File myPath = new File(rootStorage, Fileneme + ".txt");
            path = myPath.getPath();

            // The path is saved before the bytes are written, so the preference entry exists even
            // if the write below fails; the load methods then check that the file exists before
            // reading it.
            editor = sp.edit();
            editor.putString(Fileneme, path).apply();

            System.out.println("YourFILEPATH =" + path);
            // try-with-resources closes the output stream whether or not the write succeeds.
            try (FileOutputStream fos = new FileOutputStream(myPath)) {
                fos.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves the AppXML record for refCode and fills the category list from the cache or the
     * network. The cache is used only when the stored change tag equals the record's tag and the
     * stored path names an existing regular file; every other case downloads twice in parallel,
     * once through Volley to display and once as a Parse stream to refresh the cache.
     */
    public void LoadMasterTemplate(int refCode) {
        try {

            // Only the file and change-tag columns are fetched, and getFirstInBackground takes the
            // first record matching refCode.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            // Runs later on completion; e is non-null when the query failed or matched no record.
            query.getFirstInBackground((object, e) -> {
                if (e == null) {
                    try {
                        System.out.println("XML FILE:" + object.get("jsonFile"));
                        System.out.println("changetag:" + object.get("jsonChangeTag"));
                        Object ctobject = object.get("jsonChangeTag");
                        // jsonChangeTag may come back as a number. Converting it to text lets
                        // equals() compare it with the String stored in preferences; a record
                        // without one gives "null".
                        ctobject = String.valueOf(ctobject);
                        System.out.println("ctobject:" + ctobject);

                        String stringg;

                        // a matching stored change tag means the cached file can be used
                        stringg = sp.getString("MASTERTHUMBFrameItCHANGETAG", null);
                        // An absent stored tag (null) always goes to the download branch; a stored
                        // "null" string matches a record that has no change tag.
                        if (stringg != null && stringg.equals(ctobject)) {
                            String responseee;
                            try {


                                // An empty default path gives a File that does not exist, which
                                // falls through to the download below.
                                String filePath = sp.getString("MASTERTHUMBFrameIt", "");
                                System.out.println("Path From Preferences =" + filePath);

                                //Reading file from internal storage
                                file = new File(filePath);
                                if (file.exists()) {
                                    // A directory at the cached path cannot be read as the file,
                                    // so it is treated like a cache miss.
                                    if (!file.isDirectory()) {


                                        // Reads the whole file into one string before parsing.
                                        responseee = streamToString(new FileInputStream(file));
                                        System.out.println("responseee" + responseee);

                                        // Cache hit: the categories come from the stored JSON and
                                        // no network request is made.
                                        makeJsonObjectRequestLocal(responseee);

                                    } else {
                                        // The record's "jsonFile" value is cast to ParseFile; a
                                        // value of another type throws ClassCastException, which
                                        // the outer catch turns into a toast.
                                        ParseFile parseFile = (ParseFile) object.get("jsonFile");

                                        urlJsonObj = parseFile.getUrl();
                                        System.out.println("PARSEOBJECTURLLL" + urlJsonObj);

                                        // Display comes from the Volley request; the stream fetch
                                        // below only refreshes the cache file and does not redraw
                                        // anything.
                                        makeJsonObjectRequest(urlJsonObj);
                                        // Saved under "MASTERTHUMBFrameIt", the same key read at
                                        // the start of the cache check, so the next launch can use
                                        // it.
                                        parseFile.getDataStreamInBackground((stream, e1) -> {
                                            if (e1 == null) {
                                                try {
                                                    streamxml = stream;
                                                    byte[] bytes = IOUtils.toByteArray(stream);
                                                    saveFile(bytes, "MASTERTHUMBFrameIt");
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                            } // something went wrong
                                        });


                                    }


                                } else {
                                    // The stored path no longer has a file, so both downloads run
                                    // as on a cache miss.
                                    ParseFile parseFile = (ParseFile) object.get("jsonFile");

                                    urlJsonObj = parseFile.getUrl();
                                    System.out.println("PARSEOBJECTURLLL" + urlJsonObj);

                                    makeJsonObjectRequest(urlJsonObj);
                                    parseFile.getDataStreamInBackground((stream, e1) -> {
                                        if (e1 == null) {
                                            try {
                                                streamxml = stream;
                                                byte[] bytes = IOUtils.toByteArray(stream);
                                                saveFile(bytes, "MASTERTHUMBFrameIt");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                        } // something went wrong
                                    });

                                }


                            } catch (IllegalStateException e1) {
                            }

                        } else {
                            // change tag differs: store the new one and download again
                            editor = sp.edit();
                            // The new tag is stored before the downloads start, so it is already
                            // in preferences while the file is being fetched.
                            editor.putString("MASTERTHUMBFrameItCHANGETAG", ctobject.toString()).apply();

                            System.out.println("valueeee" + ctobject.toString());

                            try {
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");

                                urlJsonObj = parseFile.getUrl();
                                System.out.println("PARSEOBJECTURLLL" + urlJsonObj);

                                makeJsonObjectRequest(urlJsonObj);
                                parseFile.getDataStreamInBackground((stream, e1) -> {
                                    if (e1 == null) {
                                        try {
                                            streamxml = stream;
                                            byte[] bytes = IOUtils.toByteArray(stream);
                                            saveFile(bytes, "MASTERTHUMBFrameIt");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                    } // something went wrong
                                });


                            } catch (IllegalStateException e1) {
                            }

                        }


                    } catch (Exception e1) {
                        // Any other exception in the callback, such as a read error on the cached
                        // file or a bad cast, ends in this toast.
                        Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The query failed or found no record; the message of the Parse exception is
                    // appended to the toast.
                    Toast.makeText(TemplateActivity.this, "Exception in Connection" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    System.out.println("Exception in Connection" + e.getMessage());
                }

            });

        } catch (Exception exxxxx) {

            // Reached only if building or starting the query throws; failures after that arrive in
            // the callback instead.
            Toast.makeText(TemplateActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Same cache-or-download flow as LoadMasterTemplate for one category's thumbnails, but the
     * change tag and cached file keys carry the refCode, so each category has its own cache entry.
     * collage is handed through to the adapter.
     */
    public void LoadMasterTemplateThumb(int refCode, boolean collage) {
        // Shown here and hidden by settingAdapterCategoryThumb or by the failure paths in the
        // callback and the parse methods.
        progress_bar2.setVisibility(View.VISIBLE);
        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground((object, e) -> {
                if (e == null) {
                    try {
                        System.out.println("XML FILE:" + object.get("jsonFile"));
                        System.out.println("changetag:" + object.get("jsonChangeTag"));
                        Object ctobject = object.get("jsonChangeTag");
                        ctobject = String.valueOf(ctobject);
                        System.out.println("ctobject:" + ctobject);

                        String stringg;

                        // a matching stored change tag means the cached file can be used
                        stringg = sp.getString("SUBTHUMBFrameItCHANGETAG" + refCode, null);
                        if (stringg != null && stringg.equals(ctobject)) {
                            String responseee;
                            try {


                                // Reads the path saved by saveFile under the same per-category
                                // name.
                                String filePath = sp.getString("SUBTHUMBFrameIt" + refCode, "");
                                System.out.println("Path From Preferences =" + filePath);

                                //Reading file from internal storage
                                file = new File(filePath);
                                if (file.exists()) {
                                    if (!file.isDirectory()) {


                                        responseee = streamToString(new FileInputStream(file));
                                        System.out.println("responseee" + responseee);

                                        // Cache hit: the grid is filled from the stored JSON
                                        // without contacting the network.
                                        makeJsonObjectRequestThumbLocal(responseee, collage);

                                    } else {
                                        ParseFile parseFile = (ParseFile) object.get("jsonFile");

                                        urlJsonObj = parseFile.getUrl();
                                        System.out.println("PARSEOBJECTURLLLJordan" + urlJsonObj);

                                        // Display comes from the Volley request; the stream
                                        // download below only updates the cache.
                                        makeJsonObjectRequestThumb(urlJsonObj, collage);
                                        parseFile.getDataStreamInBackground((stream, e1) -> {
                                            if (e1 == null) {
                                                try {
                                                    streamxml = stream;
                                                    byte[] bytes = IOUtils.toByteArray(stream);
                                                    // For refCode 42 this writes
                                                    // Files/SUBTHUMBFrameIt42.txt and stores its path
                                                    // under "SUBTHUMBFrameIt42".
                                                    saveFile(bytes, "SUBTHUMBFrameIt" + refCode);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                            } // something went wrong
                                        });


                                    }


                                } else {
                                    // The cached file is gone, so the category is fetched and
                                    // cached again.
                                    ParseFile parseFile = (ParseFile) object.get("jsonFile");

                                    urlJsonObj = parseFile.getUrl();
                                    System.out.println("PARSEOBJECTURLLLJordan" + urlJsonObj);

                                    makeJsonObjectRequestThumb(urlJsonObj, collage);
                                    parseFile.getDataStreamInBackground((stream, e1) -> {
                                        if (e1 == null) {
                                            try {
                                                streamxml = stream;
                                                byte[] bytes = IOUtils.toByteArray(stream);
                                                saveFile(bytes, "SUBTHUMBFrameIt" + refCode);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                        } // something went wrong
                                    });

                                }


                            } catch (IllegalStateException e1) {
                            }

                        } else {
                            // change tag differs: store the new one and download again
                            editor = sp.edit();
                            // Records the record's current tag for this category before its file
                            // is downloaded.
                            editor.putString("SUBTHUMBFrameItCHANGETAG" + refCode, ctobject.toString()).apply();

                            System.out.println("valueeee" + ctobject.toString());

                            try {
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");

                                urlJsonObj = parseFile.getUrl();
                                System.out.println("PARSEOBJECTURLLL" + urlJsonObj);

                                makeJsonObjectRequestThumb(urlJsonObj, collage);
                                parseFile.getDataStreamInBackground((stream, e1) -> {
                                    if (e1 == null) {
                                        try {
                                            streamxml = stream;
                                            byte[] bytes = IOUtils.toByteArray(stream);
                                            saveFile(bytes, "SUBTHUMBFrameIt" + refCode);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                    } // something went wrong
                                });


                            } catch (IllegalStateException e1) {
                            }

                        }

                    } catch (Exception e1) {
                        // Any exception in the callback ends the spinner and shows a retry toast.
                        progress_bar2.setVisibility(View.GONE);
                        Toast.makeText(TemplateActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Query failure or no matching record: the spinner stops and the Parse message
                    // is shown.
                    progress_bar2.setVisibility(View.GONE);
                    Toast.makeText(TemplateActivity.this, "Exception in Connection" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });

        } catch (Exception exxxxx) {

            Toast.makeText(TemplateActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        }

    }


    //Return String from InputStream
    public String streamToString(InputStream stream) throws IOException {
        // Reads with the platform default charset and joins lines with no separator, so
        // "{\n\"a\":1\n}" becomes "{\"a\":1}". JSON stays parseable because line breaks between
        // tokens are only whitespace.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = br.readLine()) != null) {
            result += line;
        }
        // The stream is closed here only after the loop reads to the end without an exception.
        if (stream != null) {
            stream.close();
        }
        return result;
    }

    /**
     * Builds a new category adapter for the given list and attaches it, replacing any previous
     * one. Binding its rows starts the thumbnail load for the first category while mBgId is 0.
     */
    public void settingAdapterCategory(ArrayList<TemplatemasterPojo> templatemasterPojos) {

        this.templatemasterPojos = templatemasterPojos;

        RecyclerViewHorizontalListAdapter adapter = new RecyclerViewHorizontalListAdapter(templatemasterPojos, this);
        // The call runs before the adapter is attached, when it has no observers yet; setAdapter
        // below triggers the first layout.
        adapter.notifyDataSetChanged();
        templaterecyclerview.setAdapter(adapter);

    }


    /**
     * Stores the list, attaches a new thumbnail adapter that carries collage, and ends the loading
     * spinner.
     */
    public void settingAdapterCategoryThumb(ArrayList<TemplatethumbPojoNew> templatethumbPojos, boolean collage) {

        this.TemplatethumbPojoNews = templatethumbPojos;

        RecyclerViewHorizontalListAdapterThumb adapter = new RecyclerViewHorizontalListAdapterThumb(templatethumbPojos, this, collage);
        adapter.notifyDataSetChanged();
        templatesupersubcategrecyclerview.setAdapter(adapter);

        progress_bar2.setVisibility(View.GONE);

    }

    /**
     * Adapter for the thumbnail grid. Each cell shows the template's preview or thumbnail, and a
     * tap loads that template's frame JSON and moves on to FrameActivity.
     */
    public class RecyclerViewHorizontalListAdapterThumb extends RecyclerView.Adapter<TemplateActivity.RecyclerViewHorizontalListAdapterThumb.ListViewHolder> {
        public Context context;
        public boolean collage;
        private ArrayList<TemplatethumbPojoNew> horizontaltemplateList;

        public RecyclerViewHorizontalListAdapterThumb(ArrayList<TemplatethumbPojoNew> horizontalList, Context context, boolean collage) {
            this.horizontaltemplateList = horizontalList;
            this.context = context;
            this.collage = collage;
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_template_items, parent, false);

            return new ListViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final TemplateActivity.RecyclerViewHorizontalListAdapterThumb.ListViewHolder holder,
                                     @SuppressLint("RecyclerView") final int position) {


            // Each cell is a square one third of the screen width plus 50 pixels; on a
            // 1080-pixel-wide screen that is 360 + 50 = 410 pixels, centred in its parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displaywidthtemp / 3 + 50, displaywidthtemp / 3 + 50);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.imagelayout.setLayoutParams(params);


            // The preview image is preferred; the thumbnail is used only when there is no preview,
            // and with neither, nothing is loaded into the view.
            if (horizontaltemplateList.get(position).getPreviewurl() == null) {
                if (horizontaltemplateList.get(position).getThumbnail() != null) {
                    Picasso.get().load(horizontaltemplateList.get(position).getThumbnail()).placeholder(R.drawable.progspin).into(holder.imageView);
                }
            } else {
                Picasso.get().load(horizontaltemplateList.get(position).getPreviewurl()).placeholder(R.drawable.progspin).into(holder.imageView);

            }
            // The tap works only with a network connection and a frame JSON URL; the position is
            // the one captured when this row was bound.
            holder.imageView.setOnClickListener(v -> {
                if (PictilesUtils.isNetworkAvailable(TemplateActivity.this)) {
                    if (horizontaltemplateList.get(position).getFrameJson() != null) {
                        jsonUrlString = horizontaltemplateList.get(position).getFrameJson();
                        // A fresh static list is created before the request so ParseJson appends
                        // to an empty list and not to the previous template's layers.
                        thirdtypeLayout = new ArrayList<>();
                        // The request is only queued here; its layers arrive after this activity
                        // has finished.
                        ParseJson(jsonUrlString);
                        imageWidth = 1200;
                        nb = position;
                        Intent i = new Intent(TemplateActivity.this, FrameActivity.class);
                        startActivity(i);
                        // This activity closes as FrameActivity opens, so back navigation does not
                        // return to it.
                        finish();

                    } else {
                        // A template without "frameJson" cannot be opened and only shows this
                        // toast.
                        Toast.makeText(context, "Invalid", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TemplateActivity.this, "Plz Check your internet connection", Toast.LENGTH_SHORT).show();
                }


            });

        }


        @Override
        public int getItemCount() {
            return horizontaltemplateList.size();
        }

        /**
         * Holds the thumbnail image, a text view and the square container that onBindViewHolder
         * resizes.
         */
        public class ListViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView right_text;
            public RelativeLayout imagelayout;

            public ListViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.thumbnail_view);
                right_text = (TextView) itemView.findViewById(R.id.right_text);
                imagelayout = (RelativeLayout) itemView.findViewById(R.id.imagelayout);

            }
        }

    }


    /**
     * Adapter for the category list. Each row shows the category image and name, and tapping the
     * name loads that category's thumbnails and moves the highlight to it.
     */
    public class RecyclerViewHorizontalListAdapter extends RecyclerView.Adapter<RecyclerViewHorizontalListAdapter.ListViewHolder> {
        public Context context;
        public Typeface typeface;
        private ArrayList<TemplatemasterPojo> horizontaltemplateList;

        public RecyclerViewHorizontalListAdapter(ArrayList<TemplatemasterPojo> horizontalList, Context context) {
            this.horizontaltemplateList = horizontalList;
            this.context = context;
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_row_items, parent, false);
            return new RecyclerViewHorizontalListAdapter.ListViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHorizontalListAdapter.ListViewHolder holder, int position) {

            // The image is loaded by Picasso with a spinner drawable as placeholder until it
            // arrives.
            Picasso.get().load(horizontaltemplateList.get(holder.getAdapterPosition()).getImage()).placeholder(R.drawable.progspin).into(holder.imageView);

            // A typeface is created from the assets on every bind.
            typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
            holder.txtview.setTypeface(typeface);

            holder.txtview.setText(horizontaltemplateList.get(holder.getAdapterPosition()).getName());

            // The row's position is stored as the tag of both views.
            holder.imageView.setTag(holder.getAdapterPosition());
            holder.txtview.setTag(holder.getAdapterPosition());

            // While mBgId is 0, each bind of any row requests the first category's thumbnails
            // again; for example, tapping row 0 sets mBgId to 0 and the rebind of every visible
            // row repeats that request.
            if (mBgId == 0) {
                int id = horizontaltemplateList.get(0).getId();
                templateiD = id;
                LoadMasterTemplateThumb(id, false);
            }

            // Only the name text is clickable; the image has no click handler.
            holder.txtview.setOnClickListener(v -> {

                int pos = holder.getAdapterPosition();

                // getAdapterPosition returns -1 (NO_POSITION) for a row that is being removed or
                // is not yet laid out, and such taps are ignored.
                if (pos >= 0) {

                    if (PictilesUtils.isNetworkAvailable(TemplateActivity.this)) {

                        int tempid = horizontaltemplateList.get(holder.getAdapterPosition()).getId();
                        templateiD = tempid;
                        LoadMasterTemplateThumb(tempid, false);
                        // The tapped row becomes the highlighted one; a row index other than 0
                        // also stops the auto-load done in onBindViewHolder.
                        mBgId = holder.getAdapterPosition();
                        // Rebinds every row so the old highlight turns off and the new one turns
                        // on.
                        RecyclerViewHorizontalListAdapter.this.notifyDataSetChanged();

                    } else {
                        Toast.makeText(TemplateActivity.this, "Plz Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }

            });


            // The highlighted row gets the blue background and every other row gets the other
            // colour, compared against the bind position.
            holder.txtview.setBackgroundColor(
                    mBgId == position ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.selectedcolor));

        }


        @Override
        public int getItemCount() {
            return horizontaltemplateList.size();
        }

        /**
         * Returns the adapter's own list, the same list passed to the constructor.
         */
        public ArrayList<TemplatemasterPojo> getList() {
            return horizontaltemplateList;
        }

        /**
         * Holds the category image, the clickable name text and the row's container layout.
         */
        public class ListViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView txtview;
            public RelativeLayout imagelayout;

            public ListViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.idProductImage);
                txtview = (TextView) itemView.findViewById(R.id.idProductName);
                imagelayout = (RelativeLayout) itemView.findViewById(R.id.imagelayout);

            }
        }

    }
}
