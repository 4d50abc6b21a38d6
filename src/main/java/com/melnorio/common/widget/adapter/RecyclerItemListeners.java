/*
 * Holds the click and long-click callback that CommonAdapter calls with the view, holder and
 * current adapter position.
 */
package com.melnorio.common.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表项的监听
 */
public class RecyclerItemListeners {

    public interface OnItemClickListener {

        void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

        /**
         * CommonAdapter returns this value from onLongClick; true consumes the long press.
         */
        boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
    }
}
