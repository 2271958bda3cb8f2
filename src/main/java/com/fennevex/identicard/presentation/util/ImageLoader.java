/*
 * Small wrappers for starting a screen, showing an image with Glide and setting a view's
 * background.
 */
package com.fennevex.identicard.presentation.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * An empty or unreadable path shows the placeholder.
     */
    public static void loadImage(Context context, String path, ImageView view, int placeholder) {
        // The same placeholder shows while loading and on error, so the view is never left blank.
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(view);
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }
}
