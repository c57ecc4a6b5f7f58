/*
 * Holds the icon, name and total views of one DayTrafficAdapter row so that a recycled row view
 * needs no new lookups.
 */
package com.tallania.traffic;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{

    public ImageView icon;
    public TextView nameView;
    public TextView totalView;

    ViewHolder(DayTrafficAdapter dayTrafficAdapter)
    {
        adapter = dayTrafficAdapter;
    }

    final DayTrafficAdapter adapter;
}
