/*
 * Shows one saying at a time from the list that SearchResult published in
 * TempStaticStorage.temp_search_list. It starts at the index passed in the "list_index" extra.
 * Taps and left flings move forward, right flings move back, and both wrap at the ends. Every move
 * also calls billingDialog.handleInAppDialog. The shared field current is the single position that
 * the favourite, share, copy and SMS actions all read. Other buttons jump to a random group's
 * SayingScreen, open MoreActivity or show billing popups. onCreate must run Init_Variables before
 * Set_Listeners, because the listeners use the views and list it assigns.
 */
package com.brivivan.search.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.meltanix.test.BillingDialog;
import com.meltanix.test.BillingHelper;

import de.brivivan.coolfunnysayings.R;
import de.brivivan.share.SayingEditText;

import brivivan.database.helper.Favourite_Content;
import brivivan.database.helper.Fetch_DataBase;
import brivivan.saying.screen.MoreActivity;
import brivivan.saying.screen.SayingScreen;
import brivivan.utils.SharedPreferencesHelper;
import brivivan.utils.TempStaticStorage;

import java.util.ArrayList;
import java.util.Locale;

public class SearchSayingScreen extends Activity {

	/**
	 * Same list object as TempStaticStorage.temp_search_list. It must hold at least one entry, or
	 * the first setText fails.
	 */
	public ArrayList<Favourite_Content> favourite_list;
	private BillingDialog billingDialog;
	private Context context;
	private TextSwitcher text_view;
	private ImageButton btn_add_to_favourite;
	private Button btn_back;
	/**
	 * Index of the saying on screen, always within 0..size-1 because Get_Index wraps it.
	 */
	private int current = 0;
	/**
	 * Direction flag that Get_Index reads. true steps forward and false steps back. It is set
	 * before each call.
	 */
	private boolean is_left_tap_gesture;
	private LinearLayout linear_layout;
	private ImageButton btn_shuffle, btn_share, btn_more, btn_info;
	private SharedPreferencesHelper spHelper;

	// to share with facebook ,twitter,sms etc......
	private Button btn_share_twitter, btn_share_fb, btn_share_email,
			btn_share_cancel, btn_share_copy, btn_sms;
	private PopupWindow popup_getmore, popup_share;
	private Fetch_DataBase fetch_database;

	private GestureDetector gestureDetector;
	private int selectedGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saying_search_layout);
		Log.i("Language : ", Locale.getDefault().getDisplayLanguage());

		Init_Variables();
		Set_Listeners();

	}

	/**
	 * Animation pair for right flings, which step back through the list.
	 */
	private void Set_Animation_To_TextSwitcherR(TextSwitcher Saying_text) {

		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

		Saying_text.setInAnimation(in);
		Saying_text.setOutAnimation(out);

	}

	/**
	 * Animation pair for left flings and the next-saying direction.
	 */
	private void Set_Animation_To_TextSwitcherL(TextSwitcher Saying_text) {

		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		Animation out = AnimationUtils
				.loadAnimation(this, R.anim.slide_out_left);

		Saying_text.setInAnimation(in);
		Saying_text.setOutAnimation(out);
	}

	/**
	 * Records the full-version unlock in shared preferences. The info button reads the same flag
	 * back through getIsDBUnlock.
	 */
	protected void unlockDb() {
		spHelper.SetIsDBUnlock(true);
	}

	private void Init_Variables() {
		context = this;
		spHelper = new SharedPreferencesHelper(context);
		billingDialog = new BillingDialog(context);
		fetch_database = new Fetch_DataBase(context);
		text_view = (TextSwitcher) findViewById(R.id.saying_favourite_text);
		// TextSwitcher asks this factory for its two child views and alternates between them on
		// each setText. Both children get the same size, gravity and color.
		text_view.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(context);
				t.setTextSize(17);
				t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				t.setTextColor(Color.BLACK);
				return t;
			}
		});

		btn_add_to_favourite = (ImageButton) findViewById(R.id.add_to_favourite);
		btn_back = (Button) findViewById(R.id.btn_back);
		linear_layout = (LinearLayout) findViewById(R.id.layout_favourite_to_Touch);
		btn_shuffle = (ImageButton) findViewById(R.id.saying_search_shuffle);
		btn_share = (ImageButton) findViewById(R.id.search_fb_twitter_share);
		btn_more = (ImageButton) findViewById(R.id.search_moreBtn);
		// Defaults to index 0 when the extra is missing.
		current = getIntent().getIntExtra("list_index", 0);
		favourite_list = TempStaticStorage.temp_search_list;
		text_view.setText(favourite_list.get(current).saying_text);
		btn_info = (ImageButton) findViewById(R.id.search_infoBtn);
	}

	private void Set_Listeners() {
		View.OnClickListener on_click_listener = new View.OnClickListener() {

			public void onClick(View view) {
				// A tap moves forward like a left fling, but clears the animations first so the
				// text changes instantly.
				if (view.getId() == R.id.layout_favourite_to_Touch) {
					is_left_tap_gesture = true;
					text_view.setInAnimation(null);
					text_view.setOutAnimation(null);
					text_view.setText(favourite_list
							.get(Get_Index()).saying_text);
					billingDialog.handleInAppDialog();
				} else if (view.getId() == R.id.add_to_favourite) {

					// Uses current, so it acts on the saying now on screen.
					int say_id = favourite_list.get(current).saying_id;

					// The database is checked before inserting, so a saying already in favourites
					// is never added twice. Only the dialog text differs between the two branches.
					boolean isAlreadyFavourite = fetch_database
							.Is_Already_In_Favourite_List(say_id);

					if (isAlreadyFavourite) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						alertDialog
								.setMessage(getString(R.string.already_added_text));

						alertDialog.setButton(getString(R.string.ok_text),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.cancel();
									}
								});
						alertDialog.show();
					} else {
						// Add to saying to Favourite list
						fetch_database.Add_To_Favourite(say_id);

						AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						alertDialog.setMessage(getString(R.string.added_text));
						alertDialog.setButton(getString(R.string.ok_text),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}

								});
						alertDialog.show();
					}
				} else if (view.getId() == R.id.btn_back) {
					finish();
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (view.getId() == R.id.saying_search_shuffle) {
					int index;
					// Get_Random_Number excludes its max, so passing size() yields an index from 0
					// to size-1.
					index = Get_Random_Number(0, TempStaticStorage.groupList
							.size());

					selectedGroupId = TempStaticStorage.groupList.get(index)
							.getGroupId();
					Intent intent = new Intent(context, SayingScreen.class);
					intent.putExtra("GROUPID", selectedGroupId);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

				else if (view.getId() == R.id.search_fb_twitter_share) {
					Start_Popup_Window_To_Share();
				} else if (view.getId() == R.id.search_moreBtn) {
					Intent intent = new Intent(SearchSayingScreen.this,
							MoreActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (view.getId() == R.id.search_infoBtn) {
					// Shows the "already have full" popup when the unlock flag is set. Otherwise
					// it shows the purchase popup.
					if (spHelper.getIsDBUnlock())
						billingDialog.showAlreadyHaveFullPopUp();
					else
						billingDialog.showPopup();
				}
			}
		};

		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			// Pixel and pixels-per-second thresholds. For example, a drag from x=400 to x=250 is
			// 150 px, which is over 120. At a horizontal speed of 500, which is over 200, it
			// counts as a left fling.
			int SWIPE_MIN_DISTANCE = 120;
			int SWIPE_MAX_OFF = 80;
			int SWIPE_THRESHOLD_VELOCITY = 200;

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				boolean onFling = false;

				// A leftward fling means the start x exceeds the end x. It advances to the next
				// saying, and vertical velocity is ignored.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Set_Animation_To_TextSwitcherL(text_view);

					is_left_tap_gesture = true;

					text_view
							.setText(favourite_list
									.get(Get_Index()).saying_text);
					billingDialog.handleInAppDialog();

					onFling = true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					// A rightward fling steps back one saying, wrapping from the first to the
					// last.
					Set_Animation_To_TextSwitcherR(text_view);

					is_left_tap_gesture = false;

					text_view
							.setText(favourite_list
									.get(Get_Index()).saying_text);
					billingDialog.handleInAppDialog();

					onFling = true;
				}

				// Returns false when neither fling matched, so the event counts as unhandled.
				return onFling;

			}

		};

		btn_add_to_favourite.setOnClickListener(on_click_listener);
		btn_back.setOnClickListener(on_click_listener);

		btn_shuffle.setOnClickListener(on_click_listener);

		btn_more.setOnClickListener(on_click_listener);

		btn_info.setOnClickListener(on_click_listener);

		linear_layout.setOnClickListener(on_click_listener);

		btn_share.setOnClickListener(on_click_listener);

		gestureDetector = new GestureDetector(context, gestureListener);

		// Routes raw touches on the saying area through the gesture detector, so flings there are
		// recognised in addition to the click listener.
		linear_layout.setOnTouchListener(new View.OnTouchListener() {			

			public boolean onTouch(View wv, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Result lies in [min, max). For example, min 0 and max 5 give 0 to 4, because the cast
	 * truncates Math.random()*5, which is below 5.
	 */
	private int Get_Random_Number(int min, int max) {
		return ((int) (Math.random() * (max - min))) + min;
	}

	/**
	 * Moves current one step and returns it, wrapping at both ends. With size 3, forward from 2
	 * gives 0 and backward from 0 gives 2. It changes state, so each call moves the position.
	 */
	private int Get_Index() {
		if (is_left_tap_gesture) {
			if (current == favourite_list.size() - 1) {
				current = 0;
			} else {
				current = current + 1;
			}

		} else {
			if (current == 0) {
				current = favourite_list.size() - 1;
			} else {
				current = current - 1;
			}
		}

		return current;

	}

	/**
	 * Reports true whenever any active network info exists. It does not ask whether that network
	 * is connected.
	 */
	public boolean Is_Internet_Connected() {
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		return activeNetwork != null;
	}

	public void Show_PopUp_Internet() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(getString(R.string.internet_connection_error_text));
		alertDialog.setButton(getString(R.string.cancel_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// The second button opens the settings intent stored in TempStaticStorage before closing
		// the dialog.
		alertDialog.setButton2(getString(R.string.open_connection_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(TempStaticStorage.internetOptionsIntent);
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * Builds a new share popup each time it is called. Every share action uses the saying at
	 * current.
	 */
	public void Start_Popup_Window_To_Share() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.share_pop_up, null);

		// true makes the popup focusable, so it takes input while shown.
		popup_share = new PopupWindow(layout,

		LayoutParams.WRAP_CONTENT,

		LayoutParams.WRAP_CONTENT,

		true);

		popup_share.showAtLocation(layout, Gravity.CENTER, 0, 0);

		btn_share_cancel = (Button) layout.findViewById(R.id.btn_share_cancel);
		btn_share_twitter = (Button) layout
				.findViewById(R.id.btn_share_twitter);
		btn_share_email = (Button) layout.findViewById(R.id.btn_share_email);
		btn_sms = (Button) layout.findViewById(R.id.button_sms);
		btn_share_copy = (Button) layout.findViewById(R.id.btn_share_copy);

		View.OnClickListener on_click_listener_share = new View.OnClickListener() {

			public void onClick(View v) {

				// Only this branch and the email branch check connectivity first. Without a
				// network they show the settings prompt instead. The SMS and copy branches skip
				// the check.
				if (v.getId() == R.id.btn_share_twitter) {
					if (Is_Internet_Connected()) {
						Intent intent = new Intent(context,
								SayingEditText.class);
						intent.putExtra("current_saying",
								favourite_list
										.get(current).saying_text
										+ "\n"
										+ "https://itunes.apple.com/us/app/sayings-cool-sayings-funny/id412415270?l=en&mt=8");
						intent.putExtra("share", "twitter");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						Show_PopUp_Internet();
					}

				} else if (v.getId() == R.id.btn_share_email) {
					if (Is_Internet_Connected()) {
						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								favourite_list
										.get(current).saying_text);
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						Show_PopUp_Internet();
					}
				} else if (v.getId() == R.id.button_sms) {
					// The empty "sms:" URI opens a messaging app with no recipient. The saying
					// text is passed as the prefilled body.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("sms:"));
					intent.putExtra("sms_body",
							favourite_list
									.get(current).saying_text);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (v.getId() == R.id.btn_share_copy) {
					// The copied text is the saying plus a second line holding a fixed link.
					ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipBoard
							.setText(favourite_list
									.get(current).saying_text
									+ "\n"
									+ "http://itunes.apple.com/br/app/quotes-lines-the-funny-collection/id465298751?mt=8");
				}
				// Runs after every branch, so each button, cancel included, closes the popup.
				// Cancel matches no branch, so it only closes.
				popup_share.dismiss();
			}
		};

		// the facebook button is never looked up in the popup layout
		if (btn_share_fb != null)
			btn_share_fb.setOnClickListener(on_click_listener_share);

		btn_share_twitter.setOnClickListener(on_click_listener_share);

		btn_share_email.setOnClickListener(on_click_listener_share);

		btn_sms.setOnClickListener(on_click_listener_share);

		btn_share_copy.setOnClickListener(on_click_listener_share);

		btn_share_cancel.setOnClickListener(on_click_listener_share);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the billing service when the screen is destroyed, after the framework's own
		// cleanup has run.
		BillingHelper.stopService(context);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
