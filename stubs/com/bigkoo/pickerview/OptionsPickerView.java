// Stand-in for PickerView 3.x OptionsPickerView (com.bigkoo.pickerview): only the members this app
// calls, written for this project. Only the first wheel (id options1) is used.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

/**
 * Option picker over a custom layout. The layout must hold a {@link WheelView} with id
 * {@code options1} (the wheel of the list given to setPicker); wheels with ids options2 and
 * options3, if present, are hidden. Shown as a Dialog at the bottom of the screen (isDialog true),
 * or as an overlay on the activity's content with the layout at the bottom and a dimmed backdrop
 * that dismisses on tap. returnData() reports the wheel's current index to the
 * OnOptionsSelectListener.
 */
public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final boolean dialogMode;
    private final View contentView;
    private final WheelView wheel;

    private FrameLayout overlay;
    private Dialog dialog;
    private boolean showing;

    private OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.selectListener = builder.selectListener;
        this.dialogMode = builder.dialog;
        // With no layout set, this stub throws. The real PickerView falls back to its own layout
        // with confirm and cancel buttons.
        if (builder.layoutRes == 0) {
            throw new IllegalStateException("OptionsPickerView needs a layout (setLayoutRes)");
        }
        contentView = LayoutInflater.from(context).inflate(builder.layoutRes, new FrameLayout(context), false);
        wheel = (WheelView) contentView.findViewById(R.id.options1);
        hideWheel("options2");
        hideWheel("options3");
        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }
    }

    private void hideWheel(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id != 0) {
            View view = contentView.findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /** The options of the wheel (shown by their toString). */
    public void setPicker(List optionsItems) {
        if (wheel != null) {
            wheel.setItems(optionsItems);
        }
    }

    public void setSelectOptions(int option1) {
        if (wheel != null) {
            wheel.setCurrentItem(option1);
        }
    }

    /** Reports the current selection to the OnOptionsSelectListener. */
    public void returnData() {
        if (selectListener != null) {
            int option1 = wheel == null ? 0 : wheel.getCurrentItem();
            // The view argument is always null in this stub, while the real picker passes the view
            // that was clicked.
            selectListener.onOptionsSelect(option1, 0, 0, null);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * This stub shows and dismisses at once with no animation, unlike the real picker, which
     * slides its layout in from the bottom.
     */
    public void show() {
        if (showing) {
            return;
        }
        detach(contentView);
        if (dialogMode) {
            showAsDialog();
        } else {
            showAsOverlay();
        }
        showing = true;
    }

    private void showAsDialog() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface d) {
                    showing = false;
                }
            });
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void showAsOverlay() {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalStateException("OptionsPickerView needs an Activity context unless isDialog(true)");
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(0x60000000);
            overlay.setClickable(true);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Taps on the picker itself must not reach the backdrop.
        contentView.setClickable(true);
        overlay.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        detach(overlay);
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (overlay != null) {
            overlay.removeView(contentView);
            detach(overlay);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Selection made with returnData(); options2/options3 are always 0 (one wheel). */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener selectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.selectListener = listener;
        }

        /** The picker's layout; customListener gets the inflated view to wire its buttons. */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** true: show in a Dialog; false: as an overlay on the activity's content. */
        public Builder isDialog(boolean isDialog) {
            this.dialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
