package com.obmetra.easy.mp3cutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmetra.easy.mp3cutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Scanner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityMPCutterTest {

    /** The screen that the activity started, checked to be of the given class. */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstLaunchStoresFlagAndLaterLaunchGoesToSplash() {
        FirstActivityMPCutter first = Robolectric.setupActivity(FirstActivityMPCutter.class);
        assertFalse(first.isFinishing());
        assertTrue(first.getSharedPreferences("ActivityPREF", 0).getBoolean("activity_executed", false));

        FirstActivityMPCutter later = Robolectric.setupActivity(FirstActivityMPCutter.class);
        started(later, SplashActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void privacyPolicyButtonShowsThePolicy() throws Exception {
        FirstActivityMPCutter first = Robolectric.setupActivity(FirstActivityMPCutter.class);
        first.findViewById(R.id.accept_priv_btn).performClick();
        Intent intent = started(first, WebViewActivityMPCutter.class);

        Activity policy = Robolectric.buildActivity(WebViewActivityMPCutter.class, intent).setup().get();
        ViewGroup content = (ViewGroup) policy.findViewById(android.R.id.content);
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        Scanner page = new Scanner(policy.getAssets().open("privacy_policy.html")).useDelimiter("\\A");
        assertTrue(page.next().contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void continueOpensSplashWhichOpensTheList() {
        FirstActivityMPCutter first = Robolectric.setupActivity(FirstActivityMPCutter.class);
        first.findViewById(R.id.button_continuetoapp).performClick();
        Intent intent = started(first, SplashActivity.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        started(splash, MusicListActivity.class);
        assertTrue(splash.isFinishing());
    }
}
