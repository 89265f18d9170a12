/*
 * Shows the amount due from the shared application cart. It reads no Intent extras, so the figure
 * reflects whatever the cart holds when the screen is created.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the amount due for the cart, delivery fee or area fee included.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTitle("Payment");

        Cart theCart = ((MyApplication)getApplication()).theCart;
        TextView amountDueText = (TextView) findViewById(R.id.amountDueText);
        // getTotalString has two decimals and no "$", so the sign is added here, e.g. "Amount due:
        // $10.00".
        amountDueText.setText("Amount due: $" + theCart.getTotalString());
    }
}
