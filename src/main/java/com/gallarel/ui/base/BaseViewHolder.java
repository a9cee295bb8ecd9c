/*
 * Every setter goes through find, which wraps getView with a warning log when the view is missing.
 * Each setter then casts to the widget type it needs, acts only on a non-null view, and returns
 * this for chaining. The two constructors choose the lookup root; each sets exactly one of mWindow
 * and mRoot.
 */
package com.gallarel.ui.base;

import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * View finder for screens, fragments, popups and dialogs. It wraps either a whole Window (an
 * activity: ids are looked up across activity_base and the content inside it) or one root View.
 * Every lookup goes to the live view tree (findViewById, depth-first, first match wins), so a view
 * that is added later is found and a view that is removed is no longer found.
 * <p>
 * getView returns null for an id that is not in the tree; the setters then do nothing (with a log
 * line) instead of failing. setGone/setVisible follow BRVAH: true shows the view.
 */
public class BaseViewHolder {
    private static final String TAG = "BaseViewHolder";
    /**
     * Only one of these two fields is non-null, depending on which constructor was used. getView
     * checks mWindow first.
     */
    private Window mWindow;
    private View mRoot;

    public BaseViewHolder(Window window) {
        this.mWindow = window;
    }

    public BaseViewHolder(View root) {
        this.mRoot = root;
    }

    /**
     * 根据ID查找控件,找不到时返回null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view;
        if (mWindow != null) {
            view = mWindow.findViewById(viewId);
        } else if (mRoot != null) {
            view = mRoot.findViewById(viewId);
        } else {
            // Both fields are null only when a constructor was given null, in which case every
            // lookup misses.
            view = null;
        }
        // The unchecked cast does not verify the caller's type; a wrong type throws
        // ClassCastException at the caller's assignment instead.
        return (T) view;
    }

    private View find(@IdRes int viewId) {
        View view = getView(viewId);
        if (view == null) {
            // Logs the id in hex and returns null, so a setter skips the missing view rather than
            // throwing.
            Log.w(TAG, "no view with id 0x" + Integer.toHexString(viewId));
        }
        return view;
    }

    public TextView getTextView(@IdRes int viewId) {
        return getView(viewId);
    }

    public CompoundButton getChecked(@IdRes int viewId) {
        return getView(viewId);
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        // The cast passes for null, so a missing view is skipped, but an id that names a view
        // which is not a TextView throws ClassCastException.
        TextView view = (TextView) find(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, @StringRes int strId) {
        TextView view = (TextView) find(viewId);
        if (view != null) {
            // This overload is chosen whenever an int is passed, so a number meant to be displayed
            // as text must first be converted to a String, or it is taken as a resource id.
            view.setText(strId);
        }
        return this;
    }

    /**
     * 设置服务器返回的文本, null显示为空
     */
    public BaseViewHolder setHttpText(@IdRes int viewId, String text) {
        return setText(viewId, text == null ? "" : text);
    }

    /**
     * 显示金额: "￥" and the amount rounded to 2 decimals without trailing zeros (44.8 → ￥44.8,
     * 5 → ￥5, 0 → ￥0).
     */
    public BaseViewHolder setTextMoney(@IdRes int viewId, float money) {
        return setText(viewId, "￥" + formatMoney(money));
    }

    /**
     * NaN and infinity cannot become a BigDecimal, so they print as "0". Float.toString first
     * gives the float's short decimal form: new BigDecimal(44.8f) would be 44.799999237060546875,
     * whereas "44.8" stays 44.8. Rounding is half-up, so 2.345f becomes 2.35.
     */
    static String formatMoney(float money) {
        if (Float.isNaN(money) || Float.isInfinite(money)) {
            return "0";
        }
        BigDecimal value = new BigDecimal(Float.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // A value that rounds to zero, such as 0.004 or -0.001, returns "0" here instead of going
        // through stripTrailingZeros.
        if (value.signum() == 0) {
            return "0";
        }
        // stripTrailingZeros turns 100 into 1E+2, and toPlainString writes it back as "100".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * true: VISIBLE, false: GONE
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        View view = find(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * true: VISIBLE, false: INVISIBLE
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // INVISIBLE keeps the view's layout space, whereas setGone gives that space up.
        View view = find(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = find(viewId);
        // instanceof is false for null, so a missing view (which find logs) and a view that is not
        // Checkable are both skipped.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        View view = find(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, int textColor) {
        TextView view = (TextView) find(viewId);
        if (view != null) {
            view.setTextColor(textColor);
        }
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int imageResId) {
        // The id must name an ImageView; any other non-null view type fails on the cast.
        ImageView view = (ImageView) find(viewId);
        if (view != null) {
            view.setImageResource(imageResId);
        }
        return this;
    }

    /**
     * @param color ARGB颜色值(不是资源ID)
     */
    public BaseViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        View view = find(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * 给多个控件设置同一个点击监听
     */
    public BaseViewHolder setOnClickListener(View.OnClickListener listener, int... viewIds) {
        // A null array is ignored. Each missing id is logged and skipped while the remaining ids
        // are still wired.
        if (viewIds != null) {
            for (int viewId : viewIds) {
                View view = find(viewId);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        // Reorders the arguments into the varargs form with a single id.
        return setOnClickListener(listener, viewId);
    }

    /**
     * 设置RecyclerView的LayoutManager
     *
     * @return 该RecyclerView(便于继续setAdapter)
     */
    public RecyclerView setRecyclerViewLayoutManager(@IdRes int viewId, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = (RecyclerView) find(viewId);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        // Returns the RecyclerView rather than the holder, so this call does not chain with the
        // other setters; it returns null when the id is missing.
        return recyclerView;
    }

    public BaseViewHolder setRecyclerViewAdapter(@IdRes int viewId, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) find(viewId);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        return this;
    }

    public BaseViewHolder setRecyclerViewNestedScrollingEnabled(@IdRes int viewId, boolean enabled) {
        RecyclerView recyclerView = (RecyclerView) find(viewId);
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(enabled);
        }
        return this;
    }
}
