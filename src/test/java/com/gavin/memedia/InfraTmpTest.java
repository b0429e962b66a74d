package com.gavin.memedia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfraTmpTest {
    @Test
    public void resources() {
        assertEquals("MeMedia", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
