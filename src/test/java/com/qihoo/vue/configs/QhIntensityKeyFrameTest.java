package com.qihoo.vue.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class QhIntensityKeyFrameTest {

    @Test
    public void intensityIsInterpolatedBetweenKeysAndHeldOutside() {
        QhIntensityKeyFrame keys = new QhIntensityKeyFrame();
        keys.addKeyFrameData(1000, 0.2);
        keys.addKeyFrameData(3000, 1.0);

        assertEquals(0.6, keys.getTempKeyFrameDataByTime(2000), 1e-9);
        assertEquals(0.2, keys.getTempKeyFrameDataByTime(0), 1e-9);
        assertEquals(1.0, keys.getTempKeyFrameDataByTime(5000), 1e-9);
        assertEquals(-1.0, new QhIntensityKeyFrame().getTempKeyFrameDataByTime(0), 1e-9);
    }

    @Test
    public void secondHalfOfASplitKeepsOnlyItsOwnKeys() {
        QhIntensityKeyFrame keys = new QhIntensityKeyFrame();
        keys.addKeyFrameData(500, 0.1);
        keys.addKeyFrameData(2500, 0.9);
        keys.addKeyFrameData(6000, 0.5);

        // split at 2000 ms of a clip playing 0..4000: the second half starts at 2001
        keys.moveKeyFrames(2001);
        keys.removeDisabledKeyFrames(2001, 4000);

        assertEquals(1, keys.mapKeyFrameDatas.size());
        assertEquals(0.9, keys.mapKeyFrameDatas.get(499L), 1e-9);
        assertFalse(keys.mapKeyFrameDatas.containsKey(3999L));
    }

    @Test
    public void aClonedPipKeepsItsTimes() {
        QhEffectFilter.EffectProjectBean.PipListBean pip = new QhEffectFilter.EffectProjectBean.PipListBean();
        pip.layer_blend = new QhEffectFilter.EffectProjectBean.PipListBean.LayerBlendBean();
        pip.beginTime = 200;
        pip.endTime = 900;
        pip.startOffsetTime = 300;
        QhEffectFilter.EffectProjectBean.PipListBean copy = pip.clone();
        assertEquals(700, copy.getDuration());
        assertEquals(300, copy.startOffsetTime);
    }

    @Test
    public void lutStrengthIsKeptWhenTheUsersStrengthIsZero() {
        QhLut lut = new QhLut();
        lut.setLutIntensity(0.8);
        lut.intensity = 5;
        assertEquals(0.8, lut.getTmpLutIntensity(0.4), 1e-9);
        lut.intensity = 0;
        assertEquals(0.8, lut.getTmpLutIntensity(0.4), 1e-9);
    }
}
