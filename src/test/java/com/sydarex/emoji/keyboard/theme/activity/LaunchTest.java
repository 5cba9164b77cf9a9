/*
 * Starts MainActivity from the launcher with Robolectric and checks what that builds: the splash
 * started for result and its timed close, the toolbar acting as action bar with its menu, the
 * preview pager's images and dots, the banner view, and a swipe that moves both the pager and the
 * indicator. launch() is also used by the other test classes in this package.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.sydarex.emoji.keyboard.theme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** Records the dots an indicator draws: their x and whether each is filled. */
    static class DotCanvas extends Canvas {
        final List<Float> xs = new ArrayList<>();
        final List<Boolean> filled = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            xs.add(cx);
            // The indicator's fill paint keeps the default FILL style, while its stroke paint is
            // set to STROKE, so the style tells the two kinds of dot apart.
            filled.add(paint.getStyle() == Paint.Style.FILL);
        }
    }

    static MainActivity launch() {
        // setup() runs create, start and resume, so the layout and any dialog shown at launch
        // already exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    static DotCanvas drawDots(MainActivity activity) {
        DotCanvas canvas = new DotCanvas();
        // draw() calls the indicator's onDraw, which draws one circle per adapter page onto the
        // recording canvas.
        activity.findViewById(R.id.circle_page_indicator).draw(canvas);
        return canvas;
    }

    @Test
    public void launchShowsSplashToolbarPreviewsAndBanner() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // Lets posted main-looper work run before the started activities are read.
        ShadowLooper.idleMainLooper();

        Intent splashIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // Robolectric only records the activity it was asked to start, so the splash is built here
        // from the captured intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertFalse(splash.isFinishing());
        // Moving the looper on five seconds passes the 1.5 second delay, so the splash's finish()
        // has run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getActionBar());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));

        ViewPager pager = activity.findViewById(R.id.preview_pager);
        // The expected order is not numeric, since preview 5 comes third.
        int[] expected = {R.drawable.preview_1, R.drawable.preview_2, R.drawable.preview_5, R.drawable.preview_3, R.drawable.preview_4};
        assertEquals(expected.length, pager.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Each page view is an ImageView, which lets its drawable's resource id be checked.
            ImageView page = (ImageView) pager.getAdapter().instantiateItem(new FrameLayout(activity), i);
            assertEquals(expected[i], shadowOf(page.getDrawable()).getCreatedFromResId());
        }
        assertEquals(expected.length, drawDots(activity).xs.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mopub_banner_view).getVisibility());

        controller.pause().stop().destroy();
    }

    @Test
    public void swipeOnContainerMovesOnePageAndIndicatorFollows() {
        MainActivity activity = launch();
        // Lets pending main-looper work run before the touches are sent.
        ShadowLooper.idleMainLooper();
        View container = activity.findViewById(R.id.preview_pager_container);
        ViewPager pager = activity.findViewById(R.id.preview_pager);
        long now = SystemClock.uptimeMillis();
        float y = container.getHeight() / 2f;
        // The touches go to the container rather than the pager. The finger moves from 5px short
        // of the right edge to x = 5, which is more than a third of the width, so the pager moves
        // one page forward.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, container.getWidth() - 5, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, y, 0));

        assertEquals(1, pager.getCurrentItem());
        DotCanvas dots = drawDots(activity);
        // Only dot 1 is filled after the swipe.
        assertTrue(dots.filled.get(1));
        assertEquals(1, dots.filled.stream().filter(filled -> filled).count());
    }
}
