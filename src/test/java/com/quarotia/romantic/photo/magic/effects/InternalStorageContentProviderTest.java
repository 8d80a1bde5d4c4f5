/*
 * Talks to the app's file content provider only through a ContentResolver. Writing through one Uri
 * and reading through another shows that every path under the authority opens the same file,
 * romantic_effect.jpg in the app's files directory. getType reports image/jpeg only for names
 * ending in .jpg or .jpeg.
 */
package com.quarotia.romantic.photo.magic.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class InternalStorageContentProviderTest {

    private static final String BASE = "content://eu.janmuller.android.simplecropimage.example/";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private static String readAll(InputStream in) throws Exception {
        byte[] buf = new byte[64];
        // One read of up to 64 bytes is enough for the short test text; at end of stream read
        // returns -1, which Math.max turns into an empty string.
        int len = in.read(buf);
        in.close();
        return new String(buf, 0, Math.max(len, 0), "UTF-8");
    }

    @Test
    public void servesOneFileForEveryUri() throws Exception {
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(Uri.parse(BASE + "crop.jpg"), "rw");
        FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
        out.write("effect bytes".getBytes("UTF-8"));
        out.close();
        pfd.close();

        // A different path, opened read-only, still yields the bytes written above.
        ParcelFileDescriptor other = resolver.openFileDescriptor(Uri.parse(BASE + "other"), "r");
        assertEquals("effect bytes",
                readAll(new ParcelFileDescriptor.AutoCloseInputStream(other)));
        assertEquals("effect bytes", readAll(new FileInputStream(
                new File(context.getFilesDir(), "romantic_effect.jpg"))));
    }

    @Test
    public void typeIsJpegOnlyForJpegEndings() {
        assertEquals("image/jpeg", resolver.getType(Uri.parse(BASE + "a.jpg")));
        assertEquals("image/jpeg", resolver.getType(Uri.parse(BASE + "a.jpeg")));
        // Any other ending, here .png, gets no type at all.
        assertNull(resolver.getType(Uri.parse(BASE + "a.png")));
    }
}
