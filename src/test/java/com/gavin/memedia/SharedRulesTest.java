/*
 * Pins down behaviour of the shared classes behind many screens: the title host activity with its
 * failure view and retry, MMResponseHandler's error codes and messages, the client code kept after
 * the first request, and the personal centre's cache size. send issues a request through a
 * RequestSender subclass and waits until the test's handler writes into outcome. Several tests
 * stop the server to force the failure paths. The one-element array lets the anonymous handler
 * write a result the test can read.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.MMRequest;
import com.gavin.memedia.util.AppUtils;

import cz.msebera.android.httpclient.Header;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Rules of the shared classes the screens rest on: the title host and the response handler. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** What a response handler was told: the parsed answer, or the error code and message. */
    private final String[] outcome = new String[1];

    /**
     * Writes "parsed <resultCode>" on success or "<code> <message>" on error; as
     * errorCodesOfTheHandler shows, getErrorMessage falls back to fail_with_server when the
     * message is empty.
     */
    private final MMResponseHandler<MMResponse> handler = new MMResponseHandler<MMResponse>(MMResponse.class, app) {
        @Override
        public void onParsed(int statusCode, Header[] headers, MMResponse response) {
            outcome[0] = "parsed " + response.header.resultCode;
        }

        @Override
        public void onError(int code, String message) {
            outcome[0] = code + " " + getErrorMessage(message);
        }
    };

    /** Posts as the app's API classes do, and waits for the handler's outcome. */
    private String send(String path) throws Exception {
        // Clearing first makes the await wait for this request's answer, not an earlier one.
        outcome[0] = null;
        // The instance initializer calls sendRequest from inside a subclass, the way the app's API
        // classes send.
        new RequestSender<MMRequest>(app) {
            {
                sendRequest(path, new MMRequest(), handler);
            }
        };
        StandInServerRule.await(() -> outcome[0] != null);
        return outcome[0];
    }

    private UserAssetDetailActivity openAssetDetail() throws Exception {
        // PromotionDetailActivity opens it with a plain intent; with the server down its load fails.
        server.server.stop();
        // The activity is built with a plain intent, with no extras.
        UserAssetDetailActivity a = Robolectric.buildActivity(UserAssetDetailActivity.class,
                new Intent(app, UserAssetDetailActivity.class)).setup().get();
        // The failure view appears only after the request has failed, so the test waits for it.
        StandInServerRule.await(() -> a.findViewById(R.id.load_fail_view).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void hostShowsTitleFragmentsFailureRetryAndBack() throws Exception {
        UserAssetDetailActivity a = openAssetDetail();
        assertEquals(app.getString(R.string.user_asset_detail_title),
                ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.fail_with_server), ShadowToast.getTextOfLatestToast());

        // Resetting makes the later toast check see only the retry's toast.
        ShadowToast.reset();
        a.findViewById(R.id.load_fail_view).performClick(); // retry reaches the fragment's reload
        // The retry hides the failure view at once; the reload then fails against the stopped
        // server and shows it again.
        assertEquals(View.GONE, a.findViewById(R.id.load_fail_view).getVisibility());
        StandInServerRule.await(() -> a.findViewById(R.id.load_fail_view).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.fail_with_server), ShadowToast.getTextOfLatestToast());

        // The left title button finishes the activity.
        a.findViewById(R.id.left_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void retryWithoutNetworkKeepsTheFailure() throws Exception {
        UserAssetDetailActivity a = openAssetDetail();
        // A null active network makes the app see itself offline, so the retry toasts fail and
        // keeps the failure view without sending.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.load_fail_view).performClick();
        assertEquals(app.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_fail_view).getVisibility());
    }

    @Test
    public void firstRequestFetchesAndKeepsTheClientCode() throws Exception {
        // No client code exists before the first request; null and empty are both accepted.
        assertTrue(AppUtils.getClientCode(app) == null || AppUtils.getClientCode(app).isEmpty());
        // The first request fetches a client code beginning with C and keeps it.
        assertEquals("parsed 0", send("/Common/UserSettingGet"));
        String code = AppUtils.getClientCode(app);
        assertTrue(code.startsWith("C"));
        // a refused request (not logged in) still reaches onParsed with its code
        assertEquals("parsed 401", send("/Account/UserInfoSearch"));
        assertEquals(code, AppUtils.getClientCode(app));
    }

    @Test
    public void errorCodesOfTheHandler() throws Exception {
        // The topic list URL with the server base cut off gives a path whose answer does not parse
        // as an MMResponse, which is reported as CODE_PARSE_ERROR.
        String page = ServerUrls.getTopicListUrl(1).replace(System.getProperty("memedia.server"), "");
        assertEquals(MMResponseHandler.CODE_PARSE_ERROR + " " + app.getString(R.string.fail_with_server), send(page));

        // Calling onSuccess directly: a nonzero resultCode such as -9 becomes CODE_SERVER_ERROR
        // with the server's resultText.
        handler.onSuccess(200, null, "{\"header\":{\"resultCode\":-9,\"resultText\":\"登录已失效\"}}");
        assertEquals(MMResponseHandler.CODE_SERVER_ERROR + " 登录已失效", outcome[0]);
        // A nonzero code with empty resultText falls back to fail_with_server.
        handler.onSuccess(200, null, "{\"header\":{\"resultCode\":1,\"resultText\":\"\"}}");
        assertEquals(MMResponseHandler.CODE_SERVER_ERROR + " " + app.getString(R.string.fail_with_server), outcome[0]);

        // With the server stopped the connection itself fails, which is reported as CODE_FAILURE.
        server.server.stop();
        assertEquals(MMResponseHandler.CODE_FAILURE + " " + app.getString(R.string.fail_with_server), send("/Common/UserSettingGet"));
    }

    @Test
    public void personalCentreShowsTheCacheSizeInKilobytes() throws Exception {
        // The two files add up to 1024 + 512 = 1536 bytes, which the personal centre must show as
        // 1.5KB.
        File dir = ContextCompat.getExternalCacheDirs(app)[0];
        dir.mkdirs();
        Files.write(new File(dir, "a.tmp").toPath(), new byte[1024]);
        Files.write(new File(dir, "b.tmp").toPath(), new byte[512]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(host).openPersonalCenter(host);
        UserPersonalCenterActivity a = RewardMallTest.start(UserPersonalCenterActivity.class);
        TextView size = (TextView) a.findViewById(R.id.tv_cache_number);
        // The size is computed asynchronously, so the test polls the text until it matches.
        StandInServerRule.await(() -> "1.5KB".equals(size.getText().toString()));
    }
}
