/*
 * Shows a photo whose file path arrives in the "ImageUri" intent extra, lays one of the effect
 * drawables over it and saves the combined view. Picking a gallery item loads that drawable into
 * effectImageView, and the seek bar sets its opacity. Save captures photoContainer's drawing
 * cache, writes it as JPEG to tempFile, copies that into a numbered file in the app's folder on
 * external storage and asks the media scanner to index it. Share works only on the file a
 * successful save recorded in savedFile. Back, save and share also show an interstitial ad, and
 * the banner ad view follows pause, resume and destroy.
 */
package com.quarotia.romantic.photo.magic.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditPhoto extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    Gallery effectGallery;
    /**
     * onItemClick indexes this array by gallery position, so the adapter must offer no more than
     * these 30 items.
     */
    private Integer[] effectDrawables = {R.drawable.effect_1,
            R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4,
            R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7,
            R.drawable.effect_8, R.drawable.effect_9, R.drawable.effect_10,
            R.drawable.effect_11, R.drawable.effect_12, R.drawable.effect_13,
            R.drawable.effect_14, R.drawable.effect_15, R.drawable.effect_16,
            R.drawable.effect_17, R.drawable.effect_18, R.drawable.effect_19,
            R.drawable.effect_20, R.drawable.effect_21, R.drawable.effect_22,
            R.drawable.effect_23, R.drawable.effect_24, R.drawable.effect_25,
            R.drawable.effect_26, R.drawable.effect_27, R.drawable.effect_28,
            R.drawable.effect_29, R.drawable.effect_30
    };

    private ImageView effectImageView, mainImageView;
    private Display display;
    private int screenWidth;
    private RelativeLayout photoContainer;
    /**
     * Set by a save and cleared again when that save fails; share checks it for null.
     */
    public File savedFile = null;
    private Bitmap bitmap = null;
    private Point screenSize;
    /**
     * When storage is mounted this ends up as the incoming photo's own file, so a save writes the
     * captured JPEG over it before copying.
     */
    public File tempFile;
    private SeekBar alphaSeekBar;
    private BannerAdManager bannerManager;
    private InterstitialAdManager interstitialManager;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editphoto);

        bannerManager = new BannerAdManager(this);
        interstitialManager = new InterstitialAdManager(this);
        effectGallery = (Gallery) findViewById(R.id.gallery_effect);
        effectGallery.setSpacing(5);
        effectGallery.setAdapter(new EffectGalleryAdapter(this));
        effectGallery.setOnItemClickListener(this);
        effectImageView = (ImageView) findViewById(R.id.effectView);

        alphaSeekBar = (SeekBar) findViewById(R.id.seekBar);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenSize = new Point();
        // Uses getSize on newer APIs and the deprecated getWidth before that; only the width is
        // kept, and it sizes both sides of the photo square.
        if (Build.VERSION.SDK_INT > 12) {
            display.getSize(screenSize);
            screenWidth = screenSize.x;
        } else {
            screenWidth = display.getWidth();
        }
        photoContainer = (RelativeLayout) findViewById(R.id.mainPhoto);
        mainImageView = (ImageView) findViewById(R.id.mainImgview);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        String storagePath = Environment.getExternalStorageDirectory().toString();
        File imagesFolder = new File(storagePath + "/" + getString(R.string.app_name)
                + "/temp");
        imagesFolder.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Creates an empty placeholder file, then repoints tempFile at the path from the
            // intent, which is decoded and shown.
            tempFile = new File(storagePath + "/" + getString(R.string.app_name)
                    + "/temp/", "TEMP_PHOTO_FILE_NAME1");
            try {
                new FileOutputStream(tempFile).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tempFile = new File(getIntent().getExtras().getString("ImageUri"));
            bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
            mainImageView.setImageBitmap(bitmap);
        } else {
            // Without mounted storage no photo is loaded, and saves capture into this internal
            // file.
            tempFile = new File(getFilesDir(), "easy_swap_1.jpg");
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream; opening the output creates or
     * truncates the destination first.
     */
    private static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                interstitialManager.showAd();
                break;

            case R.id.btn_save:
                // Turning the cache off and on drops any stale capture, so getDrawingCache renders
                // the current photo and overlay.
                photoContainer.setDrawingCacheEnabled(false);
                photoContainer.setDrawingCacheEnabled(true);
                int width = photoContainer.getMeasuredWidth();
                int height = photoContainer.getMeasuredHeight();
                // Lays the container out at its measured size, with its top-left corner at the
                // origin, before capture.
                photoContainer.layout(0, 0, width, height);
                // A local capture, separate from the bitmap field that holds the loaded photo.
                Bitmap bitmap = photoContainer.getDrawingCache(true);
                FileOutputStream fos = null;
                boolean saved = true;
                try {
                    fos = new FileOutputStream(tempFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(this);
                // A persistent save counter, incremented and committed before any writing, so it
                // advances even if the copy fails. The first save on a fresh install writes
                // romantic_effect1.jpg.
                int picCount = sharedPreferences.getInt("count", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", ++picCount);
                editor.commit();
                String storagePath = Environment.getExternalStorageDirectory().toString();
                // Numbered files go directly in the app-named folder, not its temp subfolder;
                // mkdir creates only that last level.
                File imagesFolder = new File(storagePath + "/" + getString(R.string.app_name));
                imagesFolder.mkdir();

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    savedFile = new File(storagePath + "/" + getString(R.string.app_name)
                            + "/romantic_effect" + picCount + ".jpg");
                    try {
                        // Creates or empties the target before copyFile writes to it.
                        new FileOutputStream(savedFile).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without mounted storage the copy goes to one fixed internal name with no
                    // number or extension, so each save replaces the last.
                    savedFile = new File(getFilesDir(), "romantic_effect");
                }
                try {
                    copyFile(tempFile, savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
                // Restores the centered, screen-width square set in onStart.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth,
                        screenWidth);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                photoContainer.setLayoutParams(lp);
                photoContainer.setDrawingCacheEnabled(false);
                if (!saved) {
                    // The capture or the copy failed, so there is no saved image to scan or share.
                    savedFile = null;
                    Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
                    interstitialManager.showAd();
                    break;
                }
                Toast.makeText(this, "Save to : " + storagePath, Toast.LENGTH_SHORT)
                        .show();

                try {
                    // Indexing the file lets gallery apps see it; the completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{savedFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    Log.i("inCathc Block", "Hello welcome in catch blocke");
                    System.out.println("error is==" + e);
                }
                Toast.makeText(getApplicationContext(), "changes are saved successfully", Toast.LENGTH_SHORT).show();
                interstitialManager.showAd();
                break;
            case R.id.btn_share:
                if (savedFile != null) {
                    Uri uri = Uri.fromFile(savedFile);
                    new ShareDialog(EditPhoto.this, uri).show();
                } else {
                    Toast.makeText(EditPhoto.this, "Save image first", Toast.LENGTH_SHORT)
                            .show();
                }
                interstitialManager.showAd();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoContainer.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner manager may hold no ad view, hence the null check in each lifecycle callback.
        if (bannerManager.adView != null) {
            bannerManager.adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (bannerManager.adView != null) {
            bannerManager.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (bannerManager.adView != null) {
            bannerManager.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        interstitialManager.showAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Decodes the full drawable on each tap and replaces the overlay bitmap.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                effectDrawables[position]);
        effectImageView.setImageBitmap(mBitmap);
    }

    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Progress is divided by 1000, so 500 gives half opacity and 1000 gives full opacity.
        float alpha = (float) progress / 1000;
        try {
            effectImageView.setAlpha(alpha);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
