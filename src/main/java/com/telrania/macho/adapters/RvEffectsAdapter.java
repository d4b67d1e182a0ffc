/*
 * Renders each row by running that row's effect over one shared sample bitmap, decoded once in the
 * constructor. A new filter is built and applied on every bind, so scrolling repeats that work.
 * Labels come from the enum names, and a tap reports the row's current adapter position.
 */
package com.telrania.macho.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.GPUImageFilterTools;
import com.telrania.macho.R;
import com.telrania.macho.presenter.RvEffectsClickedListener;

/**
 * The effects row: position 0 is the original, positions 1 to 24 the effects in FilterType order,
 * each shown on a sample thumbnail with its name. A tap reports the position to the listener.
 */
public class RvEffectsAdapter extends RecyclerView.Adapter<RvEffectsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private RvEffectsClickedListener mRvEffectsClickedListener;
    /**
     * Decoded once and shared by every row; position 0 shows it unchanged.
     */
    private Bitmap mSample;

    public RvEffectsAdapter(LayoutInflater layoutInflater, Context context, RvEffectsClickedListener rvEffectsClickedListener) {
        mLayoutInflater = layoutInflater;
        mContext = context;
        mRvEffectsClickedListener = rvEffectsClickedListener;
        mSample = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_effect_sample);
    }

    @Override
    public int getItemCount() {
        // One extra row for the original ahead of the effects; with 24 effects that gives 25 rows.
        return GPUImageFilterTools.FilterType.values().length + 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.ivEffect.setImageBitmap(mSample);
            holder.tvEffect.setText("Original");
        } else {
            // Shifted by one for the original row: position 1 is values()[0] (ACV_FUGU), and
            // position 24 is ACV_ZEEBRA.
            GPUImageFilterTools.FilterType filterType = GPUImageFilterTools.FilterType.values()[position - 1];
            holder.ivEffect.setImageBitmap(GPUImageFilterTools.createFilterForType(mContext, filterType).apply(mSample));
            // Drops the four-character "ACV_" prefix, so ACV_LOMO is labelled LOMO.
            holder.tvEffect.setText(filterType.name().substring(4));
        }
        holder.llEffect.setOnClickListener(view -> {
            // The position is read at tap time, so it stays right after the list shifts;
            // RecyclerView.NO_POSITION (-1) while the row is being removed or laid out, and such
            // taps are dropped.
            if (holder.getAdapterPosition() >= 0) {
                mRvEffectsClickedListener.onRvEffectsClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_rv_effects, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llEffect;
        private ImageView ivEffect;
        private TextView tvEffect;

        public ViewHolder(View itemView) {
            super(itemView);
            llEffect = itemView.findViewById(R.id.ll_effect);
            ivEffect = itemView.findViewById(R.id.iv_effect);
            tvEffect = itemView.findViewById(R.id.tv_effect);
        }
    }
}
