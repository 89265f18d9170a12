/*
 * Tracks one order by polling the order server every 5 seconds. The order id comes from the
 * "orderNumber" extra, which is also saved to preferences, or else from the last saved id; with
 * neither, a dialog closes the screen. Each poll runs Status, which reads the JSON status and
 * delivery flag. On "complete" it shows the accepted view, requests the pickup time while it is
 * unknown and asks the ready endpoint; a reply of "1" calls setOrderReady. Back and logout both
 * empty the cart and return to MainActivity.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerActivity extends AppCompatActivity {
    /**
     * Set only by setOrderReady and never reset; once true, later "complete" polls stop rewriting
     * the screen and stop asking the ready endpoint.
     */
    boolean isOrderReady = false;
    /**
     * Expected in the "yyyy-MM-dd HH:mm:ss" form that getPickupTimeString parses; empty means not
     * fetched yet.
     */
    String pickupTime = "";
    /**
     * Recomputed from the cart and the server reply on every Status result.
     */
    Boolean isDelivery = false;
    Handler handler ;
    Runnable myRunnable;
    /**
     * orderId is the order being polled; idFromPastOrder is assigned only in
     * GetPastOrders.onPostExecute.
     */
    String orderId, idFromPastOrder;
    ActionBar bar;
    TextView statusText;
    ProgressDialog pd;
    ImageView img;
    Button addressButton;
    ImageView loadingImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);

        bar=getSupportActionBar();
        // Colors come from Settings strings; Color.parseColor throws IllegalArgumentException on a
        // malformed value.
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Settings.dominantColor)));
        // Wrapped in a font tag so Html.fromHtml applies Settings.textColor to the title.
        bar.setTitle(Html.fromHtml("<font color=\"" + Settings.textColor + "\"> Order Status </font>"));

        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCanceledOnTouchOutside(false);

        img = (ImageView)findViewById(R.id.trackOrderImg);
        // The status image and the address button stay hidden until a Status reply decides what to
        // show.
        img.setVisibility(View.INVISIBLE);
        loadingImg = (ImageView)findViewById(R.id.loadingItemPic);

        addressButton = (Button)findViewById(R.id.addressButton);
        addressButton.setVisibility(View.INVISIBLE);
        addressButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds a directions request to the restaurant's coordinates, with the title in
                // parentheses as the label. setPackage limits it to the maps app, so startActivity
                // throws ActivityNotFoundException when that app is missing.
                String uri = "http://maps.google.com/maps?daddr=" + Settings.lat + "," + Settings.longi +" (" + Settings.restoTitle + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        });

        statusText = (TextView)findViewById(R.id.trackOrderStatus);
        String orderNumber = getIntent().getStringExtra("orderNumber");
        orderId = orderNumber;

        // A new order number is saved so that reopening the screen later without the extra still
        // tracks the same order.
        if (orderNumber != null && !orderNumber.equals("")) {
            saveLastOrderNumber(orderId);
        } else {
            // The same preference file and key that saveLastOrderNumber writes.
            SharedPreferences pref = getSharedPreferences("ck305",MODE_PRIVATE);
            orderId = pref.getString("orderId","");

            if (orderId.equals("")) {
                // Falls back to idFromPastOrder. If that is also empty, the dialog closes this
                // screen and no polling starts.
                if (idFromPastOrder == null || idFromPastOrder.equals("")) {
                    pd.dismiss();
                    noOrdersYet();
                    return;
                } else {
                    orderId = idFromPastOrder;
                }
            }
        }

        // Created on the main thread, so each posted run, and the AsyncTask it starts, is launched
        // from the UI thread.
        handler = new Handler();

        // Poll the order status every 5 seconds
        myRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                checkStatus(orderId);
                // Each run schedules the next one, until onDestroy removes it. A new request starts
                // every 5 seconds whether or not the previous one has returned.
                handler.postDelayed(this, 5000);
            }
        };

        // Posting without a delay makes the first check run right away, not after 5 seconds.
        handler.post(myRunnable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Without this the runnable keeps rescheduling itself and polls after the activity is
            // gone.
            handler.removeCallbacks(myRunnable);
        }
    }

    /**
     * Each call starts a new Status task; orderId goes into the "inc" parameter without URL
     * encoding.
     */
    public void checkStatus(String orderId){
        //check status
        String thePayload = Settings.orderServer + "/mobile-app/v1/getOrderStatus_v2.php?inc=" + orderId;
        new Status().execute(thePayload);
    }

    /**
     * apply() commits to memory at once and writes to disk asynchronously, so a later read in this
     * process already sees the id.
     */
    public void saveLastOrderNumber(String orderId){
        SharedPreferences prefs = getSharedPreferences("ck305", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("orderId",orderId);
        editor.apply();
    }

    /**
     * Uses the Material alert theme on API 21 and above. OK finishes the activity, so the screen
     * is never left without an order.
     */
    public void noOrdersYet(){
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("No Orders")
                .setMessage("You haven't placed any orders yet. After placing an order, you can track its progress here.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.loggout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_loggout) {
            // Logout empties the cart and returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP
            // finishes activities above an existing MainActivity in the task.
            clearCart();
            Intent intent = new Intent(TrackerActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // super is not called, so this screen is closed only by CLEAR_TOP when MainActivity is
        // already below it in the task.
        clearCart();
        Intent intent = new Intent(TrackerActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    void clearCart(){
        ((MyApplication)getApplication()).theCart = new Cart();
    }

    /**
     * Called on every "complete" poll until the order is marked ready.
     */
    void checkIfOrderReady(String orderNum){
        String readyinUrl = Settings.orderServer + "/admin-pad/v1/resto_order_ready_get.php?order_number=" + orderNum;
        new CheckOrderReadyUrl().execute(readyinUrl);
    }

    private class CheckOrderReadyUrl extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = "";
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
            // Only "1", case ignored, counts. "UNDEFINED" or any other body changes nothing, so
            // the next poll asks again.
            if (result.equalsIgnoreCase("1")){
                setOrderReady();
            }
        }
    }

    void setOrderReady(){
        isOrderReady = true;
        // Delivery or pickup as the last status poll decided it, from the cart's delivery address
        // and the server's delivery flag.
        if (isDelivery){
            addressButton.setVisibility(View.INVISIBLE);
            statusText.setText("Your order is out for delivery.\n\nTo view your order details, go to “Order History” in “My Account”.");
            img.setImageResource(R.drawable.moto_ready);
        }else {
            addressButton.setVisibility(View.VISIBLE);
            addressButton.setText(Settings.address);
            statusText.setText("Your order is ready for pickup at:\n\n " + Settings.restoTitle);
            img.setImageResource(R.drawable.ready_icon);
        }
    }

    /**
     * Called with orderId, which is sent as the "increment" parameter.
     */
    public void getPickupTime(String incrementId){
        String url = Settings.orderServer + "/admin-pad/v1/resto_getReadyIn.php?increment=" + incrementId;
        new GetPickupTime().execute(url);
    }

    /**
     * Stores the raw body. After a failure pickupTime stays empty, so a later poll asks again.
     */
    private class GetPickupTime extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = "";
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
            // Any other body, even a malformed one, is stored, and Status then stops requesting it
            // because pickupTime is no longer empty.
            if (!result.equals("UNDEFINED")) {
                pickupTime = result;
            }
        }
    }

    /**
     * Parses the full timestamp and keeps only a 12-hour clock time: a time part of 13:05:00
     * becomes "01:05 PM", with the AM/PM text following the default locale. A ParseException
     * leaves the empty string, which then appears in the message.
     */
    public String getPickupTimeString(String timeString){
        SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat spf2=new SimpleDateFormat("hh:mm aa");

        Date newDate = null;
        String date = "";
        try {
            newDate = spf.parse(timeString);
            date = spf2.format(newDate);

        } catch (ParseException e) {

        }
        return date;
    }

    /**
     * Expects a JSON array of orders and reads only its first element's "id" and "delivery"
     * fields.
     */
    private class GetPastOrders extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = "";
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
            // Dismissed before parsing, so the dialog closes even when the reply is not valid
            // JSON.
            pd.dismiss();
            try {
                JSONArray json = new JSONArray(result);
                // An empty array leaves idFromPastOrder and isDelivery unchanged; parse errors and
                // missing keys are swallowed.
                if (json.length() > 0) {
                    JSONObject job = json.getJSONObject(0);

                    idFromPastOrder = job.getString("id");

                    if (job.getString("delivery").equalsIgnoreCase("1")){
                        isDelivery = true;
                    }
                }

            } catch (Exception ex) {
                //JSON Parsing error//
            }
        }
    }

    private class Status extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = "";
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
            // Starts from the cart, where a non-empty deliveryAddress means delivery. The server
            // flag below can only turn delivery on, never off.
            isDelivery = ((MyApplication)getApplication()).theCart.deliveryAddress.equals("") ? false : true ;

            String status;

            try {
                // A failed fetch returns "UNDEFINED", which is not JSON, so this throws and the
                // poll returns without touching the screen. A missing "delivery" key also ends the
                // poll here.
                JSONObject job = new JSONObject(result);
                status = job.getString("status");

                if (job.getString("delivery").equalsIgnoreCase("1")){
                    isDelivery = true;
                }
            } catch (Exception e) {
                return;
            }

            // The isOrderReady guard keeps the accepted text from overwriting the ready text set
            // by setOrderReady.
            if (status.equals("complete") && isOrderReady == false) {
                // The request is asynchronous, so its result is seen only on a later poll. Until
                // then this pass shows the message without a time.
                if (pickupTime.equals("")){
                    getPickupTime(orderId);
                }

                loadingImg.setVisibility(View.INVISIBLE);
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ck_accepted);
                pd.dismiss();

                if (isDelivery){
                    addressButton.setVisibility(View.INVISIBLE);
                    statusText.setText("Your order has been accepted and will be ready for delivery shortly.\n\nTo view your order details, go to “Order History” in “My Account”.");
                } else {
                    addressButton.setVisibility(View.VISIBLE);
                    addressButton.setText(Settings.address);
                    statusText.setText("Your order has been accepted and will be ready for pickup shortly at:\n\n " + Settings.restoTitle);

                    if (!pickupTime.equals("")){
                        statusText.setText("Your order has been accepted and will be ready for pickup at: \n\n"+ getPickupTimeString(pickupTime) + "\n\nat "+ Settings.restoTitle);
                    }
                }

                // Asked again on each poll; a "1" reply switches the screen to the ready view.
                checkIfOrderReady(orderId);
            } else
            if (status.equals("processing") || status.equals("pending")){
                addressButton.setVisibility(View.INVISIBLE);
                statusText.setText("Order successfully placed. Waiting to be processed...");
                img.setImageResource(R.drawable.pending_icon);
                loadingImg.setVisibility(View.VISIBLE);
                img.setVisibility(View.INVISIBLE);
            }
        }

    }

}
