/*
 * Final registration step for the phone passed in as "account". It takes a password twice plus an
 * invite code, which is sent even when empty, and posts them with the device's ANDROID_ID. Both
 * passwords must be non-empty and equal before http runs. A 200 answer opens MainActivity and
 * shows a toast. The other links open LoginActivity, or the user agreement page in
 * WebViewActivity.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.gallarel.R;
import com.gallarel.baen.RegisterPsdBean;
import com.gallarel.ui.base.BaseActivity;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterPsdActivity extends BaseActivity {

    private String phone;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_register_psd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_04);
        v.setOnClickListener(this, R.id.register_btn);
        v.setOnClickListener(this, R.id.login_text);
        v.setOnClickListener(this, R.id.service_terms);
        // phone arrives from the previous step and is sent unchanged as the account; it is not
        // validated again here.
        phone = getIntent().getStringExtra("account");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_btn:
                String register_psd = getEditText(R.id.register_psd).getText().toString();
                String confirm_psd = getEditText(R.id.confirm_psd).getText().toString();
                // The checks run in order, so an empty field is reported before a mismatch. With
                // "abc" and "abd", both fields pass the empty checks and the mismatch message is
                // shown.
                if (!StringUtil.checkStringNoNull(register_psd)) {
                    toast(getString(R.string.string_143));
                    break;
                }
                if (!StringUtil.checkStringNoNull(confirm_psd)) {
                    toast(getString(R.string.string_146));
                    break;
                }
                if (!register_psd.equals(confirm_psd)) {
                    toast(getString(R.string.string_145));
                    break;
                }
                http(register_psd, confirm_psd);
                break;

            case R.id.login_text:
                skip(LoginActivity.class);
                break;

            case R.id.service_terms:
                bundleData = new Bundle();
                bundleData.putString("title","用户注册协议");
                bundleData.putString("url",UrlAddress.USER_AGREEMENT);
                skip(WebViewActivity.class);
                break;


        }

    }


    private void http(String register_psd, String confirm_psd) {
        Map map = new HashMap();
        map.put("account", phone);
        map.put("pwd1", register_psd);
        map.put("pwd2", confirm_psd);
        // Appending the field's text to "" turns an empty invite field into an empty string, so
        // the "code" key is always present.
        map.put("code", getEditText(R.id.invite_code).getText() + "");
        map.put("uuid",
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        OkHttpUtils.post().url(UrlAddress.REGISTER_URL).params(map).build().execute(new HttpArrayCallback<RegisterPsdBean>(this) {
            @Override
            protected void onSuccess(RegisterPsdBean data) {
                // Only an answer with code 200 moves on; this screen is not finished here.
                if (data.getHttpCode() == 200) {
                    skip(MainActivity.class);
                    Toast.makeText(RegisterPsdActivity.this, "注册成功请重新登录！", Toast.LENGTH_SHORT).show();


                }

            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }
}
