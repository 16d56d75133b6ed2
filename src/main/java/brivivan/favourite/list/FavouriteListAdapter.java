/*
 * Feeds a list view with favourites. The count and items come straight from the list given to the
 * constructor, held without copying, and each row shows only the saying text.
 */
package brivivan.favourite.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivivan.coolfunnysayings.R;

import brivivan.database.helper.Favourite_Content;

import java.util.ArrayList;

/**
 * Rows of row_favourite_list, each showing one saying's text.
 */
public class FavouriteListAdapter extends BaseAdapter {
	private ArrayList<Favourite_Content> favourite_list;

	/**
	 * The context is not kept; rows are inflated from the parent's own context.
	 */
	public FavouriteListAdapter(Context context, ArrayList<Favourite_Content> favourite_list) {
		this.favourite_list = favourite_list;
	}

	public int getCount() {
		return favourite_list.size();
	}

	public Object getItem(int position) {
		return favourite_list.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is set again. New rows are inflated without
		// being attached, since the list view adds them itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favourite_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.favourite_list_text))
				.setText(favourite_list.get(position).saying_text);
		return convertView;
	}
}
