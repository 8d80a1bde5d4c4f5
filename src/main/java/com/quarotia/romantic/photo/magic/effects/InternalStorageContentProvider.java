/*
 * Exposes one internal file, romantic_effect.jpg in the app's files directory, through a content
 * provider. onCreate makes sure the file exists, and openFile opens it read-write for any URI
 * requested. getType returns a JPEG type only for URIs ending in .jpg or .jpeg, and query, insert,
 * update and delete do nothing and return null or 0.
 */
package com.quarotia.romantic.photo.magic.effects;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class InternalStorageContentProvider extends ContentProvider {

    /**
     * Both entries map to image/jpeg, so the iteration order in getType does not change the
     * result.
     */
    private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
    }

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "eu.janmuller.android.simplecropimage.example" + "/");

    @Override
    public boolean onCreate() {

        try {
            // Creates the empty file on the first start and tells observers of CONTENT_URI that it
            // changed.
            File mFile = new File(getContext().getFilesDir(), "romantic_effect.jpg");

            if (!mFile.exists()) {
                mFile.createNewFile();
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }

            return (true);
        }

        catch (Exception e) {
            e.printStackTrace();
            return (false);
        }

    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.toString();

        for (String extension : mimeTypes.keySet()) {
            if (path.endsWith(extension)) {
                return (mimeTypes.get(extension));
            }
        }

        return (null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Ignores the URI; only whether the file exists decides between opening it and throwing
        // with the URI's path.
        File f = new File(getContext().getFilesDir(), "romantic_effect.jpg");

        if (f.exists()) {
            return (ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE));
        }

        throw new FileNotFoundException(uri.getPath());
    }
}
