/*
 * The service tests start ServiceManager directly and watch the notification manager. The toolbar
 * and banner tests set fields on Pandora's shared instance before building the screen. They then
 * read view visibility and the lines the Pandora and ad code log. The back and write-settings
 * tests check that the activity finishes and what it stops or starts.
 */
package com.jalnozo.mirdamadmadahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.pandora.Pandora;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The update check, the toolbar, the banners, back and the write-settings result. */
public class ScreenAndServiceTest extends AppTest {

    NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    void startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    static boolean logged(String tag, String message) {
        // True if any log line under the tag has exactly this message; the calls into Pandora and
        // the ad builder are checked this way.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void serviceNotifiesWhenTheListGrew() {
        // No ChangeFlag is stored, so the count starts at 0. The three audios count as growth, and
        // the service posts notification 1.
        startService();
        waitFor(() -> shadowOf(notifications()).size() == 1);
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals(R.layout.activity_notification, notification.contentView.getLayoutId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void serviceIsQuietWhenTheCountIsReached() throws Exception {
        // ChangeFlag 3 equals the list's size, so there is no growth to report.
        RuntimeEnvironment.getApplication().getSharedPreferences("UpdateCheck", 0).edit().putInt("ChangeFlag", 3).commit();
        startService();
        // Ten sleeps of 50 ms with looper idles, the same pacing as waitFor, give the service time
        // to fetch before the test asserts that nothing was posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void toolbarButtonsFollowPandorasAnswersAndAct() {
        Pandora pandora = Pandora.get();
        // These fields are set before start() so the screen reads them when it is created. The
        // apps button appears only after applistStatus is later ready and true.
        pandora.exchangeAds = true;
        pandora.applistCode = 1;
        pandora.shareAddressReady = true;
        pandora.shareAddress = "https://example.com/app";
        start();
        assertEquals(View.VISIBLE, visibility(R.id.ad));
        assertEquals(View.VISIBLE, visibility(R.id.share));
        assertEquals(View.GONE, visibility(R.id.apps));
        pandora.applistStatusReady = true;
        pandora.applistStatus = true;
        // Four seconds of looper time let the screen see the new applist status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, visibility(R.id.apps));

        activity.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_link), privacy.getDataString());

        activity.findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/app", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.apps).performClick();
        assertTrue(logged("Pandora", "displayAppList"));
        activity.findViewById(R.id.ad).performClick();
        assertTrue(logged("InterstitialBuilder", "show HOME_SCREEN"));
    }

    @Test
    public void resumeShowsOneBannerAsTheCodesSay() {
        Pandora pandora = Pandora.get();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(logged("checkAds", "No_Ads"));
        assertEquals(View.GONE, visibility(R.id.ad));

        int[] banners = {R.id.adView, R.id.pandora_banner, R.id.appbrain, R.id.appbrain_icon};
        // Each case gives exchangeAds, bannerCodeReady and bannerCode, then the one banner that
        // must be visible. Example: exchange with a ready code 1 shows the pandora banner, while a
        // code that is not ready falls back to adView.
        Object[][] cases = {{true, true, 1, R.id.pandora_banner}, {true, false, 0, R.id.adView},
                {false, false, 2, R.id.pandora_banner}};
        for (Object[] c : cases) {
            pandora.exchangeAds = (boolean) c[0];
            pandora.bannerCodeReady = (boolean) c[1];
            pandora.bannerCode = (int) c[2];
            // A new screen is built for each case, since the banner is chosen as the screen
            // starts.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int banner : banners) {
                assertEquals(banner == (int) c[3] ? View.VISIBLE : View.GONE, visibility(banner));
            }
        }
    }

    @Test
    public void backShowsTheEndSplashClosesAndStopsPlaying() {
        start();
        DataSource stream = DataSource.toDataSource(MainActivity.audios.get(0).getAudio());
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(0).findViewById(R.id.mPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyRecyclerAdapter.mPlayer.isPlaying());

        activity.onBackPressed();
        assertTrue(logged("Pandora", "displayEndSplash"));
        assertTrue(activity.isFinishing());
        assertFalse(MyRecyclerAdapter.mPlayer.isPlaying());
    }

    @Test
    public void writeSettingsGrantRestartsTheScreen() {
        start();
        grantStorage();
        ShadowAppOpsManager ops = shadowOf(activity.getSystemService(AppOpsManager.class));
        // MODE_ERRORED denies write-settings access, so set-as sends the user to the system screen
        // that grants it.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        expand(0);
        activity.findViewById(R.id.mSetup).performClick();
        Intent grant = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());

        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With access now allowed, an OK result makes the screen finish and start its own intent
        // again.
        shadowOf(activity).receiveResult(grant, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }
}
