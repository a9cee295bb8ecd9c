/*
 * Blocking progress dialog: centered, with both back-press cancelling and outside taps disabled,
 * so only code can dismiss it.
 */
package com.gallarel.ui.dialog;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        initCenterLayout();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_loading2;
    }


}
