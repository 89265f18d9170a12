/*
 * Feeds a checkout list with one row per cart Product, followed by a totals row, a pickup/delivery
 * slider row and a Continue button row. getView chooses the row kind by comparing the position
 * with the product count: with 2 products, positions 0-1 are items, 2 is totals, 3 is the slider
 * and 4 is the button. Deleting an item rebuilds the three totals from the application's Cart and
 * redraws every row, and the activity closes once the list is empty. The slider row uses Settings
 * and the Cart total to decide whether delivery can be chosen, and the Continue button runs the
 * listener passed in by the activity.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter3 extends BaseAdapter
{
    ArrayList<Product> customListDataModelArrayList = new ArrayList<Product>();
    /**
     * Holds Subtotal, Tax and Total in that order; the totals row reads indices 0, 1 and 2, so the
     * list needs at least three entries.
     */
    ArrayList<Total> data;
    LayoutInflater layoutInflater = null;
    ViewHolder viewHolder = null;
    ViewHolder2 viewHolder2 = null;
    Activity activity;
    /**
     * seekBar, delivery and pickup point at the views of the most recently built slider row.
     */
    SeekBar seekBar;
    TextView delivery, pickup;
    /**
     * Becomes true when delivery is disabled or the cart is under the minimum; only the
     * constructor sets it to false.
     */
    boolean noDelivery;
    /**
     * Click handler for the Continue row, supplied by the owning activity.
     */
    View.OnClickListener listener;


    public CustomListAdapter3(Activity activity, ArrayList customListDataModelArrayList, ArrayList<Total> data, View.OnClickListener listener) {
        this.activity = activity;
        this.customListDataModelArrayList = customListDataModelArrayList;
        this.data = data;
        this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.noDelivery = false;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return customListDataModelArrayList.size() + 3; // show 3 rows after item list
    }

    @Override
    public Object getItem(int position) {
        // Only positions below the product count map to a Product; the three extra rows have no
        // entry in the list.
        return customListDataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent)
    {
        if(pos < customListDataModelArrayList.size())
        {
            // A new row is inflated on every call and the incoming view is ignored, so a recycled
            // view of another row kind is never filled with the wrong fields.
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.checkout_list_item, null);
            viewHolder.itemName = (TextView) view.findViewById(R.id.checkout_item_name);
            viewHolder.userOptions = (TextView) view.findViewById(R.id.checkout_user_options);
            viewHolder.itemPrice = (TextView) view.findViewById(R.id.checkout_item_price);
            viewHolder.image_view = (ImageView) view.findViewById(R.id.itemImage);
            viewHolder.delete = (ImageButton) view.findViewById(R.id.deleteItem);

            view.setTag(viewHolder);

            viewHolder.itemName.setText(customListDataModelArrayList.get(pos).name);

            double price = Double.parseDouble(customListDataModelArrayList.get(pos).getPrice());
            // Always shows two decimals: a price string "7.5" is displayed as "$7.50".
            viewHolder.itemPrice.setText("$" + String.format("%.2f", price));

            viewHolder.image_view.setImageBitmap(customListDataModelArrayList.get(pos).img);

            // Products without options hide the options line so that it takes no space in the row.
            if(!customListDataModelArrayList.get(pos).isNoOptions())
            {
                viewHolder.userOptions.setText(customListDataModelArrayList.get(pos).getOptionChoiceText());
            }
            else {
                viewHolder.userOptions.setText("");
                viewHolder.userOptions.setVisibility(View.GONE);
            }

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the position captured when this row was built; removing it shifts
                    // later items down by one, and notifyDataSetChanged below rebuilds every row
                    // with its new position.
                    CustomListAdapter3.this.customListDataModelArrayList.remove(pos);

                    // Replaces data with fresh Subtotal, Tax and Total entries read from the
                    // application's Cart, in the order the totals row reads them.
                    data = new ArrayList<>();
                    data.add(new Total("Subtotal", ((MyApplication)activity.getApplication()).theCart.getSubtotalString()));
                    data.add(new Total("Tax",((MyApplication)activity.getApplication()).theCart.getTaxString()));
                    data.add(new Total("Total",((MyApplication)activity.getApplication()).theCart.getTotalString()));

                    CustomListAdapter3.this.notifyDataSetChanged();
                    // Removing the last product closes the checkout screen instead of leaving only
                    // the totals, slider and button rows.
                    if(customListDataModelArrayList.size() == 0)
                    {
                        activity.finish();
                    }
                }
            });
        }
        else if(pos == customListDataModelArrayList.size()){
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.checkout_list_total, null);
            viewHolder.subtotal = (TextView) view.findViewById(R.id.subtotalText);
            viewHolder.tax = (TextView) view.findViewById(R.id.taxText);
            viewHolder.total = (TextView) view.findViewById(R.id.totalText);
            viewHolder.serviceFee = (TextView) view.findViewById(R.id.serviceFee);
            // Values from data are prefixed with "$", while the Cart's service fee string is shown
            // exactly as returned.
            viewHolder.subtotal.setText("$" + data.get(0).totalPrice);
            viewHolder.tax.setText("$" + data.get(1).totalPrice);
            viewHolder.total.setText("$" + data.get(2).totalPrice);

            Cart theCart = ((MyApplication)activity.getApplication()).theCart;
            viewHolder.serviceFee.setText(theCart.getServiceFeeString());
        }
        else if(pos == customListDataModelArrayList.size() + 1){
            final String dominantColor = ((MyApplication)activity.getApplication()).dominantColor;
            final String textColor = ((MyApplication)activity.getApplication()).textColor;

            viewHolder2 = new ViewHolder2();
            view = layoutInflater.inflate(R.layout.checkout_delivery_pickup_list, null);
            viewHolder2.seekBar = (SeekBar) view.findViewById(R.id.seekBar2);
            seekBar = viewHolder2.seekBar;
            viewHolder2.pickup = (TextView) view.findViewById(R.id.textView8);
            viewHolder2.delivery  = (TextView) view.findViewById(R.id.textView9);

            // pickup and delivery are the same views as viewHolder2.pickup and
            // viewHolder2.delivery.
            pickup = (TextView) view.findViewById(R.id.textView8);
            delivery = (TextView) view.findViewById(R.id.textView9);

            Cart theCart = ((MyApplication)activity.getApplication()).theCart;

            // Delivery Minimum Amount
            if(!Settings.deliveryEnabled)
            {
                noDelivery = true;
                delivery.setText("Delivery (Not Available)");
            }
            else
            {
                // This check runs only when delivery is enabled. With a minimum of 25.0 and a cart
                // total of 18.5, noDelivery becomes true and the label reads "Min $25.0 for
                // delivery", because a double is concatenated with its decimal part.
                if(Settings.deliveryMinimum)
                {
                    double amount = Settings.deliveryMinimumAmount;
                    if(theCart.getTotal() < amount)
                    {
                        noDelivery = true;
                        delivery.setText("Min $" + amount + " for delivery");
                    }
                }
            }

            // Progress 0 stands for pickup and 100 for delivery; onProgressChanged recolours only
            // at those two ends, and onStopTrackingTouch snaps the slider to one of them.
            viewHolder2.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // dominantColor is the background and textColor the text color of the
                    // highlighted side; the other side is reset to black on white.
                    // Color.parseColor throws on an unparseable string.
                    if(i == 100)
                    {
                        viewHolder2.delivery.setTextColor(Color.parseColor(textColor));
                        viewHolder2.delivery.setBackgroundColor(Color.parseColor(dominantColor));
                        viewHolder2.pickup.setTextColor(Color.BLACK);
                        viewHolder2.pickup.setBackgroundColor(Color.WHITE);
                    }
                    else if (i == 0)
                    {
                        viewHolder2.pickup.setTextColor(Color.parseColor(textColor));
                        viewHolder2.pickup.setBackgroundColor(Color.parseColor(dominantColor));
                        viewHolder2.delivery.setTextColor(Color.BLACK);
                        viewHolder2.delivery.setBackgroundColor(Color.WHITE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A release below 50 snaps to pickup. A release at 50 or above snaps to
                    // delivery unless noDelivery is set, in which case it falls back to pickup: a
                    // release at 70 with the cart under the minimum ends at 0. setProgress then
                    // fires onProgressChanged, which applies the colours.
                    if(seekBar.getProgress() < 50)
                    {
                        viewHolder2.seekBar.setProgress(0);
                    }
                    else
                    {
                        if(noDelivery)
                        {
                            viewHolder2.seekBar.setProgress(0);
                        }
                        else
                        {
                            viewHolder2.seekBar.setProgress(100);
                        }
                    }
                }
            });

            // Tapping a label moves the slider directly, and the slider listener then recolours
            // both labels.
            pickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder2.seekBar.setProgress(0);
                }
            });

            delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the delivery label does nothing while delivery is unavailable.
                    if(!noDelivery)
                    {
                        viewHolder2.seekBar.setProgress(100);
                    }
                }
            });
        }
        else if (pos == customListDataModelArrayList.size() + 2){
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.button_in_list, null);
            final String dominantColor = ((MyApplication)activity.getApplication()).dominantColor;
            final String textColor = ((MyApplication)activity.getApplication()).textColor;
            viewHolder.continueButton = (Button) view.findViewById(R.id.addToOrder);
            viewHolder.continueButton.setText("Continue");
            // Coloured like the highlighted side of the slider, from the same application colour
            // strings.
            viewHolder.continueButton.setTextColor(Color.parseColor(textColor));
            viewHolder.continueButton.setBackgroundColor(Color.parseColor(dominantColor));
            // The Continue action comes entirely from the activity's listener.
            viewHolder.continueButton.setOnClickListener(listener);
        }

        return view;

    }

    /**
     * One holder shared by item, totals and button rows; each row kind fills only its own fields.
     */
    private static class ViewHolder {
        ImageView image_view;
        TextView itemName, itemPrice, userOptions;
        TextView subtotal, tax, total, serviceFee;
        ImageButton delete;
        Button continueButton;
    }

    /**
     * Holds the slider row's seek bar and its two labels; the slider and label listeners reach
     * them through the viewHolder2 field.
     */
    private static class ViewHolder2 {
        ImageView image_view;
        SeekBar seekBar;
        TextView pickup, delivery;
    }



}
