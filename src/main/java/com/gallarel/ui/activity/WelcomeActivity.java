/*
 * Splash screen that waits two seconds with a CountDownTimer and then replaces itself with the
 * next screen. On the first launch it sets the "isInitApp" preference and opens the guide page;
 * after that it opens the main screen directly.
 */
package com.gallarel.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.gallarel.APPlication;
import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;

/**
 * 启动欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
    private SharedPreferences sp;
    private CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            sp = APPlication.getInstance().sp;
            // The flag is written before leaving the screen, so the guide page is shown only on
            // the first launch.
            if (sp.getBoolean("isInitApp", false)) {
                skip(MainActivity.class, true);
            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isInitApp", true);
                editor.commit();
                skip(GuidePageActivity.class, true);
            }
        }
    };

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //隐藏顶部标题栏
        v.setVisible(R.id.toolbar_layout, false);
        timer.start();
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps it from firing and starting another screen after this one is
        // destroyed.
        timer.cancel();
    }
}
