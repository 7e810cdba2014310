package app.cloud.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefUtilTest {

    @Test
    public void valuesComeBackWithTheTypeOfTheDefault() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals(true, PrefUtil.get(context, "guide", true));
        PrefUtil.put(context, "guide", false);
        PrefUtil.put(context, "level", 3);
        PrefUtil.put(context, "cfg", "title", "hello");
        assertEquals(false, PrefUtil.get(context, "guide", true));
        assertEquals(3, PrefUtil.get(context, "level", 0));
        assertEquals(5L, PrefUtil.get(context, "missing", 5L));
        assertEquals("hello", PrefUtil.get(context, "cfg", "title", ""));
        // another file does not see the value
        assertEquals("", PrefUtil.get(context, "title", ""));
    }
}
