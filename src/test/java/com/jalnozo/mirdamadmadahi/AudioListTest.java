/*
 * Starts the screen in three network situations and checks which list appears and where it came
 * from. Online, it shows AudioServer's three audios. With the server gone but a download on the
 * device, it shows the list stored in the database. With neither, it shows the retry screen. The
 * last test checks that tapping rows moves a single expansion between them and that the lower menu
 * icon follows the stored flag.
 */
package com.jalnozo.mirdamadmadahi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import stubs.AudioServer;

/** The list online and offline, and expanding a row. */
public class AudioListTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineListIsShownStoredAndCounted() {
        start();
        // The copied folder holds three audios, and each row's number is its position plus one.
        assertEquals(3, list().getChildCount());
        assertEquals("1", text(row(0), R.id.mText_number));
        assertEquals("دعای کمیل", text(row(0), R.id.mText_desc_adapter));
        assertEquals("3", text(row(2), R.id.mText_number));
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        // ChangeFlag keeps the size of the last list, 3 here; ServiceManager's tests show the
        // service compares against it.
        assertEquals(3, activity.getSharedPreferences("UpdateCheck", 0).getInt("ChangeFlag", 0));
        assertEquals("مناجات شعبانیه", new DatabaseAdapter(activity).getAllAudios().get(2).getTitle());
        assertEquals(ServiceManager.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void offlineWithADownloadShowsTheStoredList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new DatabaseAdapter(app).saveAudios(Arrays.asList(new Audio(1, "الف", "a", "a"), new Audio(2, "ب", "b", "b")));
        // The stored list has a downloaded file, so it appears with no retry screen and no toast
        // even though the server is stopped.
        new File(ApplicationContexts.mFile, "1.mp3").createNewFile();
        server.stop();
        start();
        assertEquals(2, list().getChildCount());
        assertEquals("ب", text(row(1), R.id.mText_desc_adapter));
        assertEquals(View.GONE, activity.findViewById(R.id.lay_retry).getVisibility());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void offlineWithoutADownloadRetriesUntilTheListComes() throws Exception {
        int port;
        // Opening and closing a socket on port 0 gives a port that is free now. The app's first
        // request fails, and the server can later start on that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Statistics.URL_GET_AUDIOS = "http://localhost:" + port + "/audios";
        // The activity is built directly because start() would wait for rows that cannot arrive
        // yet.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = activity.findViewById(R.id.lay_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.connection), ShadowToast.getTextOfLatestToast());

        // Starting the server on that port lets the app's retries succeed without any tap, which
        // hides the retry layout.
        server = new AudioServer(folder, port);
        waitFor(() -> list().getChildCount() == 3);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void aSilentServerWithNoDownloadFolderEndsInTheRetryScreen() throws Exception {
        // This socket listens but never accepts, so the request connects and then gets no answer.
        try (ServerSocket silent = new ServerSocket(0)) {
            Statistics.URL_GET_AUDIOS = "http://localhost:" + silent.getLocalPort() + "/audios";
            ApplicationContexts.mFile.delete();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits ten seconds so the request to the silent server has ended before waitFor's own
            // five seconds begin.
            Thread.sleep(10000);
            waitFor(() -> activity.findViewById(R.id.lay_retry).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        }
    }

    @Test
    public void tappingARowExpandsItAndShowsItsDownloadState() {
        Context app = RuntimeEnvironment.getApplication();
        // Audio 2 is stored as downloaded before start, so expanding the second row shows the
        // downloaded icon and expanding the first shows the plain one.
        new DatabaseAdapter(app).saveAudios(Arrays.asList(new Audio(2, "", "", "")));
        new DatabaseAdapter(app).update(true, 2);
        start();
        View menu = activity.findViewById(R.id.lay_lower_menu);
        View icon = activity.findViewById(R.id.mDownloadMenu);

        expand(1);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.lay_setup_container).getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(R.drawable.btn_downloaded_big, drawable(icon));

        expand(0);
        assertEquals(View.GONE, row(1).findViewById(R.id.lay_setup_container).getVisibility());
        assertEquals(R.drawable.btn_download_big, drawable(icon));

        row(0).findViewById(R.id.lay_setup_container).performClick();
        assertEquals(View.GONE, row(0).findViewById(R.id.lay_setup_container).getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
    }
}
