/*
 * Drives CommonWebViewActivity through the Navigator calls that open it and checks how the screen
 * reacts to WebView callbacks. The tests call those callbacks by hand through Robolectric's
 * ShadowWebView. Each test calls Navigator on a plain host activity, and next() builds the real
 * screen from the intent that was started. The tests then call the chrome and page clients that
 * the activity installed, as a WebView would, and read back the title, the visibility and the last
 * URL loaded.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The common web page screen as Navigator opens it: agreement, logistics and other in-app pages. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the next intent the application started and fails unless it targets
     * CommonWebViewActivity. It then builds and sets up that activity with the intent, so the
     * extras are read as on a real launch.
     */
    private Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void agreementKeepsItsTitleAndDialsPhoneLinks() {
        Navigator.getNavigator(host).openAgreement(host);
        Activity a = next();
        WebView web = (WebView) a.findViewById(R.id.aggrement);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ServerUrls.getLicenseUrl(), shadow.getLastLoadedUrl());
        assertEquals("用户协议", title(a));

        // A page title coming from the web content must not replace the agreement's own title.
        shadow.getWebChromeClient().onReceivedTitle(web, "觅媒用户协议");
        assertEquals("用户协议", title(a));
        // For a tel: link the client returns true, so the WebView does not load it; the activity
        // starts a dial intent instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void sharedPageTakesPageTitleAndGetsScript() {
        Navigator.getNavigator(host).openWebView(host, "http://127.0.0.1/page.html", R.string.show_logistics, true, true);
        Activity a = next();
        WebView web = (WebView) a.findViewById(R.id.aggrement);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("查看物流", title(a));
        shadow.getWebChromeClient().onReceivedTitle(web, "顺丰快递");
        assertEquals("顺丰快递", title(a));
        // When a page finishes without an error, the WebView stays shown and the activity loads a
        // javascript: URL that adds a script element to the page.
        shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/page.html");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:var script=document.createElement('script')"));
    }

    @Test
    public void failedPageIsHidden() {
        Navigator.getNavigator(host).openLogistics(host, "http://127.0.0.1/none.html");
        Activity a = next();
        WebView web = (WebView) a.findViewById(R.id.aggrement);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error is reported before onPageFinished, in
        // the order a WebView uses.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://127.0.0.1/none.html");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/none.html");
        assertEquals(View.GONE, web.getVisibility());
        // After an error no script is injected, so the last loaded URL is still the page itself.
        assertEquals("http://127.0.0.1/none.html", shadowOf(web).getLastLoadedUrl());
    }
}
