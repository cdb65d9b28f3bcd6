/*
 * Stand-in for cooltechworks' shimmerrecyclerview (not served here): a RecyclerView that shows a
 * few plain grey placeholder rows from showShimmerAdapter() until hideShimmerAdapter() puts the
 * previous adapter back.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ShimmerRecyclerView extends RecyclerView {
    private static final int PLACEHOLDER_ROWS = 5;
    private Adapter actualAdapter;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        actualAdapter = getAdapter();
        setAdapter(new ShimmerAdapter());
    }

    public void hideShimmerAdapter() {
        setAdapter(actualAdapter);
    }

    private static class ShimmerAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each placeholder is a bare grey View with no shimmer animation, unlike the library's
            // animated placeholder rows.
            View row = new View(parent.getContext());
            row.setBackgroundColor(Color.LTGRAY);
            int height = (int) (64 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(0, height / 8, 0, height / 8);
            row.setLayoutParams(params);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
