/*
 * Adapter for the drawer menu's rows; getView reuses a recycled row or inflates nav_list_item,
 * then writes the SectionItem's title into txtTitle and sets its icon as the left drawable.
 */
package com.bt.buffersms.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bt.buffersms.R;

import java.util.List;

/**
 * Drawer menu rows, each the item's icon beside its title.
 */
public class NavListAdapter extends ArrayAdapter<SectionItem> {

	public NavListAdapter(Context context, List<SectionItem> items) {
		super(context, R.layout.nav_list_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Passing false inflates with the parent's layout parameters but leaves attaching the
			// row to the list.
			view = vi.inflate(R.layout.nav_list_item, parent, false);
		}

		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		SectionItem item = getItem(position);
		txtTitle.setText(item.getTitle());
		// Only the left side gets a drawable; the zeros leave the others empty, and an icon of 0
		// shows none.
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);

		return view;
	}
}
