/*
 * Lists weeks, each an item pairing a date with a duration. A row shows a week-range label and the
 * formatted duration, and a tap passes the row's pair to the content presenter's selectDuration.
 */
package com.calbevo.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevo.R;
import com.calbevo.activities.main.content.ContentPresenter;
import com.calbevo.util.DateTimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Adapter with custom week view format.
 */
public class OverallListAdapter extends RecyclerView.Adapter<OverallListAdapter.ViewHolder> {
    /**
     * Held by reference, so getItemCount and onBindViewHolder always read the caller's current
     * list.
     */
    private List<Pair<Date, Long>> items;
    private ContentPresenter listener;
    private Context context;

    public OverallListAdapter(List<Pair<Date, Long>> items, ContentPresenter presenter, Context context) {
        this.items = items;
        this.listener = presenter;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overall_list, parent, false);
        // The cast needs the item layout's root to be a FrameLayout; any other root throws
        // ClassCastException.
        return new ViewHolder((FrameLayout) itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.overall_item_date_label) protected TextView overallItemDateLabel;
        @BindView(R.id.overall_item_vitals_count) protected TextView overallItemVitalsCount;
        @BindView(R.id.overall_list_item_wrapper) protected RelativeLayout overallListItemWrapper;

        ViewHolder(FrameLayout itemView) {
            super(itemView);
            // Fills the three @BindView fields through OverallListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Pair<Date, Long> item = items.get(position);

        String weekLabel = DateTimeUtils.instance.weekRangeLabel(item);
        // When weekRangeLabel gives no label, the row falls back to the this-week string.
        if (weekLabel == null)
            weekLabel = context.getString(R.string.this_week);

        holder.overallListItemWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no presenter, taps are ignored.
                if (listener != null) {
                    listener.selectDuration(item);
                }
            }
        });

        long olderDuration = item.second;
        String duration = DateTimeUtils.instance.formatDuration(olderDuration, true);

        holder.overallItemVitalsCount.setText(duration);
        // The no-argument toUpperCase uses the device's default locale.
        holder.overallItemDateLabel.setText(weekLabel.toUpperCase());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
