/*
 * A ViewHolder that caches findViewById results by id in a SparseArray, so each child is looked up
 * once per holder.
 */
package com.melnorio.common.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用 ViewHolder，按 id 缓存查找过的子控件
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id caches null, so it is looked up again next time.
            views.put(id, view);
        }
        return view;
    }

    /**
     * Throws if the id is missing or is not a TextView. Returns this so calls can be chained.
     */
    public CommonViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
