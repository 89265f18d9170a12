/*
 * Checks the share screen against a local OrderServer. It checks the referral count shown for
 * customer 42, the plain-text share intent that carries the link, and the QR screen, whose image
 * must decode back to that same link. The link goes in through the "link" extra, and the QR button
 * passes it on by intent to QrCodeShareActivity.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

    @Test
    public void showsReferralsAndSharesTheLinkAsTextAndQrCode() throws Exception {
        OrderServer orders = new OrderServer();
        Settings.orderServer = orders.url();
        // Three accounts name 42 as referrer and one names 7. getReferals.php counts the referrals
        // whose referrer equals custId, so customer 42 should see 3.
        orders.addReferral("42", "100");
        orders.addReferral("42", "101");
        orders.addReferral("42", "102");
        orders.addReferral("7", "103");
        ((MyApplication) RuntimeEnvironment.getApplication()).theCustomer.customerId = "42";

        Uri link = Uri.parse("https://play.google.com/store/apps/details?id=app.example");
        Intent intent = new Intent().putExtra("link", link);
        ShareAppActivity activity = Robolectric.buildActivity(ShareAppActivity.class, intent).setup().get();
        // The count comes from the server after setup, so the test waits for the text rather than
        // asserting at once.
        AsyncWait.until(() -> activity.sharedAccountText.getText().toString().equals("3"));

        activity.shareButton.performClick();
        // Robolectric records the activities started from this one, and getNextStartedActivity
        // takes the next recorded intent, here the share intent.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" App. Click on the link below: " + link));

        activity.qrButton.performClick();
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeShareActivity.class.getName(), qr.getComponent().getClassName());
        QrCodeShareActivity qrActivity = Robolectric.buildActivity(QrCodeShareActivity.class, qr).setup().get();
        // The QR image is read back pixel by pixel and decoded with ZXing, which proves the code
        // holds exactly the link and not just that some image was set.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qrActivity.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(link.toString(), new QRCodeReader().decode(scanned).getText());
        orders.stop();
    }
}
