/*
 * Collects a name and an SMS code to sign up for recruitment. init reads the stored user's phone
 * and keeps a masked copy for display. It also builds one image-check dialog and watches both
 * fields, so the submit button is enabled only once there is a name and a code of at least four
 * characters. The code button opens the dialog with the real phone; a passed check shows the
 * masked number, starts the countdown and changes the hint. Submit posts the name, the unmasked
 * phone, the code, the province and the city, then toasts and closes on success.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.utils.Constants;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RecruitApplyActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener, TextWatcher {
    private ImageVerifyDialog mVerifyDialog;
    private String maskedPhone = "";

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_recruit_apply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_10087);
        maskedPhone = UserUtil.getUser().getPhone();
        // Characters 3 to 6 become four stars; for example 12345678901 becomes 123****8901.
        maskedPhone = new StringBuilder(maskedPhone).replace(3, 7, "****").toString();

        mVerifyDialog = new ImageVerifyDialog(this);
        mVerifyDialog.setOnVerifyOkListener(this);
        // Both buttons are routed to onClick, which tells them apart by id.
        v.setOnClickListener(this, R.id.affirm_btn, R.id.get_code_btn);

        getEditText(R.id.name_view).addTextChangedListener(this);
        getEditText(R.id.phone_code).addTextChangedListener(this);
        getEditText(R.id.phone_code).setHint("发送验证码至" + maskedPhone);
    }

    private void http() {
        String name = v.getTextView(R.id.name_view).getText().toString();
        String code = v.getTextView(R.id.phone_code).getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // The unmasked phone is sent here. maskedPhone holds only the masked display form.
        map.put("phone", UserUtil.getUser().getPhone());
        map.put("code", code);
        // Province and city are read from the shared location in Constants when the form is
        // submitted, not when the screen opens.
        map.put("province", Constants.userLocation.getProvince());
        map.put("city", Constants.userLocation.getCity());
        OkHttpUtils.post()
                .url(UrlAddress.SIGN_UP)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {

                    @Override
                    protected void onSuccess(BaseBean data) {
                        toast(R.string.string_10135);
                        finish();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.affirm_btn:
                http();
                break;
            case R.id.get_code_btn:
                // The dialog is given the full phone, while the screen only ever shows
                // maskedPhone.
                mVerifyDialog.show(UserUtil.getUser().
                        getPhone(), UrlAddress.URL_GET_CODE_PIC);
                break;
        }
    }

    @Override
    public void onVerifyEnd(boolean result) {
        if (result) {
            // After a passed check the info line shows the formatted text with the masked number.
            // The button then counts down, and the hint drops the masked-phone prompt.
            v.setGone(R.id.send_info, true).setText(R.id.send_info, String.format(getString(R.string.string_10134), maskedPhone));
            WeakReference<TextView> tvVerifyCode = new WeakReference<TextView>(v.getTextView(R.id.get_code_btn));
            TimeUtil.startTimer(tvVerifyCode, getString(R.string.string_06), 60, 1);
            getEditText(R.id.phone_code).setHint(R.string.string_144);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = v.getTextView(R.id.name_view).getText().toString();
        String code = v.getTextView(R.id.phone_code).getText().toString();
        // Both fields are re-read after either one changes, so the button's state always reflects
        // the pair. For example, name "A" with code "123" stays disabled, and code "1234" enables
        // it.
        v.getView(R.id.affirm_btn).setEnabled(name.length() > 0 && code.length() >= 4);
    }
}
