/*
 * Shows the restaurant's delivery areas in a grid; tapping one stores it in the Cart and opens
 * PaymentActivity. onCreate shows a progress dialog and starts GetArea, which downloads a JSON
 * array from the order server for the current restoId on a background thread. onPostExecute
 * dismisses the dialog, turns each element into a DeliveryArea and then attaches the adapter, so
 * taps can only happen after the list is filled.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAreaActivity extends AppCompatActivity {

    GridView gridView;
    String restoId;
    /**
     * Filled by GetArea in the order the server sends the areas; a grid position indexes straight
     * into it.
     */
    ArrayList<DeliveryArea> areas;
    ProgressDialog pd;
    Cart theCart;
    DeliveryAreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_area);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("loading");
        pd.show();

        gridView = (GridView) findViewById(R.id.deliveryGridView);
        theCart = ((MyApplication)getApplication()).theCart;
        restoId = ((MyApplication)getApplication()).restoId;

        setTitle("Select Delivery Area");

        areas = new ArrayList<>();
        new GetArea().execute(Settings.orderServer + "/mobile-app/v1/getDeliveryFee.php?restoId=" + restoId);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped grid index selects the matching entry because the adapter was built
                // from this same list.
                theCart.deliveryArea = areas.get(i);
                Intent intent = new Intent(DeliveryAreaActivity.this, PaymentActivity.class);
                startActivity(intent);
            }
        });
    }

    private class GetArea extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... strings) {
            // Returned unchanged if the request throws IOException; parsing it then fails in
            // onPostExecute and no adapter is set.
            String jsonResult = "UNDEFINED";
            HttpURLConnection con = null;

            try {
                URL url = new URL(strings[0]);
                con = (HttpURLConnection)url.openConnection();
                InputStream in = new BufferedInputStream(con.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON parsing does not need.
                while((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                jsonResult = result.toString();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String s) {

            // Dismissed before parsing, so a failed parse does not leave the dialog on screen.
            pd.dismiss();

            try {
                // Expects an array of objects with "area" and "fee": [{"area":"North","fee":4.5}]
                // yields one DeliveryArea named North that costs 4.5.
                JSONArray jsonArray = new JSONArray(s);

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DeliveryArea deliveryArea = new DeliveryArea("", 0);
                    deliveryArea.areaName = jsonObject.getString("area");
                    deliveryArea.price = jsonObject.getDouble("fee");
                    areas.add(deliveryArea);
                }


                adapter = new DeliveryAreaAdapter(DeliveryAreaActivity.this, areas);
                gridView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
