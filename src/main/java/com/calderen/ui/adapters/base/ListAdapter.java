package com.calderen.ui.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list. Each bound row's item view carries its item as its tag, which
 * onClick and the subclasses' row menus read back.
 */
public abstract class ListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected OnItemActionsListener<T> mItemsChangedListener;
    private final List<T> mItems = new ArrayList<>();
    private OnRecyclerViewItemClickListener<T> mOnItemClickListener;

    public void addAll(Collection<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        int position = mItems.indexOf(item);
        if (position >= 0) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setItemsChangedListener(OnItemActionsListener<T> listener) {
        mItemsChangedListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Row click: the subclasses set the adapter as each item view's click listener.
     */
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        T item = (T) view.getTag();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, item, mItems.indexOf(item));
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = mItems.get(position);
        holder.itemView.setTag(item);
        bindView(holder, item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public abstract void bindView(VH holder, T item);

    public interface OnItemActionsListener<T> {
        void onRemoveItem(T item);
    }
}
