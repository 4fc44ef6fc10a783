/*
 * Runs one download off the main thread. doInBackground fetches the address with OkHttp, writes
 * the body to the file and sets the database flag. onPostExecute then runs on the main thread: it
 * marks the shared Audio, runs the follow-up for mFlag and refreshes the downloaded UI. A failed
 * download changes nothing but the log.
 */
package com.jalnozo.mirdamadmadahi;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one audio: the list holds the address, then the id. The file is saved as
 * Statistics.ROOT/<id>.mp3 and marked downloaded; then flag says what follows (see Utils.setFlag).
 */
public class DownloadAudioTask extends AsyncTask<List<String>, Void, Boolean> {
    static String TAG = "DownloadAudioTask";
    Audio mAudio;
    int mFlag;

    public DownloadAudioTask(Audio audio, int flag) {
        mAudio = audio;
        mFlag = flag;
    }

    @Override
    protected Boolean doInBackground(List<String>... parameters) {
        String url = parameters[0].get(0);
        File file = new File(Statistics.ROOT, Utils.generateFileName(parameters[0].get(1)));
        // The folder is made at the app's start, which fails before storage access is granted.
        file.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);
            try (OutputStream out = new FileOutputStream(file)) {
                // bytes() reads the whole answer into memory, so the file is written in a single
                // call.
                out.write(response.body().bytes());
            }
            new DatabaseAdapter(MainActivity.mainActivity).update(true, mAudio.getId());
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            // Removes anything written so far. The database flag is set only after a complete
            // write, so a failure leaves neither a file nor a flag.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        // On false the screen stays as it was; the error has only been logged.
        if (downloaded) {
            mAudio.setDownload(true);
            Utils.setFlag(mAudio, mFlag);
            MainActivity.setDownloadedUI();
        }
    }
}
