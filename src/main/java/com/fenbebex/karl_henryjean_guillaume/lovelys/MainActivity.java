/*
 * Start screen that ties each of four buttons to starting one prebuilt Intent: delivery by
 * address, delivery by area, order tracking and sharing. The share Intent carries a "link" extra,
 * a Uri of the app's store page built from the package name.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start screen: opens delivery by address or by area, sharing the app and order tracking.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each Intent is built once here and reused on every click.
        openOnClick(R.id.deliveryAddressButton, new Intent(this, DeliveryAddressActivity.class));
        openOnClick(R.id.deliveryAreaButton, new Intent(this, DeliveryAreaActivity.class));
        openOnClick(R.id.trackOrderButton, new Intent(this, TrackerActivity.class));

        Intent shareIntent = new Intent(this, ShareAppActivity.class);
        // The extra is a Uri, a Parcelable, so readers fetch it with getParcelableExtra("link").
        shareIntent.putExtra("link", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        openOnClick(R.id.shareAppButton, shareIntent);
    }

    /**
     * A missing id makes findViewById return null and fails at setOnClickListener; the final
     * intent is captured by the anonymous listener.
     */
    void openOnClick(int buttonId, final Intent intent) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
    }
}
