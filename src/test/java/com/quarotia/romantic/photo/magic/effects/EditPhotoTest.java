/*
 * Checks the EditPhoto screen end to end under Robolectric. Before each test a blank 40 by 30 PNG
 * is written to the cache directory and external storage is reported as mounted; start then
 * launches the activity on that file's path and runs it to the resumed state. The tests follow the
 * screen's flows: loading the photo into a display-wide square, choosing an effect and its
 * opacity, saving captures of the square, and sharing, which works only after a successful save.
 */
package com.quarotia.romantic.photo.magic.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    private File photo;

    @Before
    public void writePhoto() throws Exception {
        // This must come before start, since the mounted state decides where saves go; the
        // fallback test overrides it before its own start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private EditPhoto start() {
        // Passes a plain absolute path, not a Uri string, under the ImageUri key.
        Intent intent = new Intent().putExtra("ImageUri", photo.getAbsolutePath());
        // setup runs the activity through create, start and resume, so views are laid out before
        // the assertions read their sizes.
        return Robolectric.buildActivity(EditPhoto.class, intent).setup().get();
    }

    private static int effectShown(ImageView view) {
        // Returns the drawable resource id Robolectric recorded when the shown bitmap was decoded,
        // so it can be compared with R.drawable ids; the view must hold a BitmapDrawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static int readShort(File file) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        int start = in.readUnsignedShort();
        in.close();
        return start;
    }

    @Test
    public void opensPhotoInScreenWideSquare() {
        EditPhoto activity = start();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mainImgview))
                .getDrawable()).getBitmap();
        // The bitmap keeps the photo's own 40 by 30 size; only its container is square.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        View square = activity.findViewById(R.id.mainPhoto);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, square.getWidth());
        assertEquals(screenWidth, square.getHeight());
    }

    @Test
    public void galleryItemLaysItsEffectOverPhoto() {
        EditPhoto activity = start();
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery_effect);
        ImageView effectView = (ImageView) activity.findViewById(R.id.effectView);
        assertEquals(30, gallery.getAdapter().getCount());

        // Each pair is a gallery position and the drawable expected there, checked at a middle and
        // at the last position: position 4 maps to effect_5 and 29 to effect_30.
        int[][] tapped = {{4, R.drawable.effect_5}, {29, R.drawable.effect_30}};
        for (int[] item : tapped) {
            ImageView thumb = (ImageView) gallery.getAdapter().getView(item[0], null, gallery);
            gallery.performItemClick(thumb, item[0], item[0]);
            assertEquals(item[1], effectShown(thumb));
            assertEquals(item[1], effectShown(effectView));
        }
    }

    @Test
    public void seekBarSetsEffectOpacity() {
        EditPhoto activity = start();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        View effectView = activity.findViewById(R.id.effectView);
        // The expected alphas fit progress divided by 1000: 500 gives 0.5 and 1000 gives 1.
        seekBar.setProgress(500);
        assertEquals(0.5f, effectView.getAlpha(), 0.0001f);
        seekBar.setProgress(1000);
        assertEquals(1f, effectView.getAlpha(), 0.0001f);
    }

    @Test
    public void saveWritesNumberedCapturesOfPhotoSquare() throws Exception {
        EditPhoto activity = start();
        View square = activity.findViewById(R.id.mainPhoto);
        // Two saves in a row must produce two numbered files, romantic_effect1.jpg and
        // romantic_effect2.jpg, and leave the count preference at 2.
        activity.findViewById(R.id.btn_save).performClick();
        activity.findViewById(R.id.btn_save).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name));
        for (int n = 1; n <= 2; n++) {
            File saved = new File(folder, "romantic_effect" + n + ".jpg");
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Decodes only the header, filling outWidth and outHeight without building a bitmap.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getAbsolutePath(), bounds);
            // 0xFFD8 is the JPEG start-of-image marker, so the file's content is JPEG and not just
            // its name.
            assertEquals(0xFFD8, readShort(saved));
            // The saved size is the square's, not the photo's 40 by 30, which shows that the save
            // captures the view.
            assertEquals(square.getWidth(), bounds.outWidth);
            assertEquals(square.getHeight(), bounds.outHeight);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths()
                    .contains(saved.getAbsolutePath()));
        }
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("count", 0));
        assertTrue(ShadowToast.showedToast("changes are saved successfully"));
    }

    @Test
    public void saveThatCannotWriteItsFileReportsFailureAndLeavesNothingToShare() {
        EditPhoto activity = start();
        File folder = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name));
        // mkdirs makes a directory at the first file's own path, so writing that JPEG fails.
        assertTrue(new File(folder, "romantic_effect1.jpg").mkdirs());
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.showedToast("Save failed"));
        assertFalse(ShadowToast.showedToast("changes are saved successfully"));

        // After the failed save, share acts as if nothing had been saved: it shows a toast and
        // opens no dialog.
        activity.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowToast.showedToast("Save image first"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void saveWithoutExternalStorageGoesToFilesDirectory() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        EditPhoto activity = start();
        activity.findViewById(R.id.btn_save).performClick();

        File saved = new File(activity.getFilesDir(), "romantic_effect");
        // savedFile is read directly, so it must stay visible to this package.
        assertEquals(saved, activity.savedFile);
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shareNeedsSaveThenSendsSavedImage() {
        EditPhoto activity = start();
        activity.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowToast.showedToast("Save image first"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.btn_save).performClick();
        activity.findViewById(R.id.btn_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's listener runs from a posted message, so the main looper must be
        // idled before the chooser is recorded as started.
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(activity.savedFile),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backButtonAndBackKeyCloseScreen() {
        EditPhoto activity = start();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first is already finishing.
        EditPhoto other = start();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
