/*
 * Calls the app's DAO and helper classes directly against its ActiveAndroid tables, then checks
 * the stored rows and side effects such as files on disk and UserAction rows. Data kept per user
 * depends on the login helper, which stores a UserInfoBean built from a token and writes the phone
 * under AppUtils.USERNAME_KEY; calling it with other values switches which rows the DAOs return.
 * Row counts are taken with plain Select queries, so each test expects its tables to start empty.
 * Most tests also cover the null, empty or duplicate input of the method under test.
 */
package com.gavin.memedia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.util.SparseIntArray;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.model.reponse.HttpAdvertDelivery;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.http.model.reponse.HttpUserGradeResponse;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertReward;
import com.gavin.memedia.model.BannerExposure;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.model.User;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.model.UserAdvert;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.model.UserLevel;
import com.gavin.memedia.model.VideoExposure;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ExposureStore;
import com.gavin.memedia.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** The app's local tables, written and read through its own DAOs as the screens and services do. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets both the stored user info and the username preference, because the per-user DAOs below
     * depend on the current login; tests call it again to switch users or to switch back.
     */
    private void login(String phone, String token) {
        UserBaseInfo user = new UserBaseInfo();
        user.userToken = token;
        AppUtils.setUserInfo(context, UserInfoBean.getInstanceFromHttpUser(user));
        PreferencesHelper.putValue(context, AppUtils.USERNAME_KEY, phone);
    }

    @Test
    public void userIsSavedWithEncryptedTokenAndReadBack() {
        UserBaseInfo info = new UserBaseInfo();
        info.userToken = "token-1";
        info.userName = "Gavin";
        UserDao.saveUser("13800000001", info);

        User user = UserDao.getUserByPhone("13800000001");
        assertEquals("Gavin", user.userName);
        // The stored mToken differs from the plain token, so saveUser encrypts it;
        // getDecryptedToken and getInstanceFromDBUser both reverse that encryption.
        assertNotEquals("token-1", user.mToken);
        assertEquals("token-1", UserDao.getDecryptedToken("13800000001"));
        assertEquals("token-1", UserInfoBean.getInstanceFromDBUser(user).getToken());

        info.userToken = null; // encryption fails: nothing is saved
        UserDao.saveUser("13800000002", info);
        assertNull(UserDao.getUserByPhone("13800000002"));
        // For a phone with no row, getDecryptedToken returns an empty string, not null.
        assertEquals("", UserDao.getDecryptedToken("13800000002"));
    }

    @Test
    public void readySplashImageIsPickedOnlyWithItsFile() throws Exception {
        SplashImage image = new SplashImage();
        image.mImageFileName = "splash.png";
        image.mDownloadStatus = 1;
        image.mEndDate = System.currentTimeMillis() + 60000;
        SplashImageDao.saveSplashImages(Collections.singletonList(image));
        // With the only image saved at status 1, the DAO returns null rather than an empty list
        // when nothing is left to download.
        assertNull(SplashImageDao.getUndownloadedSplashImages());

        assertNull(SplashImageDao.getReadySplashImage(context)); // no file: back to not downloaded
        assertEquals(1, SplashImageDao.getUndownloadedSplashImages().size());

        File file = new File(DownloadPaths.getSplashDir(context), "splash.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
        // getReadySplashImage has just reset the row to not downloaded, so status 1 is written
        // again now that the file exists.
        image.mDownloadStatus = 1;
        image.save();
        // A ready image reports its local path as the splash directory joined with mImageFileName.
        assertEquals(file.getPath(), SplashImageDao.getReadySplashImage(context).getImageLocalPath());

        SplashImageDao.deleteAllSplashImages(context);
        // deleteAllSplashImages removes the image files on disk as well as the rows.
        assertFalse(file.exists());
    }

    @Test
    public void videoBannerIsKeptOncePerChannel() {
        // A second save for channel 1 replaces its data, so each channel keeps one row holding the
        // latest value, and an unknown channel returns null.
        VideoBannerDao.saveBanner(1, "[a]");
        VideoBannerDao.saveBanner(1, "[b]");
        VideoBannerDao.saveBanner(2, "[c]");

        assertEquals("[b]", VideoBannerDao.getBannerData(1));
        assertEquals("[c]", VideoBannerDao.getBannerData(2));
        assertNull(VideoBannerDao.getBannerData(3));
    }

    @Test
    public void equipmentsAreSyncedPerUser() {
        login("13800000001", "token-a");
        HttpEquipment sword = new HttpEquipment();
        sword.userEquipmentId = 7;
        UserEquipmentDao.syncEquipments(context,
                Arrays.asList(UserEquipment.getInstanceFromHttpEquipment(context, sword)));
        // After the sync, the local copy of the equipment reports download status 1.
        assertEquals(1, UserEquipmentDao.getLocalEquipments(context).get(0).equipmentDownloadStatus);

        // With the second user logged in the first user's equipment is hidden, so the rows are
        // kept per user.
        login("13800000002", "token-b");
        assertTrue(UserEquipmentDao.getLocalEquipments(context).isEmpty());

        login("13800000001", "token-a");
        assertEquals(7, UserEquipmentDao.getLocalEquipments(context).get(0).userEquipmentId);
        // Syncing a null list returns an empty list and also clears the current user's local
        // equipment.
        assertTrue(UserEquipmentDao.syncEquipments(context, null).isEmpty());
        assertTrue(UserEquipmentDao.getLocalEquipments(context).isEmpty());
    }

    @Test
    public void levelIsStoredOnlyForLoggedInUser() {
        HttpUserGradeResponse grade = new HttpUserGradeResponse();
        grade.level = 3;
        grade.curExp = 40;
        // With nobody logged in the level is not stored and the method returns null.
        assertNull(UserLevelDao.saveUserLevelFromResponse(context, grade));

        login("13800000001", "token-a");
        UserLevelDao.saveUserLevelFromResponse(context, grade);
        // A level of 0 is refused with null; level 4 then replaces level 3 in the same row,
        // keeping curExp at 40, which the single-row count confirms.
        assertNull(UserLevelDao.updateUserLevel(context, 0));
        UserLevelDao.updateUserLevel(context, 4);
        UserLevel level = UserLevelDao.getUserLevel(context);
        assertEquals(4, level.level);
        assertEquals(40, level.curExp);
        assertEquals(1, new Select().from(UserLevel.class).execute().size());

        login("13800000002", "token-b");
        assertNull(UserLevelDao.getUserLevel(context));
    }

    @Test
    public void exposuresAreCountedAndPastDaysReported() {
        ArrayMap<Pair<Integer, Long>, Long> banners = new ArrayMap<>();
        banners.put(new Pair<>(0, 9L), 2L);
        // Saving the same map twice adds the counts: key (0, 9) with 2 per save gives 4 exposures
        // in today's row.
        BannerExposureDb.saveExposures(banners, 1);
        BannerExposureDb.saveExposures(banners, 1);
        BannerExposure past = new BannerExposure();
        // A row dated on a past day, which reportExposures treats as ready to report.
        past.mCreateDate = "2000-01-01";
        past.mExposureTimes = 5;
        past.save();

        // Reporting turns the past-day row into one UserAction with the code checked below and
        // deletes it, leaving only today's row.
        BannerExposureDb.reportExposures(context);
        BannerExposure today = new Select().from(BannerExposure.class).executeSingle();
        assertEquals(4, today.mExposureTimes);
        assertEquals(1, new Select().from(BannerExposure.class).execute().size());
        assertEquals(1, new Select().from(UserAction.class).where("ActionCode=?", "30000106").execute().size());

        SparseIntArray videos = new SparseIntArray();
        videos.put(5, 3);
        ExposureStore.saveVideoExposures(videos);
        // Video exposures add up the same way: 3 and then 2 for advert 5 give one row with 5.
        videos.put(5, 2);
        ExposureStore.saveVideoExposures(videos);
        VideoExposure duplicate = new VideoExposure();
        duplicate.init(5);
        assertNull(duplicate.save()); // the unique advertKey drops a second row
        assertEquals(5, ((VideoExposure) new Select().from(VideoExposure.class).executeSingle()).times);
    }

    @Test
    public void channelDeliveriesAreSavedOnceAndDeleted() {
        HttpAdvertDelivery delivery = new HttpAdvertDelivery();
        delivery.deliveryKey = 11;
        HttpAdvertDelivery.Content content = new HttpAdvertDelivery.Content();
        content.contentType = 1;
        delivery.contents = Arrays.asList(content);
        HttpAdvertDelivery.JmpReward jump = new HttpAdvertDelivery.JmpReward();
        jump.jumpKey = 3;
        jump.experience = 100;
        jump.rewardTime = 1;
        delivery.jumpRewards = Arrays.asList(jump);

        // The first save for channel 2 returns the one new delivery, repeating it returns nothing,
        // and the same delivery for channel 3 counts as new again because the link is per channel.
        assertEquals(1, AdvertDeliveryDb.saveChannelDeliveries(2, Arrays.asList(delivery)).size());
        assertTrue(AdvertDeliveryDb.saveChannelDeliveries(2, Arrays.asList(delivery)).isEmpty());
        assertEquals(1, AdvertDeliveryDb.saveChannelDeliveries(3, Arrays.asList(delivery)).size());
        // getChannelDeliveries returns link rows whose advertDelivery field holds the saved
        // delivery.
        assertEquals(11, AdvertDeliveryDb.getChannelDeliveries(2).get(0).advertDelivery.deliveryKey);
        assertEquals(1, AdvertDeliveryDb.getContentByType(AdvertDeliveryDb.getDeliveryByKey(11), 1).contentType);
        // The jump reward text starts with the jumpKey followed by a colon; the rest of the text
        // is not checked here.
        assertTrue(AdvertDeliveryDb.getJmpRewardText(11).startsWith("3:"));

        AdvertDeliveryDb.deleteChannelAdverts(context, 2); // still linked to channel 3: kept
        assertTrue(AdvertDeliveryDb.getChannelDeliveries(2).isEmpty());
        AdvertDeliveryDb.deleteChannelAdverts(context, 3);
        // Once its last channel link is gone, the delivery and its jump reward text are deleted
        // together.
        assertNull(AdvertDeliveryDb.getDeliveryByKey(11));
        assertNull(AdvertDeliveryDb.getJmpRewardText(11));
    }

    @Test
    public void advertCleanerRemovesAdvertsWithTheirRowsAndFiles() throws Exception {
        login("13800000001", "token-a");
        Advert advert = new Advert();
        advert.mAdvertKey = 21;
        advert.save();
        AdvertContent content = new AdvertContent();
        content.mAdvert = advert;
        content.mFileName = "21.mp4";
        content.save();
        File video = new File(DownloadPaths.getMoviesDir(context), "21.mp4");
        // createNewFile must succeed here, so that the later exists() check proves the cleaner
        // deleted the file.
        assertTrue(video.createNewFile());
        AdvertReward reward = new AdvertReward();
        reward.mAdvert = advert;
        reward.mRewardTime = 2;
        reward.save();
        UserAdvert watched = new UserAdvert();
        watched.mUserKey = "13800000001";
        watched.mAdvertKey = 21;
        watched.mValidTimes = 2;
        watched.save();
        UserAdvert other = new UserAdvert();
        other.mUserKey = "13800000001";
        other.mAdvertKey = 22;
        other.save();

        // The cleaner removes advert 21 with its content, reward and user rows and its video file,
        // while the UserAdvert row for advert 22, which has no Advert row, is kept.
        AdvertCleaner.deleteAllAdverts(context);
        assertTrue(new Select().from(Advert.class).execute().isEmpty());
        assertTrue(new Select().from(AdvertContent.class).execute().isEmpty());
        assertTrue(new Select().from(AdvertReward.class).execute().isEmpty());
        assertFalse(video.exists());
        assertEquals(22, ((UserAdvert) new Select().from(UserAdvert.class).executeSingle()).mAdvertKey);
    }
}
