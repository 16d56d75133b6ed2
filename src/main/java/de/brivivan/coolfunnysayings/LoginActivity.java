package de.brivivan.coolfunnysayings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.search.result.SearchResult;

import brivivan.database.helper.DataBaseHelper;
import brivivan.database.helper.Fetch_DataBase;
import brivivan.database.helper.Group_Content;
import brivivan.database.helper.Header_Content;
import brivivan.favourite.list.FavouriteList;
import brivivan.saying.screen.PhoneNumberFetchingThread;
import brivivan.saying.screen.SayingScreen;
import brivivan.utils.AppStaticValues;
import brivivan.utils.SharedPreferencesHelper;
import brivivan.utils.TempStaticStorage;

import java.util.ArrayList;

public class LoginActivity extends Activity {
	private SharedPreferencesHelper spHelper;
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams param_text_view, param_linear_layout;
	private ListView list_view;
	private View content_layout;
	private Group_Content group_content;
	private LinearLayout linear_layout;
	private TextView group_name, text_view;
	private ImageView group_icon;
	private ArrayList<Header_Content> header_content_list;
	private PhoneNumberFetchingThread number_fetch_thread;
	private Fetch_DataBase fetch_database;
	Runnable runnable = new Runnable() {
		public void run() {
			Attach_List_In_View();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Init_Variables();
		Log.e("AISE","oncreate aise");

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list reflects changes made in other screens. The worker
		// thread only posts the runnable, so the build itself happens on the UI thread.
		Thread load = new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(runnable);

			}
		});
		load.start();
	}

	private void Init_Variables() {
		context = this;
		spHelper = new SharedPreferencesHelper(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header_content_list = new ArrayList<Header_Content>();
		content_layout = findViewById(R.id.content_layout);
		param_linear_layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		param_linear_layout.setMargins(8, 4, 8, 0);
		param_text_view = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param_text_view.setMargins(8, 13, 0, 0);
		TempStaticStorage.groupList = new ArrayList<Group_Content>();
		findViewById(R.id.layout_header).setOnClickListener(on_click_listener);
		number_fetch_thread = new PhoneNumberFetchingThread(context);
		number_fetch_thread.start();

	}
	
	public void fetchHeaderContents()
	{
		// The database name follows the selected language and must be set before Fetch_DataBase
		// opens it.
		DataBaseHelper.setDataBaseName(AppStaticValues.selectedLanguage, spHelper);
		fetch_database = new Fetch_DataBase(context);
		header_content_list = fetch_database.getHeaderListFromDB();
	}

	/**
	 * Rebuilds the whole screen from the database. Clearing the views and the shared group list
	 * first keeps repeated resumes from adding the same sections twice. The database opened in
	 * fetchHeaderContents stays open until every section's groups are read, then closes at the
	 * end.
	 */
	private void Attach_List_In_View() {

		fetchHeaderContents();
		((ViewGroup) content_layout).removeAllViews();
		int list_id = 0;
		TempStaticStorage.groupList.clear();
		for (Header_Content header_Content : header_content_list) {
			TextView text_view_temp = Get_Text_View();
			text_view_temp.setText(header_Content.getHeaderName());
			LinearLayout linear_layout_temp = Get_Linear_Layout(
					header_Content.getHeaderId(), list_id);
			((ViewGroup) content_layout).addView(text_view_temp);
			((ViewGroup) content_layout).addView(linear_layout_temp);
			list_id++;
		}
		// The favourites section is always added last, even when there are no headers.
		LinearLayout linear_layout_temp = Get_Linear_Layout();
		TextView text_view_temp = Get_Text_View();
		text_view_temp.setText(getString(R.string.my_favourites_text));
		((ViewGroup) content_layout).addView(text_view_temp);
		((ViewGroup) content_layout).addView(linear_layout_temp);
		fetch_database.close_DB();
	}

	View.OnClickListener on_click_listener = new View.OnClickListener() {

		public void onClick(View v) {
			// Every clickable row sets a tag, so getTag() is not null for the rows built here.
			if (v.getTag().toString().equals("FAVOURITE")) {
				Intent intent = new Intent(context, FavouriteList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			} else if (v.getTag().toString().equals("SEARCH")) {
				Intent intent = new Intent(context, SearchResult.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
			else {

				Intent intent = new Intent(context, SayingScreen.class);
				intent.putExtra("GROUPID", v.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}

		}

	};

	/**
	 * Builds the rows of the header's groups. Each group row is also added to
	 * TempStaticStorage.groupList in display order.
	 */
	private LinearLayout Get_Linear_Layout(int header_id, int list_id) {
		linear_layout = new LinearLayout(context);
		linear_layout.setOrientation(LinearLayout.VERTICAL);
		linear_layout.setLayoutParams(param_linear_layout);
		linear_layout.setBackgroundColor(R.color.white);
		linear_layout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.linear_layout_bg));
		ArrayList<Group_Content> group_list = fetch_database
				.Get_All_Groups_With_Content(header_id);
		TempStaticStorage.groupList.addAll(group_list);
		for (int i = 0; i < group_list.size(); i++) {
			group_content = group_list.get(i);
			View vi = inflater.inflate(R.layout.row_group_list, null);
			// Any tag other than "FAVOURITE" or "SEARCH" opens SayingScreen, and the view id set
			// below is passed as the GROUPID extra.
			vi.setTag("GROUP");
			vi.setId(group_content.getGroupId());
			vi.setOnClickListener(on_click_listener);
			// the last row of a group gets no divider
			if ((i + 1) == group_list.size()) {
				LinearLayout divider_layout = (LinearLayout) vi.findViewById(R.id.layout_custom_divider);
				divider_layout.setVisibility(View.GONE);
			}
			group_name = (TextView) vi.findViewById(R.id.list_group_name);
			group_name.setText(group_content.getGroupName());
			group_icon = (ImageView) vi.findViewById(R.id.imageView_group_icon);
			// Only the image name before the first dot is used as the drawable name, e.g.
			// "smile.png" becomes "smile". If no drawable has that name, getIdentifier returns
			// 0.
			int img_id = getResources().getIdentifier(group_content.getGroupImageName().split("\\.")[0], "drawable", "de.brivivan.coolfunnysayings");
			group_icon.setImageResource(img_id);
			linear_layout.addView(vi);
		}
		return linear_layout;
	}

	/**
	 * Builds the single favourites row. It has no view id, since its click only opens
	 * FavouriteList.
	 */
	private LinearLayout Get_Linear_Layout() {
		linear_layout = new LinearLayout(context);
		linear_layout.setOrientation(LinearLayout.VERTICAL);
		linear_layout.setLayoutParams(param_linear_layout);
		linear_layout.setBackgroundColor(R.color.white);
		linear_layout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.linear_layout_bg));
		View vi = inflater.inflate(R.layout.row_group_list, null);
		vi.setTag("FAVOURITE");
		group_name = (TextView) vi.findViewById(R.id.list_group_name);
		group_name.setText(getString(R.string.favourites_text));
		group_icon = (ImageView) vi.findViewById(R.id.imageView_group_icon);
		group_icon.setImageResource(R.drawable.favourite_icon);
		LinearLayout divider_layout = (LinearLayout) vi.findViewById(R.id.layout_custom_divider);
		divider_layout.setVisibility(View.GONE);
		vi.setOnClickListener(on_click_listener);
		linear_layout.addView(vi);
		return linear_layout;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private TextView Get_Text_View() {
		text_view = new TextView(this);
		text_view.setTextSize(18);
		text_view.setTypeface(Typeface.DEFAULT_BOLD);
		text_view.setTextColor(getResources().getColor(R.color.header_text_color));
		text_view.setLayoutParams(param_text_view);
		return text_view;

	}

}
