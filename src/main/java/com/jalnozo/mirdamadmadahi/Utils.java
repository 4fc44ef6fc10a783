/*
 * Static helpers for audio files stored as ROOT/<id>.mp3: network check, sharing, deletion,
 * registering a file as a system sound, and the check-then-download flow. checkFileExist is the
 * entry point for the share, download and dialog actions. A non-empty local file triggers the
 * action at once; otherwise it starts DownloadAudioTask when online or shows a connection toast.
 * setFlag runs the same flag-based actions.
 */
package com.jalnozo.mirdamadmadahi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    static String TAG = "Utils";

    /**
     * Only appends ".mp3"; no folder is added.
     */
    public static String generateFileName(String filename) {
        return filename + ".mp3";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static void shareAudio(String mPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/mp3");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mPath));
        MainActivity.mainActivity.startActivity(Intent.createChooser(share, "Share Sound File"));
    }

    public static void deleteAudioFile(Audio mAudio) {

        File mFile = new File(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
        // The toast is shown whatever delete() returns.
        mFile.delete();
        Toast.makeText(MainActivity.mainActivity, R.string.delete_file, Toast.LENGTH_SHORT).show();
    }

    /**
     * type is a RingtoneManager constant. An unmatched type inserts the row with no sound flag but
     * is still passed to setActualDefaultRingtoneUri. Always returns true.
     */
    public static boolean typeSaveAs(int type, Audio mAudio) {
        File mFile = new File(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, mFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

        if (RingtoneManager.TYPE_RINGTONE == type) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_ALARM == type) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(mFile.getAbsolutePath());

        // Deleting any existing row for this path before inserting keeps repeated calls from
        // adding duplicate MediaStore entries.
        MainActivity.mainActivity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{mFile.getAbsolutePath()});
        Uri newUri = MainActivity.mainActivity.getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(MainActivity.mainActivity, type, newUri);
        return true;
    }

    /**
     * mFlag picks the action: 1 shares, 2 shows the dl_warning toast, 3 opens the audio dialog. A
     * missing or empty file counts as not saved.
     */
    public static void checkFileExist(Audio mAudio, int mFlag) {
        File mFile = new File(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
        if (mFile.exists() && mFile.length() != 0) {
            if (mFlag == 1) {

                shareAudio(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
            } else if (mFlag == 2) {
                Toast.makeText(MainActivity.mainActivity, R.string.dl_warning, Toast.LENGTH_SHORT).show();
            } else if (mFlag == 3) {
                MainActivity.mainActivity.dialogAudio(mAudio);
            }
        } else {
            if (isNetworkAvailable(MainActivity.mainActivity)) {
                downloadProcess(mAudio, mFlag);
            } else {
                Toast.makeText(MainActivity.mainActivity, R.string.check_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The thumbnail value and the id as text are passed to DownloadAudioTask, together with mAudio
     * and the flag.
     */
    public static void downloadProcess(Audio mAudio, int mFlag) {
        List<String> mPassing = new ArrayList<>();
        mPassing.add(mAudio.getThumbnail());
        mPassing.add(mAudio.getId() + "");
        new DownloadAudioTask(mAudio, mFlag).execute(mPassing);
    }

    /**
     * Flags have the same meanings as in checkFileExist, except that 2 shows the dl_finished
     * toast; any other value does nothing.
     */
    public static void setFlag(Audio mAudio, int mFlag) {
        if (mFlag == 1) {
            shareAudio(Statistics.ROOT + "/" + mAudio.getId() + ".mp3");
        }
        if (mFlag == 2) {
            Toast.makeText(MainActivity.mainActivity, R.string.dl_finished, Toast.LENGTH_SHORT).show();

        }
        if (mFlag == 3) {
            MainActivity.mainActivity.dialogAudio(mAudio);
        }
    }

    /**
     * The icon comes from the value read before the refresh; the value read after it is then
     * stored back on mAudio.
     */
    public static void checkDownloadStateLowerMenu(Audio mAudio, DatabaseAdapter db) {
        // Download state as it was before the database refresh
        boolean state;
        if (mAudio.isDownload()) {
            state = true;
        } else {
            state = false;
        }

        db.updateAudiosDownloadState();
        boolean downloadState = mAudio.isDownload();

        if (!state) {
            MainActivity.mDownloadMenu.setImageResource(R.drawable.btn_download_big);
        } else {
            MainActivity.mDownloadMenu.setImageResource(R.drawable.btn_downloaded_big);
        }

        mAudio.setDownload(downloadState);
    }


    /**
     * Clears the playing flag on every item in the list.
     */
    public static void disablePlaying(List<Audio> mAudio) {
        for (Audio insideAudio : mAudio) {
            insideAudio.setPlaying(false);
        }
    }

}
