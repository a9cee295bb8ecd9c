/*
 * Handles password login and routes the user to registration, password reset and SMS login. Clicks
 * from four views all arrive at onClick. The register and forgot-password buttons open the same
 * RegisterActivity, told apart by a "type" of "1" or "2" put into bundleData before skip. Login
 * checks the phone number format and a non-empty password locally, then posts the account,
 * password and device id; on success it stores the returned user and closes the screen.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.utils.SystemUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_01);
        v.setText(R.id.menu_btn, R.string.string_04);
        v.setTextColor(R.id.menu_btn, getResources().getColor(R.color.color05));

        v.setOnClickListener(this, R.id.menu_btn);
        v.setOnClickListener(this, R.id.phone_login);
        v.setOnClickListener(this, R.id.forget_psd);
        v.setOnClickListener(this, R.id.login_btn);
        SystemUtil.getSystemModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new bundle is made on every click so a "type" set by an earlier click is not left in
        // bundleData; the SMS login branch puts nothing in it.
        bundleData = new Bundle();

        switch (v.getId()) {
            case R.id.menu_btn://注册
                bundleData.putString("type", "1");
                skip(RegisterActivity.class);
                break;
            case R.id.forget_psd://忘记密码
                bundleData.putString("type", "2");
                skip(RegisterActivity.class);
                break;
            case R.id.phone_login://短信登录
                skip(PhoneLoginActivity.class);
                break;
            case R.id.login_btn://登录
                String phone_num = getEditText(R.id.login_phone).getText().toString();
                String psd = getEditText(R.id.login_psd).getText().toString();

                // The checks run in order and stop at the first failure, so an invalid number
                // shows only its own toast even when the password is also empty.
                if (!StringUtil.isPhoneNumValid(phone_num)) {
                    toast(getString(R.string.string_141));
                    return;
                }
                if (!StringUtil.checkStringNoNull(psd)) {
                    toast(getString(R.string.string_143));
                    return;
                }
                http(phone_num, psd);
                break;

        }
    }

    private void http(final String phone_num, String psd) {
        Map<String, String> map = new HashMap<>();
        map.put("account", phone_num);
        map.put("password", psd);
        // The device id is sent as "uuid" along with the account and password.
        map.put("uuid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        OkHttpUtils.post().url(UrlAddress.LOGIN_URL).params(map).build().execute(new HttpArrayCallback<User>(this) {
            @Override
            protected void onSuccess(User data) {
                // The returned user is committed before the activity finishes; a failure leaves
                // the screen open with no message from this callback.
                UserUtil.commitUser(data);
                finish();
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }
}
