/*
 * Builds WebBrowserActivity under Robolectric from an intent that carries a WebBrowserExtra
 * holding a URL and a title, then checks the screen that results. One test reads the title view
 * and the URL the WebView was asked to load; the other shows that an empty URL makes the activity
 * finish during start-up.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gavin.memedia.params.WebBrowserExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser is created from the app's own layout, with its title and page. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
    @Test
    public void showsTitleAndLoadsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra(WebBrowserExtra.KEY, WebBrowserExtra.of("http://127.0.0.1/page.html", "帮助"));
        // setup() runs the whole start-up (create, start, resume and show), so every check below
        // sees the screen after it has fully started.
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertEquals("帮助", ((TextView) activity.findViewById(R.id.web_page_title)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertNotNull(webView);
        // The WebView shadow records the last URL passed to loadUrl without any network access, so
        // this checks that the URL from the extra reached the WebView unchanged.
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra(WebBrowserExtra.KEY, WebBrowserExtra.of("", "帮助"));
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        // isFinishing is true only if finish() was called during the start-up that setup() ran,
        // here because the URL is empty.
        assertTrue(activity.isFinishing());
    }
}
