/*
 * Runs each action on a row or on the lower menu against AudioServer and checks what follows: the
 * player's source and state, files under Statistics.ROOT, the database flag, toasts, dialogs,
 * started intents and the lower menu's download icon. local(id) is the path the download task
 * writes, so a test can plant or check a file without downloading. The set-as test installs
 * MediaStoreProvider so the app's media-store inserts and deletes can be inspected.
 */
package com.jalnozo.mirdamadmadahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Play, download, share, set as and delete an audio. */
public class AudioActionsTest extends AppTest {

    static File local(int id) {
        return new File(Statistics.ROOT, id + ".mp3");
    }

    View menu(int id) {
        return activity.findViewById(id);
    }

    /**
     * Clearing the active network is how these tests make the app see no connection.
     */
    void offline() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    String toast(int id) {
        return activity.getString(id);
    }

    @Test
    public void playPausesAndSwitchesFromStreamToLocalFile() throws Exception {
        start();
        // A one-byte file for audio 2 means that playing the second row must use the local file
        // instead of the stream.
        Files.write(local(2).toPath(), new byte[]{1});
        DataSource stream = DataSource.toDataSource(MainActivity.audios.get(0).getAudio());
        DataSource file = DataSource.toDataSource(local(2).getPath());
        // Both sources are registered with a 60000 ms duration so the shadow player can prepare
        // and play them.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(60000, 0));

        row(0).findViewById(R.id.mPlayPause).performClick();
        // Two seconds of looper time pass after playback starts, and 60000 ms minus 2000 ms is the
        // 00:58 the row then shows. So the row shows the time left, not the time played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MyRecyclerAdapter.mPlayer.isPlaying());
        assertEquals(stream, shadowOf(MyRecyclerAdapter.mPlayer).getDataSource());
        assertEquals(R.drawable.btn_pause, drawable(row(0).findViewById(R.id.mPlayPause)));
        assertEquals("00:58", AudioListTest.text(row(0), R.id.mText_CurrentDuration));

        row(0).findViewById(R.id.mPlayPause).performClick();
        assertFalse(MyRecyclerAdapter.mPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, drawable(row(0).findViewById(R.id.mPlayPause)));

        // Resumes the first audio, then taps the second. The player ends on the second audio's
        // local file, so switching rows switches the source.
        row(0).findViewById(R.id.mPlayPause).performClick();
        row(1).findViewById(R.id.mPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyRecyclerAdapter.mPlayer.isPlaying());
        assertEquals(file, shadowOf(MyRecyclerAdapter.mPlayer).getDataSource());
    }

    @Test
    public void playOfflineWithoutAFileTellsTheUser() {
        start();
        // Offline, and audio 1 has no local file, so there is nothing to play and a toast says so.
        offline();
        row(0).findViewById(R.id.mPlayPause).performClick();
        assertEquals(toast(R.string.stream_connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowDownloadSavesMarksAndWarnsWhenAlreadyThere() {
        start();
        row(0).findViewById(R.id.mDownload).performClick();
        waitFor(() -> toast(R.string.dl_finished).equals(ShadowToast.getTextOfLatestToast()));
        // AudioServer serves the first audio from its copied file, so the saved 1.mp3 must have
        // the same length.
        assertEquals(new File(folder, "دعای کمیل.mp3").length(), local(1).length());
        assertTrue(new DatabaseAdapter(activity).getAllAudios().get(0).isDownload());
        assertEquals(R.drawable.btn_downloaded_big, drawable(menu(R.id.mDownloadMenu)));

        // A second tap on an audio already downloaded only warns and does not download again.
        row(0).findViewById(R.id.mDownload).performClick();
        assertEquals(toast(R.string.dl_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfflineOrFailedMarksNothing() {
        start();
        // Deleting this copied file makes the third audio's download fail on the server side.
        new File(folder, "مناجات شعبانیه.mp3").delete();
        row(2).findViewById(R.id.mDownload).performClick();
        // Downloads run one after another, so this one ends after the failed one.
        row(0).findViewById(R.id.mDownload).performClick();
        // Exactly one toast shows that the failed download showed none of its own.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(toast(R.string.dl_finished), ShadowToast.getTextOfLatestToast());
        assertFalse(local(3).exists());
        assertFalse(new DatabaseAdapter(activity).getAllAudios().get(2).isDownload());

        // Offline, the tap is refused with a connection toast before any file is created.
        offline();
        row(1).findViewById(R.id.mDownload).performClick();
        assertEquals(toast(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(local(2).exists());
    }

    @Test
    public void lowerMenuDownloadAsksForStorageFirst() {
        // Without storage access at the app's start the download folder could not be made.
        ApplicationContexts.mFile.delete();
        start();
        expand(0);
        // Storage is not granted yet, so the first tap only requests it.
        menu(R.id.mDownloadMenu).performClick();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(local(1).exists());

        // Once storage is granted, the same tap downloads, and the menu icon switches to its
        // downloaded form.
        grantStorage();
        menu(R.id.mDownloadMenu).performClick();
        waitFor(() -> local(1).exists() && ShadowToast.getLatestToast() != null);
        assertEquals(R.drawable.btn_downloaded_big, drawable(menu(R.id.mDownloadMenu)));
    }

    @Test
    public void shareDownloadsThenOffersTheFile() {
        start();
        grantStorage();
        expand(1);
        menu(R.id.mShare).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity wraps the send intent in EXTRA_INTENT. Its stream extra must point
        // at 2.mp3 under Statistics.ROOT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        assertEquals(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()), local(2));
        assertTrue(local(2).length() > 0);
    }

    /** The device's media store, as far as typeSaveAs uses it: rows by id, deleted by path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insert order under the ids insert handed out; lastId is the newest one.
         */
        final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        long lastId;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 1 and only grow, so a row inserted after a delete gets a new id. The
            // set-as test compares the default URI against that id.
            rows.put(++lastId, values);
            return ContentUris.withAppendedId(uri, lastId);
        }

        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Removes every row whose DATA path equals the first selection argument and returns
            // how many rows went.
            rows.values().removeIf(row -> row.getAsString(MediaStore.MediaColumns.DATA).equals(args[0]));
            return before - rows.size();
        }

        public String getType(Uri uri) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void setAsDownloadsThenSetsEachDefault() {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        start();
        grantStorage();
        expand(0);
        menu(R.id.mSetup).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row lists the dialog choice's view id, the RingtoneManager type it sets, the toast
        // it shows and the media-store column it must set true.
        Object[][] choices = {{R.id.mText_ringtone, RingtoneManager.TYPE_RINGTONE, R.string.set_ringtone, MediaStore.Audio.Media.IS_RINGTONE},
                {R.id.mText_alarm, RingtoneManager.TYPE_ALARM, R.string.set_alarm, MediaStore.Audio.Media.IS_ALARM},
                {R.id.mText_notification, RingtoneManager.TYPE_NOTIFICATION, R.string.set_notification, MediaStore.Audio.Media.IS_NOTIFICATION}};
        for (Object[] choice : choices) {
            dialog.findViewById((int) choice[0]).performClick();
            assertEquals(toast((int) choice[2]), ShadowToast.getTextOfLatestToast());
            // Exactly one row remains after each choice, so choosing again for the same file
            // replaces its entry instead of adding a second.
            assertEquals(1, media.rows.size());
            ContentValues row = media.rows.get(media.lastId);
            assertEquals(local(1).getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertTrue(row.getAsBoolean((String) choice[3]));
            // The default for that type must point at the newest row's id.
            Uri set = RingtoneManager.getActualDefaultRingtoneUri(activity, (int) choice[1]);
            assertEquals(media.lastId, ContentUris.parseId(set));
        }
        dialog.findViewById(R.id.mText_quit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksThenRemovesTheDownload() throws Exception {
        // Stores audio 1 as downloaded and plants its file before the screen starts, so the first
        // row begins with a download that can be deleted.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).saveAudios(Arrays.asList(new Audio(1, "", "", "")));
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).update(true, 1);
        local(1).createNewFile();
        start();
        expand(0);
        menu(R.id.mDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mText_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(local(1).exists());

        // Confirming must undo every trace of the download: the file, the in-memory flag, the
        // stored flag and the menu icon.
        menu(R.id.mDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mText_ok).performClick();
        assertFalse(local(1).exists());
        assertEquals(toast(R.string.delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.audios.get(0).isDownload());
        assertFalse(new DatabaseAdapter(activity).getAllAudios().get(0).isDownload());
        assertEquals(R.drawable.btn_download_big, drawable(menu(R.id.mDownloadMenu)));
    }
}
