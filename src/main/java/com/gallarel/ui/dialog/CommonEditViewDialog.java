/*
 * Reusable dialog with a title and a single edit field, set up through chained setters that each
 * return this. Confirm reads the field, rejects empty input with a toast, and passes non-empty
 * text plus an optional android.os.Message to the registered listener. The dialog never dismisses
 * itself on confirm, so closing it is left to the listener or the cancel button. The clear button
 * only empties the field.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;

public class CommonEditViewDialog extends BaseDialog {

    OnAffirmReturnTextListener onAffirmReturnTextListener;
    /**
     * Caller-supplied message handed back with the confirmed text. It is kept until the listener
     * reports the text as consumed, or until a later show(Message) call replaces it.
     */
    private Message returnMessage;

    public CommonEditViewDialog(Context context) {
        super(context);
        initCenterLayout();
        setViewClick(R.id.dialog_cancel_btn);
        setViewClick(R.id.dialog_affirm_btn);
        setViewClick(R.id.dialog_clear_btn);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_add_salesman;
    }


    public CommonEditViewDialog setTitleText(int id) {
        return setTitleText(mContext.getResources().getString(id));
    }

    public CommonEditViewDialog setTitleText(String s) {
        setText(R.id.title_view, s);
        return this;
    }

    /**
     * 对话框编辑提示
     *
     * @param id
     */
    public CommonEditViewDialog setEditHintText(int id) {
        setEditHintText(mContext.getResources().getString(id));
        return this;
    }

    public CommonEditViewDialog setEditText(int id) {
        setEditText(mContext.getResources().getString(id));
        return this;
    }

    public CommonEditViewDialog setEditText(String text){
        getEditText(R.id.dialog_edit_view).setText(text);
        return this;
    }
    public CommonEditViewDialog setEditInputType(int inputType){
        getEditText(R.id.dialog_edit_view).setInputType(inputType);
        return this;
    }

    public CommonEditViewDialog setEditHintText(String text) {
        getEditText(R.id.dialog_edit_view).setHint(text);
        return this;
    }

    public CommonEditViewDialog setEditMaxLength(int maxLength){
        // Replaces any existing input filters with a single length limit. For example, maxLength
        // 11 stops input after eleven characters.
        getEditText(R.id.dialog_edit_view).setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public void show(Message message) {
        this.returnMessage = message;
        super.show();
    }

    public void show(String text, Message message) {
        this.returnMessage = message;
        show(text);

    }

    /**
     * The text is set after super.show(), so each showing starts from the given text rather than
     * from input left over from an earlier showing.
     */
    public void show(String text) {
        super.show();
        getEditText(R.id.dialog_edit_view).setText(text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dialog_affirm_btn:
                // With no listener registered, confirm does nothing at all: no toast and no
                // dismiss.
                if (onAffirmReturnTextListener != null) {
                    String text = getEditText(R.id.dialog_edit_view).getText().toString();
                    if(text.length()>0){
                        boolean consumed = onAffirmReturnTextListener.affirmReturnTextListener(text, returnMessage);
                        // Only a true return clears the message's obj and drops the reference.
                        // After a false return, the same message is passed again on the next
                        // confirm.
                        if (consumed && returnMessage != null) {
                            returnMessage.obj = null;
                            returnMessage = null;
                        }
                    }else{
                        toast(mContext.getString(R.string.string_10129));
                    }

                }
                break;
            case R.id.dialog_clear_btn:
                getEditText(R.id.dialog_edit_view).setText("");
                break;
            case R.id.dialog_cancel_btn:
                dismiss();
                break;

        }


    }

    public OnAffirmReturnTextListener getOnAffirmReturnTextListener() {
        return onAffirmReturnTextListener;
    }

    public void setOnAffirmReturnTextListener(OnAffirmReturnTextListener onAffirmReturnTextListener) {
        this.onAffirmReturnTextListener = onAffirmReturnTextListener;
    }


    public interface OnAffirmReturnTextListener {
        /**
         * The boolean return decides only whether the stored message is released, not whether the
         * dialog closes.
         */
        boolean affirmReturnTextListener(String text, Message message);
    }
}
