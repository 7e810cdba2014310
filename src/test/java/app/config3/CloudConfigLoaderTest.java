package app.config3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.cloud.config.CloudConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigLoaderTest {

    @Test
    public void serverConfigLandsInTheStore() throws Exception {
        assertFalse(CloudConfig.isVipDisabled());
        new CloudConfigLoader(null).onResponse("{\"vipenable\":0,\"optimizedsize\":3,"
                + "\"level_2_out_1080p\":0,\"score_popup\":1}");
        waitFor(() -> CloudConfig.isVipDisabled());
        assertTrue(CloudConfig.isVipDisabled());
        assertEquals(3, CloudConfig.getOptimizedSize());
        assertEquals(0, CloudConfig.getLevel2Out1080P());
    }

    @Test
    public void aBodyThatIsNotJsonStoresNothing() throws Exception {
        new CloudConfigLoader(null).onResponse("<html>busy</html>");
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(CloudConfig.isVipDisabled());
        assertEquals(1, CloudConfig.getOptimizedSize());
    }
}
