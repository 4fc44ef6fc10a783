/*
 * Base class for the Robolectric tests. Before each test it serves copies of the files in
 * stubs/audios through AudioServer. After each test it stops the server and resets Pandora's
 * shared instance. Subclasses call start() or build the activity themselves, then use the helpers
 * to reach rows, expand them, grant storage and read which drawable an ImageView shows.
 */
package com.jalnozo.mirdamadmadahi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pandora.Pandora;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.AudioServer;

/**
 * The stub server on a copy of stubs/audios, with the app's list URL pointed at it, and the app's
 * screen started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File folder;
    AudioServer server;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        folder = tmp.newFolder();
        for (File file : new File("stubs/audios").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        server = new AudioServer(folder, 0);
        Statistics.URL_GET_AUDIOS = server.url();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Copies every public field of a fresh Pandora onto the instance from Pandora.get(), so
        // flags one test sets do not leak into the next.
        for (Field field : Pandora.class.getFields()) {
            field.set(Pandora.get(), field.get(new Pandora()));
        }
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list().getChildCount() > 0);
        return activity;
    }

    static void waitFor(BooleanSupplier condition) {
        // Checks up to 100 times, 50 ms apart, so about five seconds in all. It idles the main
        // looper after each pause so work posted to the main thread runs. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    void expand(int position) {
        row(position).findViewById(R.id.lay_adapter_container).performClick();
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static int drawable(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
