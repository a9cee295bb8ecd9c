/*
 * Centered confirm dialog whose two buttons both call onClick. Cancel is dismissed locally, and
 * affirm goes to the external listener. The affirm button's tag carries the Message set with
 * setMessage until dismiss, so setOnClickListener and setMessage are called before show.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;

/**
 * Confirm dialog: a message with cancel and affirm buttons. Cancel closes the dialog; affirm is
 * handed to the external listener (setOnClickListener), which decides what to do and dismisses.
 * A Message given with setMessage rides as the tag of the affirm button, so the listener reads it
 * with (Message) view.getTag(); it is cleared when the dialog is dismissed, so a later show
 * without setMessage hands over a null tag.
 */
public class AffirmMessageDialog extends BaseDialog {

    public AffirmMessageDialog(Context context) {
        super(context);
        // Placement is set right after super, once the window and content exist.
        initCenterLayout();
        v.setOnClickListener(this, R.id.dialog_affirm_btn, R.id.dialog_cancel_btn);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_affirm_message;
    }

    /**
     * 只保留确定按钮
     */
    public void hideCancelBtn() {
        // The divider is hidden along with the cancel button, so no separator line is left beside
        // the affirm button.
        v.setGone(R.id.dialog_cancel_btn, false);
        v.setGone(R.id.dialog_btn_divider, false);
    }

    /**
     * 设置按钮文字
     *
     * @param cancel 取消按钮
     * @param affirm 确定按钮
     */
    public void setBtnText(@StringRes int cancel, @StringRes int affirm) {
        v.setText(R.id.dialog_cancel_btn, cancel);
        v.setText(R.id.dialog_affirm_btn, affirm);
    }

    /**
     * 确定时随按钮(tag)一起交给监听的消息
     */
    public void setMessage(Message message) {
        // Overwrites any earlier message, because the message lives only as the affirm button's
        // tag.
        v.getView(R.id.dialog_affirm_btn).setTag(message);
    }

    public void show(@StringRes int message) {
        // The resource is resolved through mContext.
        show(mContext.getString(message));
    }

    public void show(String message) {
        // The text is set on every show, so one instance can be reused for different prompts.
        v.setText(R.id.dialog_message, message);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The tag is cleared after the window closes; the listener reads it during its click,
        // before it dismisses.
        v.getView(R.id.dialog_affirm_btn).setTag(null);
    }

    @Override
    public void onClick(View view) {
        // Without an external listener the affirm button just closes the dialog.
        if (view.getId() == R.id.dialog_cancel_btn || !hasOnClickListener()) {
            dismiss();
            return;
        }
        // Reached only for affirm with a listener set, so the dialog stays open until the listener
        // dismisses it.
        super.onClick(view);
    }
}
