/*
 * Adapts a list of Choice items into button-style grid cells, each labelled with the item's name
 * and, when nonzero, its added price. Positions listed in selected get the portofino_grid_button
 * layout instead of haiku_grid_button, so the caller marks a choice by putting its index, as text,
 * into that list.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomListAdapter2 extends BaseAdapter
{
    ArrayList<Choice> customListDataModelArrayList = new ArrayList<Choice>();
    LayoutInflater layoutInflater = null;
    ViewHolder viewHolder = null;
    Activity activity;
    /**
     * Holds selected positions as strings; position 3 counts as selected only if "3" is in the
     * list.
     */
    ArrayList<String> selected;

    public CustomListAdapter2(Activity activity, ArrayList customListDataModelArrayList, ArrayList selected) {
        this.activity = activity;
        this.customListDataModelArrayList = customListDataModelArrayList;
        this.layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selected = selected;
    }

    @Override
    public int getCount() { return customListDataModelArrayList.size(); }

    @Override
    public Object getItem(int position) {
        return customListDataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // A fresh layout is inflated on every call and the incoming view is ignored, so each cell
        // matches the current contents of selected.
        viewHolder = new ViewHolder();
        view = layoutInflater.inflate(R.layout.haiku_grid_button, null);

        if(selected.contains(String.valueOf(position)))
        {
            view = layoutInflater.inflate(R.layout.portofino_grid_button, null);
        }

        viewHolder.areaButton = (TextView) view.findViewById(R.id.areaButton);
        view.setTag(viewHolder);

        // "#.##" drops trailing zeros and keeps at most two decimals: 1.5 shows "Name + $ 1.5",
        // 2.0 shows "Name + $ 2" and 0.333 shows "Name + $ 0.33".
        DecimalFormat df = new DecimalFormat("#.##");
        
        // price is held as a string, and parseDouble throws on text that is not a number; a price
        // of exactly zero shows only the name.
        double price = Double.parseDouble(customListDataModelArrayList.get(position).price);
        if(price != 0)
        {
            viewHolder.areaButton.setText(customListDataModelArrayList.get(position).name + " + $ " + df.format(price));
        }
        else
        {
            viewHolder.areaButton.setText(customListDataModelArrayList.get(position).name);
        }

        return view;
    }

    private static class ViewHolder {
        TextView areaButton;
        ImageView image_view;
    }
}
