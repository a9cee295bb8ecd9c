/*
 * Lets a user set a new password for the account passed in the "account" extra: both fields are
 * checked locally, then sent to UPDATE_PASSWORD, and a 200 reply opens the login screen.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.view.View;

import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.base.BaseActivity;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码
 */
public class SettingPsdActivity extends BaseActivity{
    private String phone;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_setting_psd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_22);
        v.setOnClickListener(this,R.id.setting_psd_btn);
        // phone stays null if the extra is missing and is sent as account unchanged.
        phone = getIntent().getStringExtra("account");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.setting_psd_btn:
                String setting_psd = getEditText(R.id.setting_psd).getText().toString();
                String set_confirm_psd = getEditText(R.id.set_confirm_psd).getText().toString();
                // Checks run in a fixed order (password empty, confirmation empty, then mismatch),
                // and the first failure shows its toast and returns, so only one message appears
                // per tap.
                if (!StringUtil.checkStringNoNull(setting_psd)) {
                    toast(getString(R.string.string_143));
                    return;
                }
                if (!StringUtil.checkStringNoNull(set_confirm_psd)) {
                    toast(getString(R.string.string_146));
                    return;
                }

                // equals is exact and case-sensitive, so "abc" and "abc " count as a mismatch.
                if (!setting_psd.equals(set_confirm_psd)) {
                    toast(getString(R.string.string_145));
                    return;
                }
                http(setting_psd,set_confirm_psd);
                break;
        }
    }

    /**
     * 修改密码
     * @param setting_psd
     * @param set_confirm_psd
     */
    private void http(String setting_psd, String set_confirm_psd) {
        Map<String, String> map = new HashMap<>();
        map.put("account",phone);
        // Both fields are sent even though they were already checked to be equal.
        map.put("pwd1",setting_psd);
        map.put("pwd2",set_confirm_psd);
        OkHttpUtils
                .post()
                .url(UrlAddress.UPDATE_PASSWORD)
                .params(map)//参数
                .build()
                .execute(new HttpArrayCallback<MessageData>(SettingPsdActivity.this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getHttpCode()==200){
                            // This screen is not finished, so Back from login returns here; a
                            // non-200 code or onFail leaves the user on this page.
                            skip(LoginActivity.class);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }

                });
    }

}
