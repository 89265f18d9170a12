/*
 * Adapts a list of DeliveryArea objects to a grid. The count, the items and the ids come straight
 * from the list, and each id is the row's position. Each cell is a freshly inflated button that
 * shows the area's name over its price with two decimals.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter for DeliveryArea items: each button shows the area's name and its fee.
 */
public class DeliveryAreaAdapter extends BaseAdapter
{
    /**
     * Kept as passed in, not copied; positions index straight into it.
     */
    ArrayList<DeliveryArea> areas;
    LayoutInflater layoutInflater = null;
    Activity activity;

    public DeliveryAreaAdapter(Activity activity, ArrayList<DeliveryArea> areas) {
        this.activity = activity;
        this.areas = areas;
        this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return areas.size(); }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Inflates a new view on every call and ignores the recycled one; with a null parent,
        // layout params from the XML root are not applied.
        view = layoutInflater.inflate(R.layout.haiku_grid_button, null);
        TextView areaButton = (TextView) view.findViewById(R.id.areaButton);
        DeliveryArea area = areas.get(position);
        // E.g. name "Uptown" and price 5.5 give "Uptown\n$5.50".
        areaButton.setText(area.areaName + "\n$" + String.format("%.2f", area.price));
        return view;
    }
}
