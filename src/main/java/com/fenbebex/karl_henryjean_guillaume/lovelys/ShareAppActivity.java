/*
 * Shows a share screen for the link Uri passed in the launching intent's "link" extra. In the
 * background it asks the order server for the current customer's referrals and shows the reply in
 * a read-only text field. It offers two ways to pass the link on: a plain-text send intent, or a
 * QR code screen that receives the same Uri under the same extra key. Customer id and restaurant
 * name are read from the application object, so it must be populated before this screen opens.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareAppActivity extends AppCompatActivity {
    /**
     * Taken unchanged from the intent and forwarded as is by both buttons, null included.
     */
    Uri link;
    Button shareButton,qrButton;
    EditText sharedAccountText;
    String customerId, restoName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        restoName = ((MyApplication)getApplication()).restoName;
        setTitle("Share " + restoName);
        link = getIntent().getParcelableExtra("link");
        shareButton = (Button)findViewById(R.id.shareButton);
        qrButton = (Button)findViewById(R.id.qrShareButton);
        sharedAccountText = (EditText)findViewById(R.id.shareAccountsText);
        // Disabled so the field only displays what the server returns.
        sharedAccountText.setEnabled(false);

        //get number of shared accounts
        customerId = ((MyApplication)getApplication()).theCustomer.customerId;
        // customerId is appended to the query string without URL encoding.
        String getAccount = Settings.orderServer + "/mobile-app/v1/getReferals.php?custId=" + customerId;

        // Runs asynchronously, so the field keeps its layout text until onPostExecute replaces it.
        new GetReferredAccounts().execute(getAccount);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink(link);
            }
        });

        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(ShareAppActivity.this, QrCodeShareActivity.class);
                shareIntent.putExtra("link",link);
                startActivity(shareIntent);
            }
        });
    }

    /**
     * The Uri is joined to the message through its string form, so a null link appears as the text
     * "null".
     */
    public void shareLink(Uri link){
        Intent storeShareIntent = new Intent();

        String message = "Download the Corner Bistro App. Click on the link below: "+link;

        storeShareIntent.setAction(Intent.ACTION_SEND);
        storeShareIntent.putExtra(Intent.EXTRA_TEXT, message);
        storeShareIntent.setType("text/plain");
        startActivity(storeShareIntent);
    }//end shareLink method
    /**
     * Returns the whole response body with line breaks removed, because readLine strips them and
     * each line is appended directly.
     */
    private class GetReferredAccounts extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = "";
            // Returned unchanged when opening or reading the connection throws, so this sentinel
            // reaches onPostExecute.
            String result = "UNDEFINED";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();

                BufferedInputStream buffer = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(buffer));
                StringBuilder builder = new StringBuilder();

                while((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                result = builder.toString();

            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only an empty body leaves the field untouched; any other text, including the
            // "UNDEFINED" failure value, is shown.
            if (!result.equalsIgnoreCase("")){
                sharedAccountText.setText(result);
            }
        }

    }//end GetReferredAccounts class
}
