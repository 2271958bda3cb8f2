/*
 * Full-screen option picker. The constructor builds a transparent PopupWindow holding a
 * RecyclerView of the given strings and a cancel button. show displays it from the top of the
 * anchor's root view, and an item tap, a cancel tap or a tap on the root view around the list
 * closes it. The item listener gets only the position, so callers read the text back through
 * getItem.
 */
package com.fennevex.identicard.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennevex.identicard.R;
import com.zenvatro.adapter.RecyclerAdapter;
import com.zenvatro.adapter.RecyclerHolder;
import com.zenvatro.util.Utils;
import com.zenvatro.util.ViewUtils;

public class SelectPopup {

    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener itemClickListener;
    private ItemAdapter adapter;

    public SelectPopup(Context context, String... items) {
        View view = LayoutInflater.from(context).inflate(R.layout.detect_popup_window, null, false);
        // The root view's own clicks close the popup, so it acts as the outside area.
        view.setOnClickListener(v -> onOutsideClick(v));
        RecyclerView recyclerView = ViewUtils.findView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        adapter = new ItemAdapter(context);
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
        ViewUtils.findView(view, R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        popupWindow = new PopupWindow(view);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // With clipping off and both sizes at MATCH_PARENT, the popup may extend past the screen's
        // usual bounds and cover the whole window.
        popupWindow.setClippingEnabled(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    private void onOutsideClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public SelectPopup setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * On API 24 and above the height is set to the content view's current height instead of
     * MATCH_PARENT; either way the popup is placed at the top of the root view with no offset.
     */
    public void show(View view) {
        if (Build.VERSION.SDK_INT >= 24) {
            popupWindow.setHeight(view.getRootView().findViewById(android.R.id.content).getHeight());
        }
        popupWindow.showAtLocation(view.getRootView(), Gravity.TOP, 0, 0);
    }

    private void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Delegates to the adapter; the position should come from the item listener's callback.
     */
    public String getItem(int position) {
        if (null == adapter) return "";
        return adapter.getItem(position);
    }

    private class ItemAdapter extends RecyclerAdapter<String> {
        int itemHeight;

        ItemAdapter(Context context) {
            // Row height is fixed at 48 dp, converted to pixels once per adapter.
            itemHeight = Utils.dpToPx(context, 48);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(0xff333333);
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            return textView;
        }

        @Override
        public void bindItem(RecyclerHolder holder, String data, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(data);
            int size = getItemCount();
            // The background shape is picked by position. A lone row gets the full shape;
            // otherwise the first row gets the top shape, the last the bottom, and the rest the
            // middle. With three items that gives top, middle, bottom; with two, top and bottom.
            if (size == 1) {
                textView.setBackgroundResource(R.drawable.item_full_bg);
            } else {
                if (position == 0) {
                    textView.setBackgroundResource(R.drawable.item_top_bg);
                } else if (position == size - 1) {
                    textView.setBackgroundResource(R.drawable.item_bottom_bg);
                } else {
                    textView.setBackgroundResource(R.drawable.item_middle_bg);
                }
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != itemClickListener) {
                // The parent argument is passed as null, so listeners must not rely on it; the
                // popup closes after the listener returns.
                itemClickListener.onItemClick(null, view, position, id);
            }
            dismiss();
        }
    }
}
