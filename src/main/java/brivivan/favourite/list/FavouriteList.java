/*
 * Activity that lists the saved favourite sayings from Fetch_DataBase and opens
 * FavouriteSayingScreen at the tapped row. onResume reloads the list and builds a new adapter each
 * time, so deletions made on the detail screen show on return. onRestart reloads first and
 * finishes the activity when no favourites remain. The database helper is made in Init_Variables
 * and closed in onDestroy.
 */
package brivivan.favourite.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.brivivan.coolfunnysayings.R;

import brivivan.database.helper.Favourite_Content;
import brivivan.database.helper.Fetch_DataBase;

import java.util.ArrayList;

public class FavouriteList extends Activity {
	private ListView list_view;
	private ArrayList<Favourite_Content> favourite_list;
	private Fetch_DataBase fetch_database;
	private Context context;
	private FavouriteListAdapter adapter;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favourite_list);
		// Init_Variables must run first, because Set_Listeners attaches listeners to the views it
		// looks up.
		Init_Variables();
		Set_Listeners();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when returning from the detail screen, where the last favourite may have been
		// deleted; an empty reload closes this list.
		favourite_list = fetch_database.Get_All_Favourites();
		if (favourite_list.size() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	private void Init_Variables() {
		context = this;
		fetch_database = new Fetch_DataBase(context);
		list_view = (ListView) findViewById(R.id.list_favourite);
		btn_back = (Button) findViewById(R.id.btn_back);

	}

	private void Set_Listeners() {

		AdapterView.OnItemClickListener on_item_click_listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter_view, View v,
					int index, long id) {
				Intent intent = new Intent(context,
						FavouriteSayingScreen.class);
				// The row position becomes the detail screen's starting index; that screen loads
				// the favourites again itself, so both rely on Get_All_Favourites returning the
				// same order.
				intent.putExtra("list_index", index);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		};
		list_view.setOnItemClickListener(on_item_click_listener);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after onCreate, so the first load happens here rather than in Init_Variables.
		favourite_list = fetch_database.Get_All_Favourites();
		adapter = new FavouriteListAdapter(context, favourite_list);
		list_view.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the Fetch_DataBase created in Init_Variables.
		fetch_database.close_DB();
	}

}
