/*
 * Runs RangeProbe against the local media server and turns its callback into a plain result
 * string. probe() sends the request, waits until one of the two callbacks has filled the one-slot
 * array, and returns "ok" or "failed". The server address comes from the memedia.server system
 * property.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;

import com.gavin.memedia.http.RangeProbe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Range probe the video screen and the downloads use, against the stand-in's media files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private String probe(String path) throws Exception {
        // One-element array, because the anonymous callback can only capture effectively final
        // locals; null means no answer yet.
        final String[] answer = new String[1];
        new RangeProbe().probeUrl(RuntimeEnvironment.getApplication(), System.getProperty("memedia.server") + path,
                new RangeProbe.ProbeCallback() {
                    @Override
                    public void onProbeSuccess(String url) {
                        answer[0] = "ok";
                    }

                    @Override
                    public void onProbeFailure(String url) {
                        answer[0] = "failed";
                    }
                });
        StandInServerRule.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void probeOfServedVideoSucceeds() throws Exception {
        assertEquals("ok", probe("/media/video/2001.mp4"));
    }

    @Test
    public void probeAnsweredWithErrorFails() throws Exception {
        assertEquals("failed", probe("/media/video/none.txt"));
    }
}
