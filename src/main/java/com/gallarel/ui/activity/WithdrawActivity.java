/*
 * Withdrawal form: the "type" extra picks the Alipay fields ("1") or the bank fields (anything
 * else) at start. The send-code button first opens an image check; when that passes, onVerifyEnd
 * starts a 60-second countdown on the button. The confirm button checks the fields for the chosen
 * type, an amount of at least 100 and a phone code, and only then does withdrawHttp post the
 * account data as JSON along with the phone and code. The screen closes only when the server
 * replies with code 200.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */

public class WithdrawActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener {
    ImageVerifyDialog verifyDialog;
    private String type;
    DecimalFormat df = new DecimalFormat("#.00");

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The type extra is required, because equals is called on it directly here and in later
        // checks.
        type = getIntent().getStringExtra("type");

        if (type.equals("1")) {
            setTitle(R.string.string_130);
            v.setVisible(R.id.alipay_linear, true);
            v.setVisible(R.id.unionpay_linear, false);
        } else {
            setTitle(R.string.string_129);
            v.setVisible(R.id.alipay_linear, false);
            v.setVisible(R.id.unionpay_linear, true);
        }

        // The hint masks the middle of the phone number, for example "12345678901" becomes
        // "123****8901"; the number needs at least 11 characters for substring(7, 11).
        String phone = UserUtil.getUser().getPhone();
        String prefix = phone.substring(0, 3);
        String suffix = phone.substring(7, 11);
        getEditText(R.id.phone_code).setHint(prefix + "****" + suffix);

        v.setOnClickListener(this, R.id.send_code);
        v.setOnClickListener(this, R.id.affirm_btn);
        // The dialog reports its result to onVerifyEnd through this activity.
        verifyDialog = new ImageVerifyDialog(this);
        verifyDialog.setOnVerifyOkListener(this);
    }

    /**
     * 提现接口数据
     */
    private void withdrawHttp() {
        JSONObject jsonObject = new JSONObject();
        // Type "2" sends bank name, card number and holder name with payType "3"; any other type
        // sends the Alipay account and name with payType "1".
        if (type.equals("2")) {
            jsonObject.put("payBank", getEditText(R.id.unionpay_name).getText().toString());
            jsonObject.put("payNumber", getEditText(R.id.unionpay_account).getText().toString());
            jsonObject.put("payRealName", getEditText(R.id.account_name).getText().toString());
            jsonObject.put("payType", "3");
        } else {
            jsonObject.put("payNumber", getEditText(R.id.alipay_account).getText().toString());
            jsonObject.put("payRealName", getEditText(R.id.name).getText().toString());
            jsonObject.put("payType", "1");
        }
        // The amount is multiplied by 100 before sending, for example 150.5 is sent as 15050.0.
        jsonObject.put("totalFee", Double.parseDouble(getEditText(R.id.withdraw_price).getText().toString()) * 100);
        Map<String, String> map = new HashMap<>();
        map.put("jsonObj", jsonObject.toJSONString());
        map.put("phone", UserUtil.getUser().getPhone());
        map.put("code", getEditText(R.id.phone_code).getText().toString());
        PostFormBuilder builder = OkHttpUtils.post().url(UrlAddress.WITH_DRAW);
        builder.params(map).build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData response) {
                // Only code 200 closes the screen; any other reply or a failure leaves the form
                // filled in so the user can try again.
                if (response.getHttpCode() == 200) {
                    finish();
                }
            }

            @Override
            protected void onFail(int httpCode, String errorMessage) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.affirm_btn:
                // Fields are checked in on-screen order, and the first empty one shows its message
                // and breaks out of the switch, so no request is sent.
                if (type.equals("2")) {
                    if (!StringUtil.checkStringNoNull(getEditText(R.id.unionpay_name).getText().toString())) {
                        showAffirmMessage(getString(R.string.string_148));
                        break;
                    }
                    if (!StringUtil.checkStringNoNull(getEditText(R.id.unionpay_account).getText().toString())) {
                        showAffirmMessage(getString(R.string.string_149));
                        break;
                    }
                    if (!StringUtil.checkStringNoNull(getEditText(R.id.account_name).getText().toString())) {
                        showAffirmMessage(getString(R.string.string_150));
                        break;
                    }
                } else if (type.equals("1")) {
                    if (!StringUtil.checkStringNoNull(getEditText(R.id.alipay_account).getText().toString())) {
                        showAffirmMessage(getString(R.string.string_152));
                        break;
                    }
                    if (!StringUtil.checkStringNoNull(getEditText(R.id.name).getText().toString())) {
                        showAffirmMessage(getString(R.string.string_153));
                        break;
                    }
                }

                // An empty amount counts as 0 and so fails the minimum. The amount may have cents
                // and must be at least 100.
                double price = 0;
                if (StringUtil.checkStringNoNull(getEditText(R.id.withdraw_price).getText().toString())) {
                    price = Double.parseDouble(getEditText(R.id.withdraw_price).getText().toString());
                }
                if (100 > price) {
                    showAffirmMessage(getString(R.string.string_147));
                    break;
                }
                // The phone code is checked last, after the amount, and all checks must pass to
                // reach withdrawHttp.
                if (!StringUtil.checkStringNoNull(getEditText(R.id.phone_code).getText().toString())) {
                    showAffirmMessage(getString(R.string.string_151));
                    break;
                }

                withdrawHttp();
                break;
            case R.id.send_code:
                // The user's own phone number is passed, so the image check and the code both go
                // to the logged-in account.
                verifyDialog.show(UserUtil.getUser().getPhone(), UrlAddress.PHONE_CODE_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVerifyEnd(boolean isSuccessful) {
        // A failed image check sends no code, so nothing is started.
        if (!isSuccessful) return;
        // The countdown holds the button only through a weak reference, so it does not keep the
        // view alive after the screen is gone.
        WeakReference<TextView> tvVerifyCode = new WeakReference<>(v.getTextView(R.id.send_code));
        TimeUtil.startTimer(tvVerifyCode, getString(R.string.string_06), 60, 1);
        showAffirmMessage(getString(R.string.text_00001));
    }
}
