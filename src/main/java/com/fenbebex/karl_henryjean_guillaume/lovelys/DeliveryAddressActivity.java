/*
 * Lets the user enter a delivery address, prices delivery by distance, and writes the fee and
 * address to the Cart before opening PaymentActivity. The update button geocodes the typed text,
 * asks CalculateDistanceTime for the distance between Settings.lat/longi and that point, and
 * converts the returned miles into a fee inside the completion listener. Continue starts disabled
 * and is enabled only when a lookup yields a fee. Any edit to the address disables it again and
 * resets the displayed fee.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class DeliveryAddressActivity extends AppCompatActivity {

    EditText deliveryAddressEditText;
    TextView deliveryFeeText;
    Button updateDeliveryFeeButton, continueButton;
    /**
     * Fee from the last lookup: 0.0 until a lookup succeeds, and -1.0 when the distance is out of
     * range.
     */
    double deliveryFee;
    ProgressDialog pd;
    ActionBar bar;
    Context context;
    /**
     * The address text captured when the update button was pressed, not the live contents of the
     * text field.
     */
    String deliveryAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);

        context = this;
        deliveryFeeText = (TextView) findViewById(R.id.deliveryFeeText);
        deliveryAddressEditText = (EditText) findViewById(R.id.addressEditText);
        continueButton = (Button) findViewById(R.id.continueButton);
        updateDeliveryFeeButton = (Button) findViewById(R.id.updateDeliveryFeeButton);
        // Continue stays off until a lookup produces a fee.
        continueButton.setEnabled(false);

        continueButton.setBackgroundColor(getColor(R.color.reservationBackgroundColor));

        deliveryFee = 0.0;
        deliveryAddress = "";

        pd = new ProgressDialog(this);

        bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Settings.dominantColor)));
        bar.setTitle(Html.fromHtml("<font color=\"" + Settings.textColor + "\"> Delivery Address </font>"));

        updateDeliveryFeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(deliveryAddressEditText.getWindowToken(), 0);
                pd.setMessage("loading");
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                deliveryAddress = deliveryAddressEditText.getText().toString();
                double[] coordinates = getCoordinatesFromAddress(deliveryAddress);

                // An empty array means no match or a geocoder error; the dialog is dismissed here
                // because no distance request follows.
                if(coordinates.length < 1)
                {
                    showMessage("We could not find your address. Please try again.");
                    if(pd != null)
                    {
                        pd.dismiss();
                    }
                }
                else {
                    // coordinates holds latitude first, then longitude.
                    LatLng origin = new LatLng(coordinates[0], coordinates[1]);
                    // The restaurant's location, the fixed point the distance is measured from
                    LatLng dest = new LatLng(Settings.lat, Settings.longi);
                    CalculateDistanceTime calc = new CalculateDistanceTime(context);
                    calc.getDirectionsUrl(dest, origin);
                    calc.setLoadListener(new CalculateDistanceTime.taskCompleteListener() {
                        @Override
                        public void taskCompleted(String[] result) {
                            Log.d("time", "taskCompleted: " + result[1]);
                            Log.d("distance", "taskCompleted: " + result[0]);
                            // result[0] is parsed as miles once " mi" is removed, so "3.5 mi"
                            // becomes 3.5; result[1] is only logged.
                            String dist = result[0].replace(" mi", "");
                            deliveryFee = calculateDeliveryFeeFromMiles(dist);

                            // -1.0 marks a distance past the limit; in that case no fee is shown
                            // and Continue keeps its current state.
                            if(deliveryFee != -1.0)
                            {
                                // The fee is shown unformatted: 3.5 miles gives 6.5, displayed as
                                // "$6.5".
                                deliveryFeeText.setText("$" + deliveryFee);
                                continueButton.setEnabled(true);
                                continueButton.setBackground(getDrawable(R.drawable.layout_bg));

                            }
                            else
                            {
                                showMessage("We’re sorry, our Delivery Drivers don’t Go that Far just yet. Stay Tuned, We’ll Expand our Delivery Areas Soon!");
                            }

                            if(pd != null)
                            {
                                pd.dismiss();
                            }
                        }
                    });
                }
            }
        });

        deliveryAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, even a single character, clears the fee display and disables Continue
                // until a new lookup succeeds.
                deliveryFeeText.setText("0.00");
                continueButton.setEnabled(false);
                continueButton.setBackgroundColor(getColor(R.color.reservationBackgroundColor));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cart theCart = ((MyApplication)getApplication()).theCart;
                // The Cart receives the fee together with the address captured at lookup time.
                theCart.deliveryFee = deliveryFee;
                theCart.deliveryAddress = deliveryAddress;

                Intent intent = new Intent(DeliveryAddressActivity.this, PaymentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns {latitude, longitude} of the first geocoder match, or an empty array when nothing
     * matches or the lookup throws; the caller checks the length.
     */
    double[] getCoordinatesFromAddress(String strAddress){

        Geocoder coder = new Geocoder(context);
        List<Address> address;

        try {
            address = coder.getFromLocationName(strAddress,1);
            if (address.size() > 0) {
                Address location = address.get(0);
                double[] coor = {location.getLatitude(), location.getLongitude()};
                return  coor;
            }
        } catch (Exception e)
        {
            Log.d("Geocoder Error", "getCoordinatesFromAddress: " + e.getMessage() );
        }

        return new double[0];
    }

    /**
     * Under 2 miles costs 5 and over 10.1 returns -1 for out of range; anything else costs 5 plus
     * one per mile beyond 2, so 6.5 miles gives 9.5.
     */
    double calculateDeliveryFeeFromMiles(String strMiles)
    {
        // parseDouble throws NumberFormatException if the distance text still contains anything
        // other than a number.
        double dist = Double.parseDouble(strMiles);

        if(dist < 2)
            return 5;
        else if (dist > 10.1)
            return -1;
        else
            return (5 + (dist - 2));
    }

    public void showMessage(String m)
    {
        AlertDialog.Builder builder;
        // Uses the Material alert theme on Lollipop and later, and the default dialog theme on
        // earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Message").setMessage(m);
        // The OK handler is empty, so clicking it only closes the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }
}
