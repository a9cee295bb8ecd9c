/*
 * Logs a user in with a phone number and an SMS code. init wires the buttons and builds one
 * image-check dialog that reports back through onVerifyEnd. Tapping the code button first
 * validates the phone, then opens that dialog; only a passed check starts the countdown on the
 * button. The login button validates both fields and calls http, which posts the account, the code
 * and the device's ANDROID_ID. A successful answer stores the user, opens MainActivity and closes
 * this screen. The menu button opens RegisterActivity with type "1", and the account-login button
 * just finishes.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PhoneLoginActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener{
   ImageVerifyDialog verifyDialog;
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_02);
        v.setText(R.id.menu_btn, R.string.string_04);
        v.setTextColor(R.id.menu_btn, getResources().getColor(R.color.color05));
        v.setOnClickListener(this, R.id.menu_btn);
        v.setOnClickListener(this, R.id.login_btn);
        v.setOnClickListener(this, R.id.account_login);
        //the button that requests a verification code
        v.setOnClickListener(this, R.id.vt_code_btn);


       // The dialog is built once and reused for every code request; the listener set below is how
       // its result reaches onVerifyEnd.
       verifyDialog = new ImageVerifyDialog(this);

        verifyDialog.setOnVerifyOkListener(this);



    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // bundleData is replaced on every click, so extras put by an earlier click do not remain
        // in it when a later click calls skip.
        bundleData = new Bundle();
        switch (v.getId()) {
            case R.id.login_btn:
                String username = getEditText(R.id.login_phone).getText().toString();
                String verify_code = getEditText(R.id.verify_code).getText().toString();
                // The checks stop at the first failure and show its message; http runs only when
                // both the phone format and the code pass.
                if (!StringUtil.isPhoneNumValid(username)) {
                    toast(getString(R.string.string_141));
                    break;
                }
                if (!StringUtil.checkStringNoNull(verify_code)) {
                    toast(getString(R.string.string_144));
                    break;
                }
                http(username,verify_code);
                break;
            case R.id.account_login:
                finish();
                break;
            case R.id.menu_btn:
                // RegisterActivity reads this "1" to pick its title, the CODE_IMAGE address and
                // RegisterPsdActivity as its next screen.
                bundleData.putString("type","1");
                skip(RegisterActivity.class);
                break;
            //request the phone verification code
            case R.id.vt_code_btn:
                if(!StringUtil.isPhoneNumValid(getEditText(R.id.login_phone).getText().toString())){
                    showAffirmMessage(getString(R.string.string_141));
                }else {
                    // The phone is re-read from the field here, so the dialog gets the number as
                    // typed at this moment, together with the login image-code address.
                    verifyDialog.show(getEditText(R.id.login_phone).getText().toString(), UrlAddress.PHONE_CODE_IMAGE);
                }
                break;

        }
    }

    private void http(String username,String verify_code){
        Map<String,String> map = new HashMap<>();
        map.put("account",username);
        map.put("verification",verify_code);
        //the device id
        map.put("uuid",
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));

        OkHttpUtils
                .post()
                .url(UrlAddress.PHONE_LOGIN)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<User>(this) {
                    @Override
                    protected void onSuccess(User data) {
                        UserUtil.commitUser(data);
                        // The user is saved by commitUser before MainActivity opens, and finish
                        // removes this screen so back does not return to it.
                        skip(MainActivity.class);
                        finish();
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
        // alive after the screen closes.
        WeakReference<TextView> tvVerifyCode = new WeakReference<TextView>(v.getTextView(R.id.vt_code_btn));
        TimeUtil.startTimer(tvVerifyCode, getString(R.string.string_06), 60, 1);
        showAffirmMessage(getString(R.string.text_00001));
    }

}
