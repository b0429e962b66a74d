/*
 * Starts each of the older fragment-based screens through start, which checks that the screen
 * stays open, has a fragment view and shows a title. Some tests go further: feedback checking and
 * sending, committing a task, saving labels, the promotion web page and the verify-code page.
 * Requests go to the server rule's server, and screens that need a user log in first through
 * RewardMallTest.login. The @After wait gives responses to requests sent at startup time to arrive
 * before the next test begins.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.core.PromotionInfo;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.UserTaskManager;
import com.gavin.memedia.http.model.reponse.AnnouncementList;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;
import com.gavin.memedia.http.model.reponse.HttpUserTaskList;
import com.gavin.memedia.util.AppUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The screens of earlier versions that nothing in 3.1.0 opens: each starts and shows its page. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * Set up before each test and torn down after it; it also holds the feedback the server
     * received.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The Robolectric application; its shadow records the activities these screens start.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Lets the requests a screen sent on start answer within its own test, not in the next one. */
    @After
    public void settle() throws Exception {
        // await is used here as a timed wait: its condition turns true only after 300 ms of
        // wall-clock time, so every test lasts at least that long.
        long end = System.currentTimeMillis() + 300;
        StandInServerRule.await(() -> System.currentTimeMillis() > end);
    }

    <T extends BaseFragmentActivity> T start(Class<T> cls, Intent intent) {
        // setClass adds the component to whatever intent the test built, so callers pass only
        // extras.
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        assertFalse(activity.isFinishing());
        // The screen's current fragment must have created its view by the end of setup.
        assertNotNull(activity.currentFragment.getView());
        // Every screen here must have a TextView with id title and non-empty text.
        assertFalse(((TextView) activity.findViewById(R.id.title)).getText().toString().isEmpty());
        return activity;
    }

    @Test
    public void setting() {
        start(SettingActivity.class, new Intent());
    }

    @Test
    public void personalPhotoChoose() {
        start(PersonalPhotoChooseActivity.class, new Intent());
    }

    @Test
    public void announcement() {
        start(AnnouncementActivity.class, new Intent());
    }

    @Test
    public void announcementItem() {
        // The announcement goes in as an extra under this key, and its body must appear in
        // page_text.
        AnnouncementList.Announcement announcement = new AnnouncementList.Announcement();
        announcement.messageTitle = "停服公告";
        announcement.messageBody = "今晚维护两小时。";
        AnnouncementItemActivity activity = start(AnnouncementItemActivity.class,
                new Intent().putExtra("com.gavin.memedia.announcement_item", announcement));
        assertEquals("今晚维护两小时。", ((TextView) activity.findViewById(R.id.page_text)).getText().toString());
    }

    @Test
    public void aboutUs() {
        start(AboutUsActivity.class, new Intent());
    }

    @Test
    public void attentionWX() {
        start(AttentionWXActivity.class, new Intent());
    }

    @Test
    public void help() {
        start(HelpActivity.class, new Intent());
    }

    @Test
    public void incomeGuarantee() {
        start(IncomeGuaranteeActivity.class, new Intent());
    }

    @Test
    public void feedBackRefusesEmptyText() {
        FeedBackActivity activity = start(FeedBackActivity.class, new Intent());
        ((TextView) activity.findViewById(R.id.feedback_content)).setText("  ");
        // Text made only of spaces counts as empty: a toast is shown and the commit button stays
        // enabled so the user can try again.
        activity.findViewById(R.id.feedback_commit).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.feedback_commit).isEnabled());
    }

    @Test
    public void feedBackSendsTheText() throws Exception {
        RewardMallTest.login(server, 0);
        FeedBackActivity activity = start(FeedBackActivity.class, new Intent());
        ((TextView) activity.findViewById(R.id.feedback_content)).setText("视频加载太慢");
        activity.findViewById(R.id.feedback_commit).performClick();
        // The screen finishes once sending completes; the server then holds exactly this text for
        // the logged-in phone.
        StandInServerRule.await(activity::isFinishing);
        assertEquals(Collections.singletonList("视频加载太慢"), server.server.feedback(RewardMallTest.PHONE));
    }

    @Test
    public void inviteFriend() {
        start(InviteFriendActivity.class, new Intent());
    }

    @Test
    public void userAssetDetail() {
        start(UserAssetDetailActivity.class, new Intent());
    }

    @Test
    public void userInviteAssetDetail() {
        start(UserInviteAssetDetailActivity.class, new Intent());
    }

    @Test
    public void userTask() {
        start(UserTaskActivity.class, new Intent());
    }

    @Test
    public void settingForPhoneCommitsTheCurrentTask() throws Exception {
        RewardMallTest.login(server, 0);
        UserTaskManager tasks = UserTaskManager.getInstance(app);
        // The task list arrives after login, so the test waits until a current task exists before
        // reading it.
        StandInServerRule.await(tasks::hasCurrentTask);
        HttpUserTaskList.UserTask task = tasks.getCurrentTask();
        // The right button both opens the system settings screen and commits the task.
        start(SettingForPhoneActivity.class, new Intent()).getRightButton().performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The server pays the task once it is committed, and the balance is fetched again.
        StandInServerRule.await(() -> UserAssetManager.getInstance(app).getAssetInfo().mAvailable == task.experience / 100f);
        // The task object read before the commit must itself show the finished status afterwards.
        assertEquals(HttpUserTaskList.UserTask.TASK_HAS_FINISHED, task.taskStatus);
    }

    @Test
    public void personalLikeLableSavesTheCheckedLabelsAndReadsThemBack() throws Exception {
        RewardMallTest.login(server, 0);
        PersonalLikeLableActivity activity = start(PersonalLikeLableActivity.class, new Intent());
        ListView labels = ((PersonalLikeLableFragment) activity.currentFragment).labelList;
        // The server's label list has three entries; the test waits until the list shows all of
        // them.
        StandInServerRule.await(() -> labels.getCount() == 3);
        // Item 1 is checked and saved with the right button; a fresh screen that reloads the
        // labels must show only item 1 checked.
        labels.setItemChecked(1, true);
        activity.getRightButton().performClick();
        StandInServerRule.await(activity::isFinishing);
        ListView again = ((PersonalLikeLableFragment) start(PersonalLikeLableActivity.class, new Intent()).currentFragment).labelList;
        StandInServerRule.await(() -> again.getCount() == 3);
        assertEquals(1, again.getCheckedItemCount());
        assertTrue(again.isItemChecked(1));
    }

    @Test
    public void promotionOpensTheAskedPromotionOverTheList() throws Exception {
        // Logged in with 1250, the right button shows "12.50".
        RewardMallTest.login(server, 1250);
        PromotionActivity activity = start(PromotionActivity.class,
                new Intent().putExtra(PromotionActivity.PROMOTION_ID_EXTRA, new PromotionInfo(42, "START_PAGE")));
        assertEquals("12.50", activity.getRightButton().getText().toString());
        PromotionTabFragment page = (PromotionTabFragment) activity.currentFragment;
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The loaded URL carries the token from AppUtils.getToken2 as usersKey and ends with the
        // requested promotion id 42.
        assertTrue(url, url.contains("/MeMedia/activity/index.do?usersKey=" + AppUtils.getToken2(app) + "&"));
        assertTrue(url, url.endsWith("&redirectActivityId=42"));
        // Back closes the promotion and shows the list again; the title bar's link opens the records.
        activity.onBackPressed();
        // After back, the close button is hidden and the page is loaded again without the redirect
        // parameter.
        assertEquals(View.GONE, page.closeButton.getVisibility());
        assertFalse(shadowOf(page.webView).getLastLoadedUrl().contains("redirectActivityId"));
        activity.findViewById(R.id.action_button).performClick();
        assertEquals(PromotionRecordListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionDetail() {
        start(PromotionDetailActivity.class, new Intent());
    }

    @Test
    public void promotionRecordList() {
        start(PromotionRecordListActivity.class, new Intent());
    }

    @Test
    public void promotionRecordDetail() {
        start(PromotionRecordDetailActivity.class, new Intent());
    }

    @Test
    public void rewardPromotionRecord() {
        start(RewardPromotionRecordActivity.class, new Intent());
    }

    @Test
    public void rewardVerifyCode() throws Exception {
        Bundle exchange = new Bundle();
        // The reward detail for rewardsKey 102 is fetched from the server and parsed with Gson. It
        // goes into a Bundle under EXTRA_REWARD_DETAIL, and that Bundle goes into the intent under
        // EXCHANGE_EXTRA.
        exchange.putSerializable(PlaceOrderFragment.EXTRA_REWARD_DETAIL, new Gson().fromJson(
                RewardMallTest.post("/Reward/RewardDetailSearch/3v", "{\"rewardsKey\":102}"), HttpRewardDetail.class));
        RewardVerifyCodeActivity activity = start(RewardVerifyCodeActivity.class, new Intent().putExtra(RewardVerifyCodeActivity.EXCHANGE_EXTRA, exchange));
        // With a reward detail given, the order verify section is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_verify_layout).getVisibility());
    }
}
