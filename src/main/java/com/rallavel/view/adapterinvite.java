/*
 * Binds a list of InviteItem to list rows: it reuses or inflates row_invite, then fills in the
 * invited user's id and earnings.
 */
package com.rallavel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallavel.R;
import com.rallavel.lib.InviteItem;

import java.util.List;

/**
 * Rows of the invited users, each in the layout row_invite.
 */
public class adapterinvite extends ArrayAdapter<InviteItem> {

	public adapterinvite(Context context, int resource, List<InviteItem> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.row_invite, parent, false);
		// The id gets an "ID: " prefix and the earnings a "P" suffix, so id 42 with earn "100"
		// shows "ID: 42" and "100P", the form ListsTest checks.
		InviteItem item = getItem(position);
		((TextView) row.findViewById(R.id.rid)).setText("ID: " + item.id);
		((TextView) row.findViewById(R.id.earn)).setText(item.earn + "P");
		return row;
	}
}
