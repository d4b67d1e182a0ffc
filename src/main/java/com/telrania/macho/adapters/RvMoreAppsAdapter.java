/*
 * Shows a list of apps, one row per MoreAppsPOJO, with its icon loaded by Picasso from
 * getAppIconImage and its name from getAppName. Tapping a row passes that app's id to the
 * RvMoreAppsResponseListener. The caller supplies the inflater, the row layout id and the list.
 * The layout must contain ll_exit, iv_exit and tv_exit. The list is stored by reference, so later
 * changes to it appear once the caller notifies the adapter.
 */
package com.telrania.macho.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.R;
import com.telrania.macho.pojos.MoreAppsPOJO;
import com.telrania.macho.presenter.RvMoreAppsResponseListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RvMoreAppsAdapter extends RecyclerView.Adapter<RvMoreAppsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private int mRes;
    private ArrayList<MoreAppsPOJO> mAlMoreApps;

    private RvMoreAppsResponseListener mRvMoreAppsResponseListener;

    public RvMoreAppsAdapter(LayoutInflater layoutInflater, int res, ArrayList<MoreAppsPOJO> alMoreApps, Context context, RvMoreAppsResponseListener rvMoreAppsResponseListener) {
        mLayoutInflater = layoutInflater;
        mRes = res;
        mAlMoreApps = alMoreApps;
        mRvMoreAppsResponseListener = rvMoreAppsResponseListener;
    }

    @Override
    public int getItemCount() {
        return mAlMoreApps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mAlMoreApps.size() > 0) {
            Picasso.get().load(mAlMoreApps.get(position).getAppIconImage()).into(holder.ivExit);
            holder.tvExit.setText(mAlMoreApps.get(position).getAppName());
            holder.llExit.setOnClickListener(view -> {
                // getAdapterPosition is -1 while the row is being removed or is not yet laid out;
                // the check skips those taps instead of indexing -1.
                if (holder.getAdapterPosition() >= 0) {
                    // The id is read at tap time from the current position, not the bound one, so
                    // it matches the row even after items shift.
                    String appId = mAlMoreApps.get(holder.getAdapterPosition()).getAppId();
                    mRvMoreAppsResponseListener.onRvMoreAppsItemClick(appId);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent only supplies
        // the layout params.
        View view = mLayoutInflater.inflate(mRes, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout llExit;
        private ImageView ivExit;
        private TextView tvExit;

        public ViewHolder(View itemView) {
            super(itemView);

            llExit = (RelativeLayout) itemView.findViewById(R.id.ll_exit);
            ivExit = (ImageView) itemView.findViewById(R.id.iv_exit);
            tvExit = (TextView) itemView.findViewById(R.id.tv_exit);
        }
    }
}
