/*
 * Binds each banner row by having Picasso load the banner's image URL into the row's ImageView,
 * with a spinner drawable shown until it arrives. The adapter holds the caller's list object, so
 * later changes to that list show only after a notify call.
 */
package com.telrania.macho.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.R;
import com.telrania.macho.pojos.BannerPOJO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** A row per banner, showing its image. */
public class RvBannerAdapter extends RecyclerView.Adapter<RvBannerAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list itself, not a copy; its size is the row count.
     */
    private final ArrayList<BannerPOJO> mAlBanner;

    public RvBannerAdapter(Context context, ArrayList<BannerPOJO> alBanner) {
        mContext = context;
        mAlBanner = alBanner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // When into() is called on a recycled ImageView, Picasso cancels that view's earlier
        // request, so a reused row ends up showing its own banner.
        Picasso.get().load(mAlBanner.get(position).getImage()).placeholder(R.drawable.progspin).into(holder.mIvBanner);
    }

    @Override
    public int getItemCount() {
        return mAlBanner.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvBanner = (ImageView) itemView.findViewById(R.id.iv_banner);
        }
    }
}
