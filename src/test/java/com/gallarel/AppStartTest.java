package com.gallarel;

import android.support.v4.app.Fragment;

import com.gallarel.ui.activity.GuidePageActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.WelcomeActivity;
import com.gallarel.ui.fragment.HomeCartFragment;
import com.gallarel.ui.fragment.HomeIndexFragment;
import com.gallarel.ui.fragment.HomeMyFragment;
import com.gallarel.ui.fragment.HomeShopFragment;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.io.IOException;

import java.time.Duration;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends ShopTestBase {

    private static <T extends android.app.Activity> T afterWelcome(Class<T> expected) {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(welcome, expected);
    }

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesOpenTheFourTabs() {
        GuidePageActivity guide = afterWelcome(GuidePageActivity.class);
        assertTrue(guide.isFinishing() || guide.findViewById(R.id.guide_pager) != null);

        MainActivity main = afterWelcome(MainActivity.class);
        int[] tabs = {R.id.main_rb1, R.id.main_rb2, R.id.main_rb3, R.id.main_rb4};
        Class<?>[] fragments = {HomeIndexFragment.class, HomeShopFragment.class, HomeCartFragment.class, HomeMyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            String tag = (String) main.findViewById(tabs[i]).getTag();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tag);
            assertTrue(tag, fragments[i].isInstance(shown) && shown.isVisible());
        }
    }

    @Test
    public void withTheNetworkDownEachTabOpensAndTheErrorIsToasted() {
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("network down");
        }).build());
        MainActivity main = launch(MainActivity.class);
        for (int tab : new int[]{R.id.main_rb2, R.id.main_rb3, R.id.main_rb4}) {
            click(main, tab);
        }
        assertEquals(main.getString(R.string.string9001), toast());
        assertFalse(main.isFinishing());
    }
}
