// Stand-in for the uCrop library's crop screen (com.yalantis.ucrop, not served by Maven Central): it has no
// interactive crop UI; it crops the largest centred area of the requested aspect ratio from the source image,
// writes it to the destination Uri in the requested format/quality and returns RESULT_OK with the output Uri,
// or UCrop.RESULT_ERROR with the error. Needs a manifest entry.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IllegalArgumentException("cannot decode " + input);
            }
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = source.getWidth();
            int height = source.getHeight();
            // Takes the largest centred area without user input, unlike uCrop's interactive
            // screen; e.g. 4000x3000 at 1:1 keeps 3000x3000 from x=500.
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
            int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(format, quality, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
