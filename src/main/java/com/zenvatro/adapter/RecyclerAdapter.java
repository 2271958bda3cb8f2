/*
 * Owns its own item list, filled by setData or appendData, and binds each position with bindItem
 * after createItemView has made the row. Click listeners are set once per holder, when it is
 * created.
 */
package com.zenvatro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter: subclasses make and fill the item views; a tap on an item calls onItemClick
 * with a null parent.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder>
        implements AdapterView.OnItemClickListener {
    private final List<T> data = new ArrayList<>();

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerHolder holder, T data, int position);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setData(T[] items) {
        setData(Arrays.asList(items));
    }

    public void setData(List<T> items) {
        data.clear();
        // setData clears the list, then appends and notifies; a null list leaves it empty.
        appendData(items, true);
    }

    public void appendData(List<T> items, boolean notify) {
        if (items != null) data.addAll(items);
        // Passing notify as false lets a caller append several batches and refresh once.
        if (notify) notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder = new RecyclerHolder(createItemView(parent, viewType));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a row that moved reports where it is now;
            // during removal it is NO_POSITION and the tap is ignored.
            int position = holder.getAdapterPosition();
            // getItemId gives RecyclerView's NO_ID unless a subclass overrides it.
            if (position != RecyclerView.NO_POSITION) onItemClick(null, v, position, getItemId(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        bindItem(holder, data.get(position), position);
    }
}
