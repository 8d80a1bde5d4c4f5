/*
 * Renders the EditPhoto screen to an image. It launches the activity on the photo path taken from
 * the photo system property, lets queued main-thread work finish, then draws the window's decor
 * view into a bitmap of the same size and writes it as a PNG. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.quarotia.romantic.photo.magic.effects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: opens EditPhoto on the photo given as -Dphoto=/path/to/photo.jpg and writes what the
 * window shows to target/screen.png. Run with: mvn test -Dtest=StartEditPhoto -Dphoto=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartEditPhoto {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("ImageUri", System.getProperty("photo"));
        EditPhoto activity = Robolectric.buildActivity(EditPhoto.class, intent).setup().get();
        // Runs tasks posted during startup so the capture shows the settled screen.
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // This relative path resolves against the working directory, and the target folder must
        // already exist or this throws.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
