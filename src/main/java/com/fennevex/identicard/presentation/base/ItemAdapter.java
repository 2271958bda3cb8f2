/*
 * Backs a list view with a list of items. getView recycles the row through ViewHolder.get and then
 * hands the holder, the item and the position to the subclass's convert. The list is held as
 * given, not copied, so changes to it show after notifyDataSetChanged.
 */
package com.fennevex.identicard.presentation.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennevex.identicard.presentation.util.ViewHolder;

import java.util.List;

/**
 * A list adapter over items, one row of layoutId each, filled in by convert.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> items;

    public ItemAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder helper, T item, int position);
}
