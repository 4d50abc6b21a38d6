/*
 * A RecyclerView adapter for one item layout over a caller-owned list. onCreateViewHolder inflates
 * layoutId and wires click and long-click on each item view to the optional listener.
 * onBindViewHolder hands each element to the subclass's convert.
 */
package com.melnorio.common.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用 RecyclerView.Adapter：一个列表、一种 item 布局，子类在 convert 里绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    private final Context context;
    /**
     * The list reference is kept as given, so the caller's later changes to it show up after a
     * notify call.
     */
    private final List<T> data;
    private final int layoutId;
    private RecyclerItemListeners.OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);

    public void setOnItemClickListener(RecyclerItemListeners.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays correct after inserts or removals.
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return data == null ? 0 : data.size();
    }
}
