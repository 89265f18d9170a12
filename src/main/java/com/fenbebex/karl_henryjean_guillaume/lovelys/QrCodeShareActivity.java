/*
 * Turns the Uri passed as the "link" extra into a QR code bitmap and shows it in an ImageView.
 * ZXing encodes the link's string form into a bit matrix. Each set module becomes a black pixel
 * and each clear module a white one, and the pixel array becomes an ARGB_8888 bitmap. An encoding
 * failure is only logged and leaves the image empty.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the "link" extra as a QR code, so another phone can scan it.
 */
public class QrCodeShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_share);
        setTitle("Scan to Download");

        // With no extra, link is null and String.valueOf gives the text "null", which is still
        // encoded.
        Uri link = getIntent().getParcelableExtra("link");
        ImageView qrCodeImage = (ImageView) findViewById(R.id.qrCodeImage);

        try {
            // Asks for 512 by 512; width and height are read back from the matrix rather than
            // assumed.
            BitMatrix matrix = new QRCodeWriter().encode(String.valueOf(link), BarcodeFormat.QR_CODE, 512, 512);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: on a 512-wide matrix, module (x=3, y=2) lands
                    // at index 2*512+3 = 1027.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            qrCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.d("QR Error", "onCreate: " + e.getMessage());
        }
    }
}
