/*
 * Settings screen offering logout, the user agreement page and a version check. init starts
 * checkUpdate(true); its reply writes the version label and, when a newer build exists, stores the
 * download link in url and the version number in shared preferences. A later tap on the version
 * row reads that label text to choose between offering the download and saying the app is current,
 * so the label also serves as the update flag.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gallarel.APPlication;
import com.gallarel.R;
import com.gallarel.baen.CheckUpdateData;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.utils.Versions;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity{

    /**
     * Set only by checkUpdate when the server reports a newer version; it is read only after the
     * label shows "发现新版本", which is set in the same branch.
     */
    private String url;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_setting;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_44);
        v.setOnClickListener(this,R.id.log_out);
        v.setOnClickListener(this,R.id.setting_tcp);
        v.setOnClickListener(this,R.id.setting_version);
        checkUpdate(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.log_out: {
                // Logout needs the dialog's confirm button; the request is sent only then.
                AffirmMessageDialog affirmMessageDialog=new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                affirmMessageDialog.dismiss();
                                logOutHttp();
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.string_179);
                break;
            }
            case R.id.setting_tcp:
                bundleData = new Bundle();
                bundleData.putString("title", "用户协议");
                bundleData.putString("url", UrlAddress.USER_AGREEMENT);
                skip(WebViewActivity.class);
                break;
            case R.id.setting_version:
                // Compares with the exact label text set in checkUpdate; if the check has not
                // answered yet, or the text is changed in only one place, the tap reports the app
                // as current.
                String versionStatus = getTextView(R.id.version_whether).getText()+"";
                if (versionStatus.equals("发现新版本")){
                    AffirmMessageDialog affirmMessageDialog=new AffirmMessageDialog(this);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_affirm_btn:
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                    affirmMessageDialog.dismiss();
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_180);
                }else {
                    showAffirmMessage("已是最新版本");
                }
               break;
        }
    }
    /**
     * 获取版本更新
     * @param toast
     */
    protected void checkUpdate(final boolean toast) {
        Map<String, String> map = new HashMap<>();
        map.put("code","luxuriesApp");
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_LASTED_VERSION)
                .params(map)//参数
                .build()
                .execute(new HttpArrayCallback<CheckUpdateData>(SettingActivity.this) {
                    @Override
                    protected void onSuccess(CheckUpdateData data) {
                        String currentVersion = Versions.getVersionCode(SettingActivity.this);
                        // Both version strings must parse as integers, or Integer.valueOf throws
                        // NumberFormatException. For example, current "12" against server "13"
                        // gives 12 < 13, so 13 is stored under "Versions" and the new-version
                        // label is shown.
                        if (Integer.valueOf(currentVersion)<Integer.valueOf(data.getData().getVersion())) {
                            //存入
                            SharedPreferences.Editor editor= APPlication.getInstance().sp.edit();
                            editor.putInt("Versions",Integer.valueOf(data.getData().getVersion()));
                            // commit writes synchronously on the main thread before the label
                            // changes.
                            editor.commit();
                            getTextView(R.id.version_whether).setText("发现新版本");
                            url = data.getData().getLinkUrl();
                            // 有新版本
                        } else if (toast) {
                            getTextView(R.id.version_whether).setText("已经是最新版本");
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });

    }

    /**
     * 退出
     */
    private void logOutHttp() {
        Map<String, String> map = new HashMap<>();
        // The token comes from UserUtil.getUser().getData(), so this assumes a user is logged in.
        map.put("token",UserUtil.getUser().getData());
        OkHttpUtils
                .post()
                .url(UrlAddress.LOG_OUT)
                .params(map)//参数
                .build()
                .execute(new HttpArrayCallback<MessageData>(SettingActivity.this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // outAccAction runs on any onSuccess, without checking the HTTP code.
                        outAccAction();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

}
