/*
 * Picks a withdrawal method and opens WithdrawActivity with "type" set to "1" for the Alipay row
 * or "2" for the UnionPay row, then closes itself.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;

/**
 * 选择提现方式
 */
public class SelectWithdrawalActivity extends BaseActivity{

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_select_withdrawal;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_106);
        v.setOnClickListener(this,R.id.alipay);
        v.setOnClickListener(this,R.id.unionpay);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new bundle is created on every click, even for views not handled below, so no earlier
        // type carries over.
        bundleData = new Bundle();
        switch (v.getId()){
            case R.id.alipay:
                bundleData.putString("type","1");
                skip(WithdrawActivity.class);
                // Finishing here means Back from the withdrawal screen skips this chooser.
                finish();
                break;
            case R.id.unionpay:
                bundleData.putString("type","2");
                skip(WithdrawActivity.class);
                finish();
                break;
        }
    }
}
