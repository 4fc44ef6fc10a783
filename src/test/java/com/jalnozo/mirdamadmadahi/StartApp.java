/*
 * Builds the launch intent from the package manager, so the activity starts the way the launcher
 * would, then polls until the app's RecyclerView has rows before reading them and drawing the
 * window.
 */
package com.jalnozo.mirdamadmadahi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import stubs.AudioServer;

/**
 * Starts the app as a user would: the stub server on stubs/audios at the url_get_audios setting's
 * port, then the launcher activity under Robolectric. Prints the rows shown and saves a screenshot
 * to target/screenshot.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the app's own URL constant so its request reaches this server, which
        // the constructor already starts.
        AudioServer server = new AudioServer(new File("stubs/audios"), URI.create(Statistics.URL_GET_AUDIOS).getPort());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At most 100 rounds of 100 ms, about 10 s: each sleeps so background work can finish,
        // then idles the main looper so tasks posted to it run; with no rows by then it prints an
        // empty list.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        System.out.println("Rows shown:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.mText_number)).getText() + ". "
                    + ((TextView) row.findViewById(R.id.mText_desc_adapter)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode is what makes draw() write real pixels here; a zero-sized decor
        // view would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
