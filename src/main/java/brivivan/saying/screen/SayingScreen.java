/*
 * Shows the sayings of one group from the database one at a time in a TextSwitcher, and lets the
 * user move through them by tapping or flinging, jump to a random group, mark a favourite and
 * share the shown saying. onCreate must run Init_Variables first, because it creates
 * fetch_database. Next come the group id from the intent and then the group and its sayings.
 * onResume then paints the background, header, author and a saying. Get_Index, the gesture
 * listener and the share and favourite handlers share two fields: current, the index into
 * saying_list, and is_left_tap_gesture, the direction of the last step. Ads load only while
 * SharedPreferencesHelper reports the database as locked.
 */
package brivivan.saying.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.brivivan.coolfunnysayings.R;

import brivivan.database.helper.Fetch_DataBase;
import brivivan.database.helper.Group_Content;
import brivivan.database.helper.Header_Content;
import brivivan.database.helper.Saying_Content;
import brivivan.utils.SharedPreferencesHelper;
import brivivan.utils.TempStaticStorage;

import java.util.ArrayList;
import java.util.Locale;

public class SayingScreen extends Activity {
	private Button btn_back;
	private LinearLayout linear_layout;
	private ImageButton btn_shuffle, btn_share, btn_add_to_favourite, btn_more,
			btn_info;
	private LinearLayout infoButtonLayout;
	private PopupWindow popup_getmore;
	private PopupWindow popup_share;

	/**
	 * Index into saying_list of the saying on screen; only Get_Index and getSayings change it.
	 */
	private int current;
	private Button btn_share_twitter, btn_share_email, btn_share_copy,
			btn_share_cancel, btn_sms;
	private Fetch_DataBase fetch_database;
	private ArrayList<Saying_Content> saying_list;
	private TextSwitcher Saying_text;
	private TextSwitcher header_text;
	private GestureDetector gestureDetector;
	/**
	 * Direction for Get_Index: true steps forward, false steps backward; it stays false until the
	 * first tap or fling.
	 */
	private boolean is_left_tap_gesture;
	private int group_id;
	private int saying_id;
	private Context context;
	private ArrayList<Header_Content> list_header;

	private static final String TAG = "BillingService";
	private SharedPreferencesHelper spHelper;
	private BillingDialog billingDialog;
	private Group_Content currentlySelectedGroup;
	/**
	 * Group whose sayings are loaded, first from the intent and later replaced by shuffle.
	 */
	private int selectedGroupId;
	private TextView authorNameText;
	/**
	 * Called when the activity is attached to the window. At this point the
	 * window is ready to be used for drawing the interface. However, the window
	 * has not yet gained its focus.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Asks for a 32-bit window surface with alpha, set once the window exists.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "App started Test Robin1");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.saying_layout);
		Log.i("Language : ", Locale.getDefault().getDisplayLanguage());

		// Must come before getGroupContentFromDb, since fetch_database is only created inside
		// Init_Variables.
		Init_Variables();
		getIntentData();
		getGroupContentFromDb();
		// Unlocked users get the ad view removed from layout; otherwise a fresh ad request is
		// loaded into it.
		if (spHelper.getIsDBUnlock()) {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

	}

	private void getGroupContentFromDb() {
		// Group info goes first so the header and background match the sayings list loaded next.
		getGroupInfo();
		getSayings();
	}

	private void getSayings() {
		saying_list = fetch_database.getSayingsByGroupId(selectedGroupId);
		// Picks a random starting index; with 5 sayings, Math.random()*5 truncates to one of 0 to
		// 4.
		current = Get_Random_Number(0, saying_list.size());
	}

	private void getGroupInfo() {
		currentlySelectedGroup = fetch_database
				.getGroupInfoById(selectedGroupId);
	}

	private void getIntentData() {
		// Falls back to -1 when the launching intent carries no GROUPID extra.
		selectedGroupId = this.getIntent().getIntExtra("GROUPID",
				-1);

	}

	private void Set_Animation_To_TextSwitcherR(
			final TextSwitcher Saying_text) {
		// Right-hand slide pair, used for the header, backward flings and every onResume redraw.
		Animation in = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		Animation out = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_right);
		Saying_text.setInAnimation(in);
		Saying_text.setOutAnimation(out);
	}

	private void Set_Animation_To_TextSwitcherL(
			final TextSwitcher Saying_text) {
		// Left-hand slide pair, set only before a forward fling.
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		Animation out = AnimationUtils
				.loadAnimation(this, R.anim.slide_out_left);
		Saying_text.setInAnimation(in);
		Saying_text.setOutAnimation(out);
	}

	private void Init_Variables() {
		infoButtonLayout = (LinearLayout) this.findViewById(R.id.infoBtnlayout);
		// Placeholder only; getSayings overwrites current with a random index.
		this.current = 0;
		context = SayingScreen.this;
		spHelper = new SharedPreferencesHelper(context);
		billingDialog = new BillingDialog(context);
		authorNameText = (TextView) findViewById(R.id.author_name_textview);
		Saying_text = (TextSwitcher) findViewById(R.id.saying_text);
		// A TextSwitcher asks this factory for each of the views it alternates between, so both
		// get the same 17sp black, left-aligned style.
		Saying_text.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView t = new TextView(context);
				t.setTextSize(17);
				t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				t.setTextColor(Color.BLACK);
				return t;
			}
		});

		header_text = (TextSwitcher) findViewById(R.id.saying_header_text_id);
		header_text.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView t = new TextView(context);
				t.setTextSize(20.0f);
				t.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
				t.setTypeface(null, android.graphics.Typeface.BOLD);
				t.setTextColor(Color.WHITE);
				return t;
			}
		});

		// The header keeps this one animation pair for the life of the activity.
		Set_Animation_To_TextSwitcherR(header_text);

		btn_shuffle = (ImageButton) findViewById(R.id.saying_shuffle);
		btn_add_to_favourite = (ImageButton) findViewById(R.id.add_to_favourite);
		btn_share = (ImageButton) findViewById(R.id.fb_twitter_share);
		btn_info = (ImageButton) findViewById(R.id.infoBtn);
		linear_layout = (LinearLayout) findViewById(R.id.layout_to_Touch);
		fetch_database = new Fetch_DataBase(context);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_more = (ImageButton) findViewById(R.id.more_action);

		Set_Listeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume, including the first one after onCreate, so the first saying
		// appears only here.
		Change_Group_Name_And_Saying();
		// Checked again here so a purchase made while the activity was paused hides the info
		// button and ad on return.
		if (spHelper.getIsDBUnlock()) {
			infoButtonLayout.setVisibility(View.GONE);

			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database helper lives as long as the activity and is closed only here.
		fetch_database.close_DB();

	}

	private void Change_Group_Name_And_Saying() {
		// Strips the extension from the stored image file name and resolves it as a drawable in
		// the app package, so "beach.png" looks up drawable "beach".
		int img_id = getResources().getIdentifier(
				currentlySelectedGroup.getGroupBgImage().split("\\.")[0],
				"drawable", "de.brivivan.coolfunnysayings");

		linear_layout.setBackgroundResource(img_id);
		header_text.setText(currentlySelectedGroup.getGroupName());
		authorNameText.setText(currentlySelectedGroup.getGroupImageCreatorName());
		// Get_Index moves current before the text is set, so the saying shown is a neighbour of the
		// stored index. With is_left_tap_gesture still false, a random 4 shows index 3. Each
		// onResume also moves one step.
		Set_Animation_To_TextSwitcherR(Saying_text);
		Saying_text.setText(saying_list.get(Get_Index())
				.getContent());
	}

	private void Set_Listeners() {
		OnClickListener on_click_listener = new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.layout_to_Touch) {
					// Clearing both animations makes a tap swap the text instantly, unlike a
					// fling.
					Saying_text.setInAnimation(null);
					Saying_text.setOutAnimation(null);
					is_left_tap_gesture = true;
					Saying_text.setText(saying_list.get(
							Get_Index()).getContent());
					// Called after every saying change by tap or fling, never after shuffle.
					billingDialog.handleInAppDialog();

				} else if (v.getId() == R.id.saying_shuffle) {
					// Picks a random entry of the shared group list, then reloads that group's
					// info and sayings (with a new random index) and redraws the screen.
					int index = Get_Random_Number(0,
							TempStaticStorage.groupList.size());
					selectedGroupId = TempStaticStorage.groupList.get(index)
							.getGroupId();

					getGroupContentFromDb();
					Change_Group_Name_And_Saying();
				} else if (v.getId() == R.id.add_to_favourite) {
					// current always holds the index of the saying on screen, because Get_Index
					// writes it back before each display.
					int id = saying_list.get(current).getContentId(); // gets
																	// current
																	// saying id
					if (fetch_database.Is_Already_In_Favourite_List(id)) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						alertDialog
								.setMessage(getString(R.string.already_added_text));
						alertDialog.setButton(getString(R.string.ok_text),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						alertDialog.show();
					} else {

						fetch_database.Add_To_Favourite(id); // adds current
																// saying id to
																// favourite
																// database
						AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						alertDialog.setMessage(getString(R.string.added_text));
						alertDialog.setButton(getString(R.string.ok_text),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						alertDialog.show();
					}
				} else if (v.getId() == R.id.fb_twitter_share) {
					Start_Popup_Window_To_Share();
				} else if (v.getId() == R.id.btn_back) {
					// The transition override must follow finish so the exit uses these slide
					// animations.
					finish();
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (v.getId() == R.id.more_action) {

					Intent intent = new Intent(SayingScreen.this,
							MoreActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (v.getId() == R.id.infoBtn) {
					// The info button opens one of two billing popups, depending on the stored
					// unlock flag.
					if (spHelper.getIsDBUnlock()) {
						billingDialog.showAlreadyHaveFullPopUp();
					} else {
						billingDialog.showPopup();
					}
				}
			}
		};

		SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
			// Distances are in pixels and the velocity threshold in pixels per second, as
			// GestureDetector reports them.
			int SWIPE_MIN_DISTANCE = 120;
			int SWIPE_MAX_OFF = 80;
			int SWIPE_THRESHOLD_VELOCITY = 200;

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				boolean condition = false;
				// Finger moved left: from x 400 to 250 is 150 > 120, and a speed of 600 > 200, so
				// the next saying slides in from the left.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					Set_Animation_To_TextSwitcherL(Saying_text);
					is_left_tap_gesture = true;
					Saying_text.setText(saying_list.get(
							Get_Index()).getContent());
					Log.i("right", "right to left slide");
					billingDialog.handleInAppDialog();

					condition = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Set_Animation_To_TextSwitcherR(Saying_text);
					is_left_tap_gesture = false;
					Saying_text.setText(saying_list.get(
							Get_Index()).getContent());
					Log.i("left", "left to righ slidet");
					billingDialog.handleInAppDialog();
					condition = true;
				}
				// Returning true marks the fling as consumed; slow or short moves return false.
				return condition;
			}
		};
		btn_share.setOnClickListener(on_click_listener);
		btn_add_to_favourite.setOnClickListener(on_click_listener);
		btn_shuffle.setOnClickListener(on_click_listener);
		btn_back.setOnClickListener(on_click_listener);
		btn_more.setOnClickListener(on_click_listener);
		btn_info.setOnClickListener(on_click_listener);
		linear_layout.setOnClickListener(on_click_listener);

		gestureDetector = new GestureDetector(context, gestureListener);
		// Every touch on the layout goes through the GestureDetector. When a fling is recognised
		// on the up event, the listener returns true, so the view's own click handling does not
		// run. Other touches fall through and reach the click listener set above.
		linear_layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	private int Get_Random_Number(int min, int max) {
		// Result lies in [min, max): for min 0 and max 3 it is 0, 1 or 2, never 3.
		return (int) (Math.random() * (max - (min))) + min;
	}

	/**
	 * Steps current one place in the direction of the last gesture and wraps at both ends. With 5
	 * sayings, forward from 4 gives 0 and backward from 0 gives 4.
	 */
	private int Get_Index() {
		if (is_left_tap_gesture) {
			if (current == saying_list.size() - 1) {
				current = 0;
			} else
				current++;
		} else {
			if (current == 0) {
				current = saying_list.size() - 1;
			} else
				current--;
		}
		return current;
	}

	// Check for internet connection

	public boolean Is_Internet_Connected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only checks that some active network exists, not that it is currently connected.
		return activeNetworkInfo != null;
	}

	// Show popup window

	public void Show_PopUp_Internet() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setMessage(getString(R.string.internet_connection_error_text));
		alertDialog.setButton(getString(R.string.cancel_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
		// Second button opens the network settings screen through the intent held in
		// TempStaticStorage.
		alertDialog.setButton2(getString(R.string.open_connection_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						SayingScreen.this
								.startActivity(TempStaticStorage.internetOptionsIntent);
						dialog.cancel();
					}
				});
		alertDialog.show();

	}

	// Show Pop-Up Window to share twitter
	public void Start_Popup_Window_To_Share() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new popup and fresh button lookups are made on every call, so listeners always bind to
		// the views just inflated.
		View popup_share_view = layoutInflater.inflate(R.layout.share_pop_up,
				null);
		popup_share = new PopupWindow(popup_share_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup_share.showAtLocation(popup_share_view, Gravity.CENTER, 0, 0);

		btn_share_cancel = (Button) popup_share_view
				.findViewById(R.id.btn_share_cancel);
		btn_share_twitter = (Button) popup_share_view
				.findViewById(R.id.btn_share_twitter);
		btn_share_email = (Button) popup_share_view
				.findViewById(R.id.btn_share_email);
		btn_sms = (Button) popup_share_view.findViewById(R.id.button_sms);
		btn_share_copy = (Button) popup_share_view
				.findViewById(R.id.btn_share_copy);

		OnClickListener on_click_listener_share = new OnClickListener() {

			public void onClick(final View v) {
				// Dismissed first for every button, which is all the cancel button does.
				popup_share.dismiss();
				if (v.getId() == R.id.btn_share_twitter) {
					if (Is_Internet_Connected()) {
						// Puts the saying plus a fixed link on the clipboard and also offers the
						// same text to any app handling ACTION_SEND.
						ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipBoard.setText(new StringBuilder(
								String.valueOf(saying_list.get(current)
										.getContent())).append("\n")
								.append("http://tinyurl.com/CoolSaying")
								.toString());
						Intent intent = new Intent(
								android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");

						intent.putExtra(
								android.content.Intent.EXTRA_TEXT,
								new StringBuilder(String.valueOf(saying_list
										.get(current).getContent()))
										.append("\n")
										.append("http://tinyurl.com/CoolSaying")
										.toString());
						startActivity(Intent.createChooser(intent,
								"Share with"));

						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						Show_PopUp_Internet();
					}
				} else if (v.getId() == R.id.btn_share_email) {
					// Email needs a network but sends only the saying text, without the link.
					if (Is_Internet_Connected()) {

						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(
								android.content.Intent.EXTRA_TEXT, saying_list
										.get(current).getContent());

						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						Show_PopUp_Internet();
					}

				} else if (v.getId() == R.id.button_sms) {

					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					// Opens the messaging app with the saying as body; no network check is made
					// for this path.
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body", saying_list.get(current)
							.getContent());
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);

					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				} else if (v.getId() == R.id.btn_share_copy) {
					// Copy works offline and uses the same saying-plus-link text as the share
					// path.
					ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipBoard.setText(new StringBuilder(
							String.valueOf(saying_list.get(current).getContent()))
							.append("\n")
							.append("http://tinyurl.com/CoolSaying").toString());
				}
			}

		};
		btn_share_twitter.setOnClickListener(on_click_listener_share);
		btn_share_email.setOnClickListener(on_click_listener_share);
		btn_share_copy.setOnClickListener(on_click_listener_share);
		btn_share_cancel.setOnClickListener(on_click_listener_share);
		btn_sms.setOnClickListener(on_click_listener_share);
	}
}
