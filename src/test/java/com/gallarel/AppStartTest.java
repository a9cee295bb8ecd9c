/*
 * Checks what happens as the app starts and across its main tabs. A first start goes from the
 * welcome screen to the guide and later starts go to the main screen. Each bottom tab shows its
 * own fragment. Network or parse failures end in a toast instead of a crash. Broadcast receivers
 * registered by the home pages are unregistered as their pages and the activity go away.
 * OkHttpUtils' client is swapped for one whose interceptor fails or returns a fixed page, so no
 * request reaches the network.
 */
package com.gallarel;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gallarel.ui.activity.GuidePageActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.WelcomeActivity;
import com.gallarel.ui.fragment.HomeCartFragment;
import com.gallarel.ui.fragment.HomeIndexFragment;
import com.gallarel.ui.fragment.HomeItemHomeFragment;
import com.gallarel.ui.fragment.HomeMyFragment;
import com.gallarel.ui.fragment.HomeShopFragment;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends ShopTestBase {

    /**
     * The main looper is moved forward three seconds so the welcome screen's delayed hand-off
     * runs, then the activity it started is checked to be of the expected class.
     */
    private static <T extends android.app.Activity> T afterWelcome(Class<T> expected) {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(welcome, expected);
    }

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesOpenTheFourTabs() {
        GuidePageActivity guide = afterWelcome(GuidePageActivity.class);
        // Accepts either a guide that already finished or one still showing its pager.
        assertTrue(guide.isFinishing() || guide.findViewById(R.id.guide_pager) != null);

        MainActivity main = afterWelcome(MainActivity.class);
        int[] tabs = {R.id.main_rb1, R.id.main_rb2, R.id.main_rb3, R.id.main_rb4};
        Class<?>[] fragments = {HomeIndexFragment.class, HomeShopFragment.class, HomeCartFragment.class, HomeMyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // Each tab button's tag is the tag of its fragment, so the lookup finds the fragment
            // that tab shows; the shown one must be of the listed class and visible.
            String tag = (String) main.findViewById(tabs[i]).getTag();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tag);
            assertTrue(tag, fragments[i].isInstance(shown) && shown.isVisible());
        }
    }

    @Test
    public void withTheNetworkDownEachTabOpensAndTheErrorIsToasted() {
        // Every request now throws an IOException inside the interceptor, so all three tabs' loads
        // fail.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("network down");
        }).build());
        MainActivity main = launch(MainActivity.class);
        for (int tab : new int[]{R.id.main_rb2, R.id.main_rb3, R.id.main_rb4}) {
            click(main, tab);
        }
        assertEquals(main.getString(R.string.string9001), toast());
        assertFalse(main.isFinishing());

        // a success status with a page that isn't JSON goes the same way
        ShadowToast.reset();
        // A 200 response whose body is HTML must take the same path as the network error and show
        // the same toast.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>proxy</html>")).build()).build());
        main = launch(MainActivity.class);
        click(main, R.id.main_rb2);
        assertEquals(main.getString(R.string.string9001), toast());
    }

    @Test
    public void receiversGoWithTheirScreens() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName("com.gallarel", MainActivity.class.getName())).setup();
        settle();
        MainActivity main = c.get();
        HomeIndexFragment index = (HomeIndexFragment) main.getSupportFragmentManager()
                .findFragmentByTag((String) main.findViewById(R.id.main_rb1).getTag());
        index.OnLocatingReturnCity("广州市"); // the city dialog's answer: a new home page replaces the old one
        settle();
        ViewPager pager = index.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(3); // the pager drops the home page, then adds it again
        settle();
        pager.setCurrentItem(0);
        settle();
        // After the home page is dropped and added again only one receiver of its type is left, so
        // the dropped page unregistered its own.
        assertEquals(1, receivers(HomeItemHomeFragment.HomeEventBroadcastReceiver.class));
        c.pause().stop().destroy();
        // Destroying the activity leaves no app receiver of any type registered.
        assertEquals(0, receivers(BroadcastReceiver.class));
    }

    /**
     * Counts registered receivers of the given type, keeping only classes in com.gallarel so
     * receivers the platform or libraries register are left out.
     */
    private static int receivers(Class<?> type) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(w.broadcastReceiver) && w.broadcastReceiver.getClass().getName().startsWith("com.gallarel")) n++;
        }
        return n;
    }
}
