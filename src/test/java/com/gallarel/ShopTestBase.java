/*
 * Gives the Robolectric screen tests one ShopServer per JVM, and helpers that drive the app's real
 * activities against it. The server answers on its own threads, while the callbacks land on the
 * paused main looper. That is why every helper that causes a request ends in settle, or is
 * followed by waitFor; both alternate looper idling with short sleeps. The server field, the
 * JVM-wide system properties and the login kept by UserUtil are shared by all tests, so
 * startServer resets the per-run properties before each test.
 */
package com.gallarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gallarel.ui.view.ImageClickVerifyView;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the real screens against the stand-in server, started once in this JVM on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * Null until server() first runs. tapPicture and subclasses read it directly, so they rely on
     * startServer having run first.
     */
    protected static ShopServer server;

    /**
     * Synchronized so that only one server is ever started and the properties are set once. The
     * image host property is the base URL with a %s placeholder appended.
     */
    static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start();
            System.setProperty("shop.url", server.baseUrl());
            System.setProperty("shop.image.host", server.baseUrl() + "%s");
        }
        return server;
    }

    @Before
    public void startServer() {
        server();
        // System properties outlive a test. A location or scan text set by one test (Start sets
        // shop.location, and QrManager reads shop.scan) is cleared here before the next test.
        System.clearProperty("shop.location");
        System.clearProperty("shop.scan");
    }

    /** Runs the main looper, with short sleeps for the server's answers, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Ten-second deadline. fail throws AssertionError, which is not an Exception, so the catch
        // below passes it on unchanged; any Exception thrown by the condition is wrapped instead.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                // The sleep gives the server's threads time to answer; whatever they post to the
                // main looper runs at the next idle.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the pending requests come back and the main looper run dry. */
    public static void settle() {
        // A fixed wait, not a condition: 15 rounds of idle plus a 20 ms sleep, at least 300 ms in
        // all. A final idle then runs whatever was posted during the last sleep. Callers that need
        // one particular answer follow this with waitFor.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Gives the intent an explicit component in this package, so a bare new Intent() resolves
        // to the requested activity.
        intent.setClassName("com.gallarel", type.getName());
        // setup() runs create, start and resume and makes the window visible; only then does
        // settle let the first requests come back.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen that activity started last, launched for real. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every shown TextView under the activity's window, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false for a view that is not visible or has a hidden ancestor, so a hidden
        // subtree adds nothing to the text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the picture check's three points, the server's in order (or reversed), in the view's own coordinates. */
    public static void tapPicture(ImageClickVerifyView view, boolean right) {
        // The points are in image pixels, and the scale is the measured view size over the image
        // size. With an image 300 wide drawn 600 wide, sx is 2, and x 10 becomes (10 + 0.5) * 2 =
        // 21, the centre of that pixel.
        int[][] p = server.lastCaptchaPoints();
        float sx = (float) view.getMeasuredWidth() / view.getImageWidth();
        float sy = (float) view.getMeasuredHeight() / view.getImageHeight();
        for (int i = 0; i < 3; i++) {
            int[] at = p[right ? i : 2 - i];
            long t = SystemClock.uptimeMillis();
            // Each point is a single ACTION_DOWN event, with no up event.
            MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (at[0] + 0.5f) * sx, (at[1] + 0.5f) * sy, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A user of the server logged in through the app's own UserUtil. */
    public static String loginAs(String phone) {
        // Calls server() rather than reading the field, so a login works even before startServer
        // has run. The issued token is kept as the User's data.
        String token = server().issueToken(phone);
        User user = new User();
        user.setData(token);
        user.setPhone(phone);
        UserUtil.commitUser(user);
        return token;
    }
}
