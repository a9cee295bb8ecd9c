/*
 * Verifies a phone number and an SMS code before the user goes on to set a password. The "type"
 * extra picks the branch. With "1", the image check uses the CODE_IMAGE address and the flow
 * continues to RegisterPsdActivity. Any other value uses PHONE_CODE_IMAGE and continues to
 * SettingPsdActivity. The code button validates the phone and opens the image-check dialog, and a
 * passed result starts the countdown in onVerifyEnd. The next-step button validates both fields
 * and posts them in http, which moves on with the phone as "account" only when the server answers
 * with code 200.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener {
    ImageVerifyDialog verifyDialog;
    private String type;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // Both branches build the same dialog and differ only in title; type is kept in a field
        // because onClick and http branch on it again later.
        if (type.equals("1")) {
            setTitle(R.string.string_04);
            verifyDialog = new ImageVerifyDialog(this);
        } else {
            setTitle(R.string.string_004);
            verifyDialog = new ImageVerifyDialog(this);
        }
        v.setOnClickListener(this, R.id.next_step_btn);
        v.setOnClickListener(this, R.id.vt_code_btn);
        verifyDialog.setOnVerifyOkListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_step_btn:
                String username = getEditText(R.id.register_phone).getText().toString();
                String verify_code = getEditText(R.id.verify_code).getText().toString();
                // Validation stops at the first failing check, so an invalid phone is reported
                // even when the code is also empty.
                if (!StringUtil.isPhoneNumValid(username)) {
                    toast(getString(R.string.string_141));
                    break;
                }
                if (!StringUtil.checkStringNoNull(verify_code)) {
                    toast(getString(R.string.string_144));
                    break;
                }
                http(username, verify_code);
                break;
            case R.id.vt_code_btn:

                if (!StringUtil.isPhoneNumValid(getEditText(R.id.register_phone).getText().toString())) {
                    showAffirmMessage(getString(R.string.string_141));
                } else {
                    // The same type value picks the image-code address, so registration and the
                    // other branch fetch their images from different addresses.
                    if (type.equals("1")) {
                        verifyDialog.show(getEditText(R.id.register_phone).getText().toString(), UrlAddress.CODE_IMAGE);
                    } else {
                        verifyDialog.show(getEditText(R.id.register_phone).getText().toString(), UrlAddress.PHONE_CODE_IMAGE);
                    }
                }
                break;
        }

    }

    private void http(String username, String verify_code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", username);
        map.put("code", verify_code);
        OkHttpUtils
                .post()
                .url(UrlAddress.CHECK_PHONE_CODE_URL)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // An answer whose code is not 200 does nothing, so the user stays on this
                        // screen.
                        if (data.getHttpCode() == 200) {
                            bundleData = new Bundle();
                            // "account" is the key RegisterPsdActivity reads as the phone it
                            // registers.
                            bundleData.putString("account", username);
                            if (type.equals("1")) {
                                skip(RegisterPsdActivity.class);
                            } else {
                                skip(SettingPsdActivity.class);
                            }

                        }

                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });

    }

    @Override
    public void onVerifyEnd(boolean result) {
        // A failed image check sends no code, so nothing is started.
        if (!result) return;
        // A weak reference keeps the timer from holding the button, and through it this activity,
        // alive once the screen is gone.
        WeakReference<TextView> tvVerifyCode = new WeakReference<TextView>(v.getTextView(R.id.vt_code_btn));
        TimeUtil.startTimer(tvVerifyCode, getString(R.string.string_06), 60, 1);
        showAffirmMessage(getString(R.string.text_00001));

    }
}
