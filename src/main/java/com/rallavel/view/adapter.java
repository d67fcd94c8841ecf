/*
 * Binds a list of HistoryItem to list rows. It reuses the recycled row when the list passes one
 * and otherwise inflates row_history, then writes all four fields into the row.
 */
package com.rallavel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallavel.R;
import com.rallavel.lib.HistoryItem;

import java.util.List;

/**
 * Rows of the transaction history, each in the layout row_history.
 */
public class adapter extends ArrayAdapter<HistoryItem> {

	public adapter(Context context, int resource, List<HistoryItem> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false gives a row the ListView attaches itself.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.row_history, parent, false);
		// Every field is set on each call, so a recycled row never keeps text from an earlier
		// item.
		HistoryItem item = getItem(position);
		((TextView) row.findViewById(R.id.point)).setText(item.point);
		((TextView) row.findViewById(R.id.name)).setText(item.name);
		((TextView) row.findViewById(R.id.time)).setText(item.time);
		((TextView) row.findViewById(R.id.rid)).setText(item.id);
		return row;
	}
}
