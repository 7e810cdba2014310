package com.media.editor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import app.notification.NotificationNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A notification handed to the navigator reaches NotificationReceiver, which opens the app with the notification's extras. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    @Test
    public void notificationOpensTheAppWithItsExtras() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent push = new Intent().putExtra("notification_type", 3).putExtra("notification_url", "http://127.0.0.1/page");
        new NotificationNavigator().handleReceive(app, push);
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Bundle extras = started.getBundleExtra("from_notification");
        assertEquals(3, extras.getInt("notification_type"));
        assertEquals("http://127.0.0.1/page", extras.getString("notification_url"));
    }
}
