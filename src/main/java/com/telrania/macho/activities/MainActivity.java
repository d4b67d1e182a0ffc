/*
 * Home screen that initialises ads, binds views with ButterKnife, and starts async loads for
 * banners, more-apps lists and promo-button JSON, whose results arrive through listener callbacks.
 * A Handler rotates the promo button through the loaded promo list every 3 seconds. It records the
 * shown index in mALPos so that a click opens that entry. Back shows a custom exit dialog with a
 * grid of more apps when the device is online and that list is non-empty, and a plain confirmation
 * otherwise. onDestroy detaches adapters and removes the pending rotation.
 */
package com.telrania.macho.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrania.macho.R;
import com.telrania.macho.adapters.RvMoreAppsAdapter;
import com.telrania.macho.admobAds.AdsFunctionsKt;
import com.telrania.macho.model.BannerListener;
import com.telrania.macho.model.JsonFetching;
import com.telrania.macho.model.LoadBanners;
import com.telrania.macho.model.LoadMoreApps;
import com.telrania.macho.model.LoadMoreAppss;
import com.telrania.macho.model.MoreAppsListener;
import com.telrania.macho.model.RvBannerAdapter;
import com.telrania.macho.pojos.BannerPOJO;
import com.telrania.macho.pojos.MoreAppPOJO;
import com.telrania.macho.pojos.MoreAppsPOJO;
import com.telrania.macho.pojos.PlayStorePOJO;
import com.telrania.macho.presenter.ExitAppsLoadingFinishedListener;
import com.telrania.macho.presenter.RvMoreAppsResponseListener;
import com.telrania.macho.utils.MyUtils;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements BannerListener, MoreAppsListener, ExitAppsLoadingFinishedListener, RvMoreAppsResponseListener {

    /**
     * Reference codes handed to the loaders below; the main and exit more-apps codes hold the same
     * value.
     */
    private static final int REFMOREAPPMAIN = 1459;
    private static final int REFMOREAPPSEXIT = 1459;
    private static final int REFBANNERMAIN = 1139;
    private static final int REFPROMOBUTTONS = 1375;
    /**
     * Replaced wholesale by onLoadingMoreAppsFinish and read live by the exit dialog's RVExit
     * adapter.
     */
    private ArrayList<MoreAppPOJO> mAlMoreApps;

    private ArrayList<BannerPOJO> mAlBanner;
    @BindView(R.id.rv_banner_main)
    public
    RecyclerView mRvBanner;

    // Promo ActionButtons

    @BindView(R.id.rootView_main)
    public
    NestedScrollView mRootView;
    @BindView(R.id.bottom)
    public
    LinearLayout bottom;
    @BindView(R.id.btn_promo)
    public
    ImageView mPromoBtn;
    @BindView(R.id.btn_promo_text)
    public
    TextView btn_promo_text;
    /**
     * Null until jsonRequestPromoButtons runs. A rotation tick before then throws inside
     * mRunnable, the exception is caught, and nothing is reposted.
     */
    private ArrayList<PlayStorePOJO> mALPromoBtnList;
    /**
     * mCount is the next promo index to show; mAlSize is the list size recorded when the list was
     * built, and the rotation uses it to wrap.
     */
    private int mCount = 0, mAlSize = 0;
    /**
     * Index of the promo currently on the button, used by its click handler.
     */
    private int mALPos = 0;
    private MyUtils myUtils;
    private Dialog mExitDialog;
    private RecyclerView mRvMoreApps;
    @BindAnim(R.anim.slide_right)
    public Animation mAnimSlideRight;
    @BindAnim(R.anim.scale)
    public Animation mAnimScale;
    @BindView(R.id.txt_moreapps_main)
    public TextView mTxtMoreApps;
    /**
     * Screen width in pixels, taken from the default display's metrics.
     */
    public int screenwidth;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this);
        // Must run before any bound field is used, such as mTxtMoreApps in loadAnim or mPromoBtn
        // below.
        ButterKnife.bind(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //initialise the interstitialAds
        AdsFunctionsKt.loadInterstitial(this, getResources().getString(R.string.ad_mob_full), b -> null);
        screenwidth = metrics.widthPixels;

        myUtils = new MyUtils(this);
        mExitDialog = new Dialog(this);

        mAlBanner = new ArrayList<>();
        new LoadBanners(MainActivity.this, REFBANNERMAIN, MainActivity.this);

        mAlMoreApps = new ArrayList<>();

        // Must precede loadPromoButtons, because jsonRequestPromoButtons calls
        // mHandler.removeCallbacks and only catches JSONException.
        useHandler();
        loadAnim();

        new LoadMoreAppss(MainActivity.this, REFMOREAPPMAIN, this);
        loadPromoButtons();
        myUtils.setFont(mRootView);
        if (!myUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.enable_internet, Toast.LENGTH_SHORT).show();
        }
        // Opens the promo currently shown (mALPos) as an ACTION_VIEW URI built from appUrl plus
        // the app id. A null list or a failed launch is caught and printed.
        mPromoBtn.setOnClickListener(v -> {
            try {
                if (myUtils.isNetworkAvailable() && mALPromoBtnList.size() > 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mALPromoBtnList.get(mALPos).getAppId())));
                } else {
                    Toast.makeText(MainActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        new LoadMoreApps(this, REFMOREAPPMAIN);
        mRvMoreApps = findViewById(R.id.rvMoreApps);
        // Four columns; onLoadingFinished later sets the adapter and layout animation on this
        // list.
        GridLayoutManager mGridManager = new GridLayoutManager(this, 4);
        mRvMoreApps.setLayoutManager(mGridManager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_men_start)
    public void menClick(){
        AdsFunctionsKt.showInterstitial(this, getResources().getString(R.string.ad_mob_full),b -> {
            Intent intent=new Intent(MainActivity.this,PreviewActivityTwo.class);
            startActivity(intent);
            return null;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            detachRecyclerView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (mHandler != null) {
            // Stops a pending rotation tick from touching views after the screen is gone.
            mHandler.removeCallbacks(mRunnable);
        }
        if (mRvBanner != null) {
            mRvBanner.setAdapter(null);
        }

    }

    private void detachRecyclerView(){
        if (mRvMoreApps != null) {
            mRvMoreApps.setAdapter(null);
        }
    }

    private void loadAnim() {
        mTxtMoreApps.setAnimation(mAnimSlideRight);

    }

    private void useHandler() {
        mHandler = new Handler();
        // The first tick comes after 3 s. If the promo list is still empty or null, the tick does
        // not repost, which is why jsonRequestPromoButtons posts again.
        mHandler.postDelayed(mRunnable, 3000);
    }

    private void loadPromoButtons() {
        new JsonFetching(MainActivity.this, REFPROMOBUTTONS, this::jsonRequestPromoButtons);
    }

    /**
     * Reads the base strings iconUrl and appUrl, then each entry of promoAds2. The icon becomes
     * the iconUrl, with one host substring replaced, plus the entry's icon. The app id becomes
     * appUrl plus the entry's appId. For example, appUrl "A" and appId "b" give "Ab". Keys missing
     * from an entry leave that field unset, though the entry is still added.
     */
    private void jsonRequestPromoButtons(JSONObject jsonObject) {
        try {
            // A fresh list on each response, so a repeated fetch replaces the entries rather than
            // appending to them.
            mALPromoBtnList = new ArrayList<>();
            String iconUrl = jsonObject.getString("iconUrl");
            String appUrl = jsonObject.getString("appUrl");
            String replace = iconUrl.replace("pixelforcepvtltd.com", "piccellsapp.com");
            JSONArray jsonArray = jsonObject.getJSONArray("promoAds2");
            for (int i = 0; i < jsonArray.length(); i++) {
                PlayStorePOJO playStorePOJO = new PlayStorePOJO();
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.optString("name");
                String icon = object.optString("icon");
                String appId = object.optString("appId");
                // Skips any entry whose appId equals this app's own package name, so the app never
                // promotes itself.
                if (!(appId.equals("com.telrania.macho"))) {
                    if (object.has("name")) {
                        playStorePOJO.setName(name);
                    }
                    if (object.has("icon")) {
                        playStorePOJO.setIcon(replace + icon);
                    }
                    if (object.has("appId")) {
                        playStorePOJO.setAppId(appUrl + appId);
                    }
                    Log.i("loadmoreapps", "malmoreapp size" + i);
                    mALPromoBtnList.add(playStorePOJO);
                }

            }

            // Recorded for the rotation's wrap check; it must match the list the runnable reads.
            mAlSize = mALPromoBtnList.size();
            // A rotation that ran before the list arrived has stopped; it starts again 3 s on,
            // unless this screen is gone.
            mHandler.removeCallbacks(mRunnable);
            if (!isDestroyed()) mHandler.postDelayed(mRunnable, 3000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingBannersFinish(ArrayList<BannerPOJO> alBanners) {
        mAlBanner = alBanners;
        // A new adapter is built on each callback, over the list that was passed in.
        RvBannerAdapter mRvBannerAdapter = new RvBannerAdapter(MainActivity.this, mAlBanner);
        mRvBanner.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.VERTICAL, false));
        mRvBanner.setAdapter(mRvBannerAdapter);
        // Nested scrolling is off, so the banner list moves with its parent instead of scrolling
        // on its own.
        mRvBanner.setNestedScrollingEnabled(false);

    }

    /**
     * Each tick shows the entry at mCount, records it in mALPos, advances and wraps mCount, then
     * reposts itself 3 s later. With 3 entries the order is 0, 1, 2, 0 and so on. A tick that
     * finds an empty list stops the cycle.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mALPromoBtnList.size() > 0) {
                    Picasso.get().load(mALPromoBtnList.get(mCount).getIcon()).placeholder(R.drawable.progspin).into(mPromoBtn);
                    btn_promo_text.setText(mALPromoBtnList.get(mCount).getName());
                    mALPos = mCount;
                    mCount++;
                    if (mCount == mAlSize) {
                        mCount = 0;
                    }
                    mHandler.postDelayed(mRunnable, 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (myUtils.isNetworkAvailable() && mAlMoreApps.size() > 0) {
            // Each back press sets the content again on the same Dialog and wires new listeners
            // and a new adapter to it.
            mExitDialog.setContentView(R.layout.custom_exit);
            // Not cancelable, so only the two buttons close it.
            mExitDialog.setCancelable(false);
            RecyclerView mRvExitApps = (RecyclerView) mExitDialog.findViewById(R.id.rv_exit);
            Button mBtnCancel = (Button) mExitDialog.findViewById(R.id.bt_cancel);
            Button mBtnOk = (Button) mExitDialog.findViewById(R.id.bt_ok);
            mBtnOk.setOnClickListener(v -> {
                mExitDialog.dismiss();
                finish();
            });
            mBtnCancel.setOnClickListener(v -> mExitDialog.dismiss());
            // The adapter reads mAlMoreApps directly, so it shows whatever the last
            // onLoadingMoreAppsFinish delivered.
            RVExit adapter = new RVExit();
            mRvExitApps.setAdapter(adapter);
            mRvExitApps.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
            adapter.notifyDataSetChanged();
            mExitDialog.show();
        } else {
            // Fallback shown when offline or when no more-apps entries have loaded.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Exit");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, id) -> finish())
                    .setNegativeButton("No", (dialog, id) -> dialog.cancel());
            builder.create();
            builder.show();
        }
    }


    @Override
    public void onLoadingMoreAppsFinish(ArrayList<MoreAppPOJO> alMoreApps) {
        mAlMoreApps = alMoreApps;
    }


    /**
     * Each child rotates from -180° to 0° over 500 ms. Children start in normal order, with a
     * delay of 0.1 of the duration between them, so each starts 50 ms after the one before.
     */
    private LayoutAnimationController getLayoutAnimationController() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new RotateAnimation(-180f, 0);
        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.0f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.1f);
        controller.willOverlap();

        return controller;
    }


    @Override
    public void onLoadingFinished(ArrayList<MoreAppsPOJO> moreAppsPOJOArrayList) {
        RvMoreAppsAdapter rvMoreAppsAdapter;
        // Passes this activity as the item-click listener, so a tap reaches onRvMoreAppsItemClick.
        rvMoreAppsAdapter = new RvMoreAppsAdapter(getLayoutInflater(), R.layout.item_main_more_app, moreAppsPOJOArrayList, MainActivity.this, MainActivity.this);

        mRvMoreApps.setAdapter(rvMoreAppsAdapter);
        mRvMoreApps.setLayoutAnimation(getLayoutAnimationController());
        rvMoreAppsAdapter.notifyDataSetChanged();
    }

    /**
     * On a successful launch it returns early; any exception falls through to the toast.
     */
    @Override
    public void onRvMoreAppsItemClick(String mURL) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
            startActivity(intent);
            return;
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        } catch (Exception w) {
            w.printStackTrace();
        }

        Toast.makeText(MainActivity.this, "Item Not Avail!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Exit-dialog grid over mAlMoreApps; each cell shows the name and icon and opens the app's URI
     * when tapped.
     */
    public class RVExit extends RecyclerView.Adapter<RVExit.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_exit, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Guards against an empty list, although getItemCount already returns 0 in that case.
            if (mAlMoreApps.size() > 0) {
                holder.mItemTxt.setText(mAlMoreApps.get(position).getAppName());
                Picasso.get().load(mAlMoreApps.get(position).getAppiconImage()).placeholder(R.drawable.progspin).into(holder.mItemImg);
                holder.mItemLL.setOnClickListener(v -> {
                    try {
                        // Reads the holder's position at click time rather than the bound
                        // position, so a recycled holder opens its current entry.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAlMoreApps.get(holder.getAdapterPosition()).getAppId()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mAlMoreApps.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView mItemImg;
            private final TextView mItemTxt;
            private final RelativeLayout mItemLL;

            /**
             * Looks up the icon, label and clickable container inside each item_exit row.
             */
            public ViewHolder(View view) {
                super(view);
                mItemImg = (ImageView) view.findViewById(R.id.iv_exit);
                mItemTxt = (TextView) view.findViewById(R.id.tv_exit);
                mItemLL = (RelativeLayout) view.findViewById(R.id.ll_exit);
            }
        }
    }
}
