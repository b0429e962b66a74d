/*
 * Drives the startup screens and the screen-unlock broadcast under Robolectric, with the server
 * rule running around every test. Each test builds an activity or sends a broadcast and lets the
 * main looper run the work it posted. It then reads what was started through the application's
 * shadow, and what was stored in preferences or in the UserAction table. nextStarted removes each
 * started activity it reads, so every assertion uses up the intent it checks. The splash tests
 * move the looper clock 3000 ms so that the splash's delayed navigation runs.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ConditionChecker;
import com.gavin.memedia.util.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The old start screens and the unlock receiver, which nothing in the current version opens. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {
    /**
     * Set up before each test and torn down after it; the third unlock in the last test sends a
     * report that needs it.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The Robolectric application the screens run in; its shadow records started activities and
     * services, and the preferences checked here are read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the oldest activity start not yet read, or null when none is
     * queued; because the intent is removed, two calls in a row can give different answers.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void guideLeavesOnlyWithTheBoxTickedThenOpensLoginWhenLoggedOut() {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // Runs the tasks the guide posted during setup, so the checkbox starts out ticked before
        // the test changes it.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox box = guide.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        // Unticking shows the guide tip, and the click below must then be refused: a toast, no
        // activity started and the guide-shown flag still false.
        box.setChecked(false);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_tip).getVisibility());
        guide.findViewById(R.id.guide_button).performClick();
        assertEquals(app.getString(R.string.guide_check_tip), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(CommonUtils.isUserGuideShown(app));

        // With the box ticked the same button goes on: LoginActivity opens because no user is
        // logged in here, the flag is set and the guide finishes.
        box.setChecked(true);
        guide.findViewById(R.id.guide_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(CommonUtils.isUserGuideShown(app));
        assertTrue(guide.isFinishing());
        // Exactly two UserAction rows with this action code must exist after the two clicks above.
        assertEquals(2, new Select().from(UserAction.class).where("ActionCode=?", "20000394").execute().size());
    }

    @Test
    public void welcomeVideoSkipMarksTheGuideShownAndOpensMain() {
        // Every data source reports a 10000 ms duration with no preparation delay, so the welcome
        // video can prepare in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        UserGuideActivityV250 welcome = Robolectric.buildActivity(UserGuideActivityV250.class).setup().get();
        // Setup alone starts nothing: the welcome screen waits for the skip button.
        assertNull(nextStarted());
        welcome.findViewById(R.id.directly_enter_app).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(CommonUtils.isUserGuideShown(app));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void oldSplashAsksTheNoticeThenOpensTheGuideOnTheFirstRun() {
        // On a first run the splash shows the security notice, which ShadowDialog returns as the
        // latest dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.cb_security_info)).setChecked(true);
        // Ticking the box and then pressing the left button must clear the notice requirement.
        notice.findViewById(R.id.btn_left).performClick();
        assertFalse(ConditionChecker.needSecurityNotice(app));
        // Moves the looper clock 3000 ms so the splash's delayed step runs; because the guide has
        // not been shown, it must open UserGuideActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(UserGuideActivity.class.getName(), nextStarted());
    }

    @Test
    public void oldSplashSendsALoggedOutUserWhoSawTheGuideToLogin() {
        // Both conditions are set in advance: no notice is needed, and the guide flag under the
        // key CommonUtils builds is already true. After the 3000 ms wait, only the login state
        // decides the next screen.
        ConditionChecker.setNeedSecurityNotice(app, false);
        PreferencesHelper.putValue(app, CommonUtils.getUserGuideKey(app), true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void unlockStartsTheActionCommitOnceADayAndReportsTheInstallFromTheThirdUnlock() throws Exception {
        // Captured on the third unlock once its report has been stored; the fourth unlock is
        // checked against it.
        long installTime = 0L;
        for (int i = 1; i <= 4; i++) {
            // Moves the looper clock one minute before each unlock; the daily count checks below
            // assume that all four unlocks fall on one day.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // Lets the receiver's posted work finish before the started service and the
            // preferences are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            // Only the first unlock starts CommitUserActionService; unlocks 2 to 4 start no
            // service.
            assertEquals(i == 1 ? CommitUserActionService.class.getName() : null,
                    service == null ? null : service.getComponent().getClassName());
            // The daily unlock counter equals the loop index: 1, 2, 3, then 4.
            assertEquals((Object) i, PreferencesHelper.getValue(app, "unlock_screen_count_today", 0));
            if (i == 3) {
                // The report goes over the network, so the test waits until the position flag
                // reads 1 before it reads the stored time.
                StandInServerRule.await(() -> PreferencesHelper.getValue(app, "has_submmit_postion", -1) == 1);
                installTime = PreferencesHelper.getValue(app, "has_submmit_install_app_time", 0L);
            }
            // Before the third unlock the stored time is still 0; from the third unlock on it
            // equals the captured value, so the fourth unlock does not overwrite it.
            assertEquals(i < 3 ? 0L : installTime, (long) PreferencesHelper.getValue(app, "has_submmit_install_app_time", 0L));
        }
        // A non-zero value shows that the third unlock really stored a time.
        assertTrue(installTime != 0L);
    }
}
