package com.fenralia.app.cloud.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * The H5 bridge's QR scan (MJavaScriptInterface.qrcode): takes a picture with the camera and
 * hands the QR code's text back under Intent.ACTION_ATTACH_DATA; a picture without one, or no
 * picture, ends the scan with no result.
 */
public class MipcaActivityCapture extends Activity {
    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the camera's result still arrives, and a
        // second launch would open another camera.
        if (savedInstanceState == null) {
            CameraToolsKt.useCamera(this, TAKE_PICTURE, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or an unreadable file gives null, and the activity ends with the
        // default cancelled result.
        Bitmap picture = resultCode == RESULT_OK ? BitmapFactory.decodeFile(CameraToolsKt.getFile().getPath()) : null;
        if (picture != null) {
            int width = picture.getWidth(), height = picture.getHeight();
            // One ARGB int per pixel with a row stride of width. For example, a 4000×3000 picture
            // takes 12M ints.
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra(Intent.ACTION_ATTACH_DATA, text));
            } catch (NotFoundException e) {
                // no code in the picture: no result
            }
        }
        // The activity ends in every case, with or without a result.
        finish();
    }
}
