/*
 * Runs a case-insensitive text search over every saying and shows the matches in a list. A search
 * starts from the keyboard's search action or from the go button. It hides the keyboard, then
 * starts a worker thread while a progress dialog shows. The worker loads the header/group/saying
 * tree from the database once and caches it in TempStaticStorage. It then filters that tree into a
 * list of Favourite_Content, publishes the list to TempStaticStorage.temp_search_list and posts
 * showResult back to the UI thread. Tapping a row opens SearchSayingScreen at that row's index in
 * the published list.
 */
package com.brivivan.search.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.brivivan.coolfunnysayings.R;

import brivivan.database.helper.Favourite_Content;
import brivivan.database.helper.Fetch_DataBase;
import brivivan.favourite.list.FavouriteListAdapter;
import brivivan.utils.TempStaticStorage;

import java.util.ArrayList;

public class SearchResult extends Activity {

	private Context context;
	private Fetch_DataBase fetch_database;

	private ImageButton img_btn_go;
	private ListView list;
	private EditText etext_search;
	/**
	 * Holds the matches from the latest search and is replaced on every run. Because the adapter
	 * is built from this same list, list positions equal indexes into
	 * TempStaticStorage.temp_search_list.
	 */
	private ArrayList<Favourite_Content> search_list;
	private FavouriteListAdapter adapter;
	private ProgressDialog m_ProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_search);

		context = getApplicationContext();

		list = (ListView) findViewById(R.id.listView_search_list);
		etext_search = (EditText) findViewById(R.id.editText_search);
		img_btn_go = (ImageButton) findViewById(R.id.button_search_go);
	}

	@Override
	protected void onResume() {
		super.onResume();

		etext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {										
				
				boolean handled = false;
			    // Only the IME search action is consumed. Returning false for other actions lets
			    // the platform apply its default handling. This path runs the search without the
			    // empty-text check that On_Click makes.
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			        Prepare_Search_Result_List();
			        handled = true;
			    }
			    return handled;
			}
		});
		
		

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {

				Intent intent = new Intent(context, SearchSayingScreen.class);

				// The clicked position is a valid index into TempStaticStorage.temp_search_list,
				// which SearchSayingScreen reads to find the saying to show first.
				intent.putExtra("list_index", index);

				startActivity(intent);

				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

				// Finishing here removes the result list from the back stack, so the detail screen
				// does not return to it.
				finish();

			}

		});
	}

	public void Prepare_Search_Result_List() {
		hideSoftKeyboard();
		
		// searchThread does the database load and the filtering off the UI thread. Its results
		// reach the views only through showResult.
		Thread thread = new Thread(null, searchThread, "MagentoBackground");

		thread.start();

		// The worker posts showResult with runOnUiThread from a background thread, so it is queued
		// behind this method. The dialog therefore exists before showResult dismisses it.
		m_ProgressDialog = ProgressDialog.show(SearchResult.this, "",
				getResources().getString(R.string.searching_text), true);
		m_ProgressDialog.setCancelable(true);
	}

	/**
	 * Runs on the UI thread once the worker has filled search_list. It closes the progress dialog
	 * and rebuilds the adapter from the new results.
	 */
	Runnable showResult = new Runnable() {
		@Override
		public void run() {
			m_ProgressDialog.dismiss();
			adapter = new FavouriteListAdapter(context, search_list);
			list.setAdapter(adapter);
		}
	};

	private Runnable searchThread = new Runnable() {
		@Override
		public void run() {
			fetchDbContents();

			search_list = getSearchResult(etext_search.getText().toString()
					.trim());

			TempStaticStorage.temp_search_list = search_list;

			runOnUiThread(showResult);
		}
	};

	/**
	 * Lazy, process-wide cache. The database is opened, read and closed only while
	 * TempStaticStorage.db_header_content_list is still null, and later searches reuse the cached
	 * tree.
	 */
	public void fetchDbContents() {
		if (TempStaticStorage.db_header_content_list == null) {
			fetch_database = new Fetch_DataBase(context);
			TempStaticStorage.db_header_content_list = fetch_database
					.Get_List_From_DB();
			fetch_database.close_DB();
		}
	}

	/**
	 * Walks headers, then their groups, then each group's sayings, in order, so results keep
	 * database order. Both sides are lowercased, so "Cat" matches "the cat sat". A saying is added
	 * once per occurrence in the tree. Needs fetchDbContents to have filled the cache first.
	 */
	public ArrayList<Favourite_Content> getSearchResult(String searchKey) {
		ArrayList<Favourite_Content> searchResult = new ArrayList<Favourite_Content>();
		String sayingTemp;
		Favourite_Content temp;

		for (int i = 0; i < TempStaticStorage.db_header_content_list.size(); i++) {
			for (int j = 0; j < TempStaticStorage.db_header_content_list.get(i).group_list
					.size(); j++) {
				for (int k = 0; k < TempStaticStorage.db_header_content_list
						.get(i).group_list.get(j).saying_list.size(); k++) {
					sayingTemp = TempStaticStorage.db_header_content_list.get(i).group_list
							.get(j).saying_list.get(k).toLowerCase();

					// An empty key is contained in every string, so an empty search returns every
					// saying.
					if (sayingTemp.contains(searchKey.toLowerCase())) {
						temp = new Favourite_Content();

						temp.header_id = TempStaticStorage.db_header_content_list
								.get(i).header_id;

						temp.group_id = TempStaticStorage.db_header_content_list
								.get(i).group_list.get(j).group_id;

						// saying_id_list and saying_list are read with the same index k, so each
						// group must keep the two lists aligned and of equal length.
						temp.saying_id = TempStaticStorage.db_header_content_list
								.get(i).group_list.get(j).saying_id_list.get(k);

						temp.saying_text = TempStaticStorage.db_header_content_list
								.get(i).group_list.get(j).saying_list.get(k);

						searchResult.add(temp);
					}
				}
			}
		}

		return searchResult;
	}

	private void hideSoftKeyboard() {
		// The keyboard is hidden only when an EditText holds focus. The window token passed is
		// always that of the search field.
		if (getCurrentFocus() != null) {
			if (getCurrentFocus() instanceof EditText) {
				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.hideSoftInputFromWindow(
						etext_search.getWindowToken(), 0);
			}
		}

	}

	public void On_Click(View view) {

		if (view.getId() == R.id.button_search_go) {

			// Whitespace-only input trims to empty, so it gets the toast instead of a search.
			if (etext_search.getText().toString().trim().equals("")) {
				Toast.makeText(context, getString(R.string.search_field_empty_text),
						Toast.LENGTH_LONG).show();
			} else {
				Prepare_Search_Result_List();
			}

		} else if (view.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
