package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 封装了把资源设置到目标上的逻辑。
 */
public interface f<R> {

    /**
     * 资源是否设置成功
     *
     * @param resource 从磁盘或内存加载到的资源，Bitmap或者Drawable
     * @param adapter  一个封装了Target，能获取View,setDrawable，和获取默认Drawable功能的适配器
     * @return 资源已被设置成功时返回true, 如果资源没有被设置或者设置的代码应该是交给target来做的则返回false
     */
    boolean a(R resource, a adapter);

    /**
     * 一个封装了Target，能获取View，setDrawable，和获取默认Drawable功能的适配器
     */
    interface a {

        /**
         * 获取要设置的View。
         */
        View c();

        /**
         * 获取占位符Drawable。
         */
        @Nullable
        Drawable b();

        /**
         * 设置Drawable到View上
         */
        void e(Drawable drawable);
    }
}
