/*
 * Dialog offering two city choices: the located city passed to show and Constants.DEFAULT_CITY.
 * Choosing either one reports that name through the LocatingCityPopupWindow listener, when one is
 * set. Every registered click ends in dismiss.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;
import com.gallarel.ui.popup.LocatingCityPopupWindow;
import com.gallarel.utils.Constants;

public class SelectCityDialog extends BaseDialog {

    private String mCity;
    private LocatingCityPopupWindow.OnLocatingReturnCityListener onLocatingReturnCityListener;

    public SelectCityDialog(Context context) {
        super(context);
        initCenterLayout();
        v.setOnClickListener(this, R.id.dialog_cancel_btn, R.id.locating_layout, R.id.dredge_city);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_select_city;
    }

    /**
     * The located city is stored so that the locating_layout click returns the same value that was
     * displayed.
     */
    public void show(String city) {
        super.show();
        mCity = city;
        v.setText(R.id.locating_city, mCity);
        v.setText(R.id.dredge_city, Constants.DEFAULT_CITY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dredge_city:
                if (onLocatingReturnCityListener != null) {
                    onLocatingReturnCityListener.OnLocatingReturnCity(Constants.DEFAULT_CITY);
                }

                break;
            case R.id.locating_layout:
                if (onLocatingReturnCityListener != null) {
                    // There is no break here: control falls into the cancel case, which only
                    // breaks, so the dismiss below still runs once.
                    onLocatingReturnCityListener.OnLocatingReturnCity(mCity);
                }
            case R.id.dialog_cancel_btn:
                break;

        }
        // Reached for all three registered views, so the dialog closes whether or not a city was
        // chosen.
        dismiss();
    }

    public LocatingCityPopupWindow.OnLocatingReturnCityListener getOnLocatingReturnCityListener() {
        return onLocatingReturnCityListener;
    }

    public void setOnLocatingReturnCityListener(LocatingCityPopupWindow.OnLocatingReturnCityListener onLocatingReturnCityListener) {
        this.onLocatingReturnCityListener = onLocatingReturnCityListener;
    }
}
