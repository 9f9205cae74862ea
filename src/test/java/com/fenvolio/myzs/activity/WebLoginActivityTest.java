package com.fenvolio.myzs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLoginActivityTest {

    @Test
    public void showsTheAboutPage() {
        WebLoginActivity about = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        assertEquals("https://portal.example/Account/About", shadowOf(about.webLayout.getWebView()).getLastLoadedUrl());
    }
}
