/*
 * Shows the payment-success screen with the back button hidden. Its one action passes on the order
 * id it was launched with, opens the order details and finishes itself, so back navigation skips
 * this screen.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;

/**
 * 支付成功
 */
public class PaySucceedActivity extends BaseActivity {
    private String id;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_pay_succeed;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_140);

        id = getIntent().getStringExtra("id");

        v.setVisible(R.id.back_btn, false);
        v.setOnClickListener(this, R.id.pay_succeed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_succeed://查看订单
                bundleData = new Bundle();
                bundleData.putString("id", id);
                skip(OrderDetailsActivity.class);
                finish();
                break;
        }
    }
}
