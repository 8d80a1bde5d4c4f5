/*
 * Builds a two-button dialog around an image Uri. The positive button wraps an ACTION_SEND intent,
 * carrying that Uri as EXTRA_STREAM, in a system chooser and starts it from the context given to
 * the constructor; the negative button only dismisses.
 */
package com.quarotia.romantic.photo.magic.effects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks whether to share the saved image, then hands it to Android's share chooser.
 */
public class ShareDialog extends AlertDialog {

    public ShareDialog(final Context context, final Uri uri) {
        super(context);
        setTitle("Share image");
        setButton(BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The image wildcard lets any app that accepts images offer itself in the chooser.
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(share, "Share image"));
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
