/*
 * Static view helpers: typed findViewById wrappers, visibility toggles, activity starts from a
 * Context, Activity or Fragment, a press effect and tag-based fragment switching. The press effect
 * darkens a view's background or image drawable while it is touched. It runs from setTouchEffect
 * to createTouchListener, whose listener puts a ColorMatrixColorFilter on the drawable during the
 * touch and clears it on release or cancel. switchFragment and findFragment share one convention:
 * a fragment is tagged with its class's simple name.
 */
package com.zenvatro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatro.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ViewUtils {

    // A 4x5 color matrix that keeps alpha and subtracts 50 from red, green and blue, clamped at 0,
    // so a color (200, 100, 30) becomes (150, 50, 0).
    private static float[] DARKEN_MATRIX = new float[]{
            1, 0, 0, 0, -50,
            0, 1, 0, 0, -50,
            0, 0, 1, 0, -50,
            0, 0, 0, 1, 0};
    private static ColorMatrixColorFilter DARKEN_FILTER = new ColorMatrixColorFilter(DARKEN_MATRIX);

    // The return type is inferred from the assignment target, so a wrong type fails with
    // ClassCastException at the caller.
    public static <T extends View> T findView(@NonNull Activity activity, @IdRes int resId) {
        return activity.findViewById(resId);
    }

    public static <T extends View> T findView(@NonNull View root, @IdRes int resId) {
        return root.findViewById(resId);
    }

    public static <T extends View> T findView(@NonNull Dialog dialog, @IdRes int resId) {
        return dialog.findViewById(resId);
    }

    public static void show(@NonNull View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    // Uses GONE, so hidden views also give up their layout space.
    public static void hide(@NonNull View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    // A parent that is not a View makes the cast throw.
    public static void setParentVisibility(@NonNull View child, int visibility) {
        ((View) child.getParent()).setVisibility(visibility);
    }

    public static void startActivity(@NonNull Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public static void startActivityAndFinish(@NonNull Activity context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
        context.finish();
    }

    public static void startActivityForResult(@NonNull Activity context,
                                              Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(context, activityClass);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startFragmentForResult(@NonNull Fragment fragment,
                                              Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), activityClass);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static boolean isEmpty(@NonNull TextView view) {
        return view.getText().length() > 0 ? false : true;
    }

    //region View点击效果

    /**
     * 为View增加按下的效果，效果为背景色变暗，主要针对非ImageView，比如LinearLayout或TextView等的背景颜色
     *
     * @param view 显示按下效果的View
     */
    public static void addPressEffect(View view) {
        setTouchEffect(view, EffectType.BACKGROUND);
    }

    // For IMAGE the view must be an ImageView with a drawable. Otherwise the drawable stays null,
    // no listener is created and the view's current touch listener is kept.
    public static void setTouchEffect(View view, @EffectType int type) {
        if (view == null) {
            return;
        }
        Drawable drawable = null;
        if (type == EffectType.BACKGROUND) {
            drawable = view.getBackground();
        } else if (type == EffectType.IMAGE && view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        }
        View.OnTouchListener listener = createTouchListener(drawable, null, type);
        if (listener == null) {
            return;
        }
        view.setOnTouchListener(listener);
    }

    /**
     * 创建一个把指定Drawable颜色变暗的OnTouchListener对象
     *
     * @param drawable 引用的Drawable
     * @param filter   色彩滤镜，为null时使用默认的变暗滤镜
     * @param type     处理Drawable的类型
     * @return Drawable为null或类型为NONE时返回null
     */
    public static View.OnTouchListener createTouchListener(final Drawable drawable,
                                                           final ColorMatrixColorFilter filter, final int type) {
        // The listener holds the drawable captured at this moment, so a background or image
        // replaced later is not darkened.
        if (drawable == null || type == EffectType.NONE) {
            return null;
        }
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Applied on every event, moves included, so the darkening stays until an up or
                // cancel clears it.
                drawable.setColorFilter(filter == null ? DARKEN_FILTER : filter);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        applyEffect(view, type);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawable.clearColorFilter();
                        applyEffect(view, type);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        drawable.clearColorFilter();
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        applyEffect(view, type);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }

            // Sets the same drawable on the view again after the filter changes. For IMAGE the
            // view is cast to ImageView, so passing IMAGE with another view type throws.
            private void applyEffect(View view, int type) {
                if (type == EffectType.BACKGROUND) {
                    view.setBackgroundDrawable(drawable);
                } else if (type == EffectType.IMAGE) {
                    ((ImageView) (view)).setImageDrawable(drawable);
                }
            }
        };
    }

    // SOURCE retention means the annotation only marks int parameters for tooling and is gone
    // after compilation. NONE makes createTouchListener return null.
    @Retention(RetentionPolicy.SOURCE)
    public @interface EffectType {
        int NONE = 0;
        int BACKGROUND = 1;
        int IMAGE = 2;
    }
    //endregion

    /**
     * 切换fragment，不存在时创建并添加到容器中
     *
     * @param contentResId fragment放置的容器的id
     * @param fragmentCls  切换的fragment类
     */
    public static void switchFragment(@NonNull FragmentActivity activity, @NonNull Class<? extends Fragment> fragmentCls, @IdRes int contentResId) {
        // Locking on the class serializes switches from all activities.
        synchronized (ViewUtils.class) {
            String tag = fragmentCls.getSimpleName();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Found by the class's simple name, so two fragment classes with the same simple name
            // in different packages share a tag.
            Fragment oleFragment = fragmentManager.findFragmentByTag(tag);
            List<Fragment> oldFragments = fragmentManager.getFragments();
            if (oldFragments != null) {
                for (Fragment fragment : oldFragments) {
                    if (fragment == null) {
                        continue;
                    }
                    // Every other fragment in the manager is hidden, not removed, so its state is
                    // kept for later switches.
                    if (fragment == oleFragment) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                }
            }

            if (oleFragment == null) {
                try {
                    // Needs an accessible no-argument constructor. If construction fails, the
                    // error is logged and the transaction still commits, hiding everything without
                    // adding a fragment.
                    Fragment newFragment = fragmentCls.newInstance();
                    transaction.add(contentResId, newFragment, tag);
                } catch (InstantiationException e) {
                    Logger.error(e);
                } catch (IllegalAccessException e) {
                    Logger.error(e);
                }
            }
            // commitAllowingStateLoss does not throw after the activity has saved its state, but
            // such a change can be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    // Returns null when no fragment with that tag has been added; the cast is unchecked.
    public static <T extends Fragment> T findFragment(@NonNull FragmentActivity activity, @NonNull Class<T> fragmentCls) {
        String tag = fragmentCls.getSimpleName();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
