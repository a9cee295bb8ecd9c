// Stand-in for AutoLayout's utils.AutoUtils (com.zhy.autolayout): only the member this app calls,
// written for this project.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales a view's fixed sizes, drawn for the design width, to the screen: its layout width and
 * height (when given in px, not match/wrap), margins and paddings are multiplied by
 * screenWidth / designWidth. Each view is scaled once; with a ratio of 1 nothing changes.
 */
public class AutoUtils {

    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoUtils() {
    }

    public static void auto(View view) {
        if (view == null) {
            return;
        }
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        if (!config.isInitialized()) {
            config.init(view.getContext());
        }
        if (!SCALED.add(view)) {
            return;
        }
        // All values are scaled by the width ratio, heights and top/bottom margins and paddings
        // included. AutoLayout's AutoUtils scales those by screenHeight / designHeight and also
        // scales text size, which this stub leaves unchanged.
        int screen = config.getScreenWidth();
        int design = config.getDesignWidth();
        if (screen == design) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = scale(lp.width, screen, design);
            }
            if (lp.height > 0) {
                lp.height = scale(lp.height, screen, design);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = scale(mlp.leftMargin, screen, design);
                mlp.topMargin = scale(mlp.topMargin, screen, design);
                mlp.rightMargin = scale(mlp.rightMargin, screen, design);
                mlp.bottomMargin = scale(mlp.bottomMargin, screen, design);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scale(view.getPaddingLeft(), screen, design), scale(view.getPaddingTop(), screen, design),
                scale(view.getPaddingRight(), screen, design), scale(view.getPaddingBottom(), screen, design));
    }

    private static int scale(int value, int screen, int design) {
        return (int) (value * 1.0f * screen / design);
    }
}
