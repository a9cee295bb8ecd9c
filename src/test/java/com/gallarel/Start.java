/*
 * Drives the first-launch path with a fixed location, finding each screen through next() from the
 * one before it. It passes the welcome delay by advancing the looper clock, and shot renders the
 * decor view into a PNG under native graphics mode.
 */
package com.gallarel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gallarel.ui.activity.GuidePageActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command (README): the launcher under Robolectric against the stand-in server, through the
 * welcome timer and the first-launch guide to MainActivity, then a screenshot into target/.
 * Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ShopTestBase {
    @Test
    public void start() throws Exception {
        System.setProperty("shop.location", "30.6586,104.0648,成都市");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // idleFor moves the main looper's clock 3 seconds ahead, so the welcome timer fires
        // without that much real time passing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuidePageActivity guide = next(welcome, GuidePageActivity.class);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2, false);
        click(guide, R.id.guide_start_btn);
        MainActivity main = next(guide, MainActivity.class);
        // Twenty settle rounds, at least 6 seconds of real time, for the home screen's requests
        // and images to come back.
        for (int i = 0; i < 20; i++) {
            settle();
        }
        File out = new File("target/start-main.png");
        shot(main, out);
        System.out.println("[start] screenshot: " + out.getAbsolutePath());
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        out = new File("target/start-main-goods.png");
        shot(main, out);
        System.out.println("[start] screenshot, home list scrolled to its goods: " + out.getAbsolutePath());
    }

    static void shot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws for a zero width or
        // height. FileOutputStream also fails if target/ does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
