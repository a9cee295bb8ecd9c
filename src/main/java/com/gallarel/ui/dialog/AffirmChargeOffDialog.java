/*
 * Confirmation dialog with one editable phone field that the caller may prefill with setEditPhone.
 * The affirm button closes the dialog only when StringUtil.isPhoneNumValid accepts the entered
 * text. Otherwise it shows a short toast and stays open, and cancel always closes it.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;
import com.zhy.http.okhttp.utils.StringUtil;

public class AffirmChargeOffDialog extends BaseDialog {

    public AffirmChargeOffDialog(Context context) {
        super(context);
        // Both buttons are routed to this class's onClick, which tells them apart by view id after
        // the base class has handled the click.
        v.setOnClickListener(R.id.dialog_affirm_btn, this);
        v.setOnClickListener(R.id.dialog_cancel_btn, this);
        initCenterLayout();
    }

    public AffirmChargeOffDialog setEditPhone(String number){
        setText(R.id.phone,number);
        return this;
    }
    public String getEditPhone(){
        return   getEditText(R.id.phone).getText().toString();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_affirm_btn:

                String number = getEditPhone();
                // An empty or rejected entry keeps the dialog open, so the user can correct the
                // number without reopening it.
                if(StringUtil.isPhoneNumValid(number)){
                    dismiss();
                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.string_141),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
        }
    }

    public void returnInputText(String number, String text){

    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_affirm_charge_off;
    }
}
