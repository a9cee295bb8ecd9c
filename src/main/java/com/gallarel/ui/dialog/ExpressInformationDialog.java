/*
 * Dialog with two editable fields, a number and a name, which callers can prefill. Confirm closes
 * it only when StringUtil.checkStringNoNull passes for both entered values; otherwise it shows a
 * toast and stays open. Cancel always closes it.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;
import com.zhy.http.okhttp.utils.StringUtil;

public class ExpressInformationDialog extends BaseDialog {

    public ExpressInformationDialog(Context context) {
        super(context);
        setViewClick(R.id.dialog_cancel_btn);
        setViewClick(R.id.dialog_affirm_btn);
        initCenterLayout();
    }

    public ExpressInformationDialog setEditNumber(String number){
        setText(R.id.number,number);
        return this;
    }
    public ExpressInformationDialog setEditName(String name){
        setText(R.id.name,name);
        return this;
    }
    /**
     * Reads the live field text, so after the user edits it, this returns their input rather than
     * the value given to setEditNumber.
     */
    public String getEditNumber(){
        return   getEditText(R.id.number).getText().toString();
    }
    public String getEditName(){
        return   getEditText(R.id.name).getText().toString();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_affirm_btn:

                String number = getEditNumber();
                String name = getEditName();
                // Both checks must pass; one failing field is enough to keep the dialog open and
                // show the toast.
                if(StringUtil.checkStringNoNull(number)&&StringUtil.checkStringNoNull(name)){
                    dismiss();
                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.string_156),Toast.LENGTH_SHORT).show();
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
        return R.layout.dialog_express_information;
    }
}
