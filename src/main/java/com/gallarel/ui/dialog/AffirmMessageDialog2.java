/*
 * Same click routing as AffirmMessageDialog, but it has a title, takes String button labels and
 * carries no message tag. The title and message are set by show each time.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;

/**
 * Confirm dialog with a title: show(message, titleRes). Cancel closes it; affirm is handed to the
 * external listener (setOnClickListener), which dismisses it.
 */
public class AffirmMessageDialog2 extends BaseDialog {

    public AffirmMessageDialog2(Context context) {
        super(context);
        initCenterLayout();
        v.setOnClickListener(this, R.id.dialog_affirm_btn, R.id.dialog_cancel_btn);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_affirm_message2;
    }

    /**
     * 设置按钮文字
     *
     * @param cancel 取消按钮
     * @param affirm 确定按钮
     */
    public void setBtnText(String cancel, String affirm) {
        // Uses the String overload, so the labels are shown as given rather than looked up as
        // resources.
        v.setText(R.id.dialog_cancel_btn, cancel);
        v.setText(R.id.dialog_affirm_btn, affirm);
    }

    /**
     * @param message 内容
     * @param title   标题(字符串资源)
     */
    public void show(String message, @StringRes int title) {
        // The title comes from a resource id and the message is plain text. Both are set before
        // each show, so a reused instance always shows the latest pair.
        v.setText(R.id.dialog_title, title);
        v.setText(R.id.dialog_message, message);
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Without an external listener the affirm button also just closes the dialog.
        if (view.getId() == R.id.dialog_cancel_btn || !hasOnClickListener()) {
            dismiss();
            return;
        }
        super.onClick(view);
    }
}
