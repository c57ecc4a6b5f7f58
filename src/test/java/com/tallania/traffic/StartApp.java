/*
 * Runs the launcher path by hand: splash, its hand-over, then home built with the intent the
 * splash started; output goes to standard output, not to asserts.
 */
package com.tallania.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher activity and prints what the home screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds covers the splash delay; if no activity had started, next would be null and
        // the getComponent call below would throw.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling runs posted work so the views are filled before they are printed.
        ShadowLooper.idleMainLooper();
        System.out.println("splash closed: " + splash.isFinishing() + ", now showing "
                + next.getComponent().getShortClassName());
        System.out.println("today: " + main.dayTrafficView.getText());
        System.out.println("this month: " + main.monthTrafficView.getText());
        System.out.println("gauge: " + main.waterWaveProgress.getContentDescription());
    }
}
