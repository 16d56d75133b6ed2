/*
 * Activity that shows one favourite saying at a time in a TextSwitcher, starting at the list_index
 * extra and stepping through the favourites from Fetch_DataBase with taps and horizontal flings.
 * current holds the shown position and is_left_tap_gesture picks the direction Get_Index applies,
 * so each navigation sets the flag before calling it. Delete removes the shown entry from the
 * database and the in-memory list, then shows the following one or closes the screen when none
 * remain. Other buttons open a random group's SayingScreen, MoreActivity, a share popup or a
 * billing dialog.
 */
package brivivan.favourite.list;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import de.brivivan.coolfunnysayings.R;

import brivivan.database.helper.Favourite_Content;
import brivivan.database.helper.Fetch_DataBase;
import brivivan.saying.screen.MoreActivity;
import brivivan.saying.screen.SayingScreen;
import brivivan.utils.SharedPreferencesHelper;
import brivivan.utils.TempStaticStorage;

import java.util.ArrayList;
import java.util.Locale;

public class FavouriteSayingScreen extends Activity {

	/**
	 * Group picked by the shuffle button and passed to SayingScreen as GROUPID.
	 */
	private int selectedGroupId;

	private Button btn_back, btn_sms, btn_share_email, btn_share_twitter,
			btn_share_fb, btn_share_copy, btn_share_cancel, btn_delete;
	private LinearLayout linear_layout;
	/**
	 * Index into favourite_list of the saying on screen; delete and every share branch act on this
	 * entry.
	 */
	private int current;
	/**
	 * Direction for Get_Index: true moves to the next entry, false to the previous one.
	 */
	private boolean is_left_tap_gesture;
	private Fetch_DataBase fetch_database;
	private ArrayList<Favourite_Content> favourite_list;
	/**
	 * Rebuilt on each share tap and kept here so the shared click handler can dismiss it.
	 */
	private PopupWindow popup_share;
	private ImageButton btn_shuffle, btn_share, btn_more, btn_info;
	private TextSwitcher text_view;
	private GestureDetector gestureDetector;
	private SharedPreferencesHelper spHelper;
	private LinearLayout infoButtonLayout;
	private Context context;
	private BillingDialog billingDialog;
	/**
	 * Asks for a 32-bit RGBA surface once the window is attached.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saying_favourite_layout);
		Log.i("Language : ", Locale.getDefault().getDisplayLanguage());
		Init_Variables();
		Set_Listeners();
	}

	/**
	 * Installs the slide_in_right and slide_out_right pair before a right fling shows the previous
	 * saying; taps clear both animations, and delete sets none, so it reuses whatever pair was
	 * last installed.
	 */
	private void Set_Animation_To_TextSwitcherR(TextSwitcher Saying_text) {
		Animation animationIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		Animation animationout = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_right);
		Saying_text.setInAnimation(animationIn);
		Saying_text.setOutAnimation(animationout);

	}

	/**
	 * Counterpart used before a left fling shows the next saying.
	 */
	private void Set_Animation_To_TextSwitcherL(TextSwitcher Saying_text) {
		Animation animationIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_left);
		Animation animationout = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left);
		Saying_text.setInAnimation(animationIn);
		Saying_text.setOutAnimation(animationout);

	}

	private void Init_Variables() {
		infoButtonLayout = (LinearLayout) findViewById(R.id.infoBtnlayout);
		context = this;
		spHelper = new SharedPreferencesHelper(context);
		billingDialog = new BillingDialog(context);
		text_view = (TextSwitcher) findViewById(R.id.saying_favourite_text);
		// The factory must be set before the first setText; the switcher builds the two TextViews
		// it alternates between from it.
		text_view.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(context);
				t.setTextSize(17);
				t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				t.setTextColor(Color.BLACK);
				return t;
			}
		});

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_delete = (Button) findViewById(R.id.delete_from_favourite);
		linear_layout = (LinearLayout) findViewById(R.id.layout_favourite_to_Touch);
		// Falls back to 0 when the extra is missing.
		current = getIntent().getIntExtra("list_index", 0);
		fetch_database = new Fetch_DataBase(context);
		favourite_list = fetch_database.Get_All_Favourites();
		// Requires a non-empty favourites list with current inside it, otherwise get throws here.
		text_view.setText(favourite_list.get(current).saying_text);
		btn_shuffle = (ImageButton) findViewById(R.id.saying_shuffle);
		btn_share = (ImageButton) findViewById(R.id.fb_twitter_share);
		btn_more = (ImageButton) findViewById(R.id.more_action);
		btn_info = (ImageButton) findViewById(R.id.infoBtn);
	}

	private void Set_Listeners() {
		View.OnClickListener on_click_listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Tap on the saying area steps forward with no slide animation, then calls
				// billingDialog.handleInAppDialog as the flings do.
				if (view.getId() == R.id.layout_favourite_to_Touch) {
					is_left_tap_gesture = true;
					text_view.setInAnimation(null);
					text_view.setOutAnimation(null);
					text_view.setText(favourite_list.get(Get_Index()).saying_text);
					billingDialog.handleInAppDialog();
				} else if (view.getId() == R.id.delete_from_favourite) {
					// Deletes by the entry's group_id and saying_id pair before the in-memory list
					// is changed.
					fetch_database.Delete_From_Favourite(favourite_list.get(current).group_id,
							favourite_list.get(current).saying_id);
					favourite_list.remove(current);
					// Stepping back one lets the following Get_Index land on the saying that moved
					// into the removed slot. Example: size 4, current 2; after removal size 3,
					// current 1, and Get_Index makes it 2. If current was the last index 3, it
					// becomes 2, which equals size minus one, so Get_Index wraps to 0; from index
					// 0 it becomes -1 and Get_Index yields 0.
					current--;
					// With nothing left to show, OK closes this screen, and FavouriteList's
					// onRestart then finds the empty list and closes too.
					if (favourite_list.size() == 0) {
						AlertDialog alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.setMessage(getString(R.string.deleted_text));
						alertDialog.setButton(getString(R.string.ok_text),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										finish();
										overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									}
								});
						alertDialog.show();
					}else{
						// step forward to the saying that followed the deleted one
						is_left_tap_gesture = true;
						text_view.setText(favourite_list.get(Get_Index()).saying_text);
						
						// Unlike the empty case, dismissing this dialog keeps the screen open on
						// the new saying.
						AlertDialog alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.setMessage(getString(R.string.deleted_text));
						alertDialog.setButton(getString(R.string.ok_text),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						alertDialog.show();
					}
					
				} else if (view.getId() == R.id.btn_back) {
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				} else if (view.getId() == R.id.saying_shuffle) {
					// Yields an index from 0 to size minus one; groupList must be non-empty, since
					// an empty list gives index 0 and get throws.
					int selectedGroup = Get_Random_Number(0,
							TempStaticStorage.groupList.size());
					selectedGroupId = TempStaticStorage.groupList
							.get(selectedGroup).getGroupId();

					Intent intent = new Intent(context, SayingScreen.class);
					intent.putExtra("GROUPID", selectedGroupId);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				} else if (view.getId() == R.id.fb_twitter_share) {
					Start_Popup_Window_To_Share();

				} else if (view.getId() == R.id.more_action) {
					Intent intent = new Intent(FavouriteSayingScreen.this,
							MoreActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
				} else if (view.getId() == R.id.infoBtn) {
					// The stored unlock flag decides which billing popup is shown.
					if(spHelper.getIsDBUnlock()){
						billingDialog.showAlreadyHaveFullPopUp();
					}else{
						billingDialog.showPopup();
					}
					
				}
			}

		};

		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			// A fling counts only if it travels more than 120 pixels horizontally at over 200
			// pixels per second horizontally.
			int SWIPE_MIN_DISTANCE = 120;
			int SWIPE_MAX_OFF_PATH = 80;
			int SWIPE_THRESHOLD_VELOCITY = 200;

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				boolean result = false;
				// A right-to-left fling moves to the next saying; for example a start x of 400 and
				// an end x of 250 gives 150, which is above 120.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Set_Animation_To_TextSwitcherL(text_view);
					is_left_tap_gesture = true;
					text_view.setText(favourite_list.get(Get_Index()).saying_text);
					
					billingDialog.handleInAppDialog();
					result = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Set_Animation_To_TextSwitcherR(text_view);
					is_left_tap_gesture = false;
					text_view.setText(favourite_list.get(Get_Index()).saying_text);
					
					billingDialog.handleInAppDialog();
					result = true;
				}
				return result;
			}
		};

		btn_delete.setOnClickListener(on_click_listener);
		btn_back.setOnClickListener(on_click_listener);
		btn_shuffle.setOnClickListener(on_click_listener);
		btn_more.setOnClickListener(on_click_listener);
		linear_layout.setOnClickListener(on_click_listener);
		btn_share.setOnClickListener(on_click_listener);
		btn_info.setOnClickListener(on_click_listener);
		gestureDetector = new GestureDetector(context, gestureListener);
		// Returning true from onTouch stops the layout's own click handling for that event, so the
		// click listener on the same layout fires only when the detector does not consume the
		// touch.
		linear_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View wv, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);

			}
		});

	}

	/**
	 * Math.random is in [0, 1), so the result lies in [min, max) when max is greater than min, and
	 * equals min when they are equal. Example: min 0, max 5, random 0.99 gives (int) 4.95, which
	 * is 4.
	 */
	private int Get_Random_Number(int min, int max) {
		return (int) (Math.random() * (max - min)) + min;
	}

	// moves forward or backward through the list, wrapping around at both ends
	private int Get_Index() {
		// Updates current in place as well as returning it. Example with size 3: forward from 2
		// gives 0, backward from 0 gives 2.
		if (is_left_tap_gesture) {
			if (current == favourite_list.size() - 1)
				current = 0;
			else
				current += 1;
		} else {
			if (current == 0)
				current = favourite_list.size() - 1;
			else
				current -= 1;
		}
		return current;
	}

	/**
	 * Returns true whenever the system reports an active network; its connection state is not
	 * checked.
	 */
	public boolean Is_Internet_Connected() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null;
	}
	
	/**
	 * Cancel only dismisses; the other button first starts TempStaticStorage.internetOptionsIntent
	 * and then dismisses.
	 */
	public void Show_PopUp_Internet(){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(getString(R.string.internet_connection_error_text));
		alertDialog.setButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		alertDialog.setButton2(getString(R.string.open_connection_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(TempStaticStorage.internetOptionsIntent);
						dialog.cancel();
					}
				});

		alertDialog.show();
		
	}

	/**
	 * Share buttons are looked up in the inflated popup view, not the activity layout, and get new
	 * listeners on each call.
	 */
	public void Start_Popup_Window_To_Share() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popup_share_view = layoutInflater.inflate(R.layout.share_pop_up,
				null);
		popup_share = new PopupWindow(popup_share_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup_share.showAtLocation(popup_share_view, Gravity.CENTER, 0, 0);

		btn_share_cancel = (Button) popup_share_view
				.findViewById(R.id.btn_share_cancel);
		btn_share_twitter = (Button) popup_share_view
				.findViewById(R.id.btn_share_twitter);
		btn_share_email = (Button) popup_share_view
				.findViewById(R.id.btn_share_email);
		btn_sms = (Button) popup_share_view
				.findViewById(R.id.button_sms);
		btn_share_copy = (Button) popup_share_view
				.findViewById(R.id.btn_share_copy);
		
		View.OnClickListener on_click_listener_share = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissed first for every button, which is all the cancel button does.
				popup_share.dismiss();

				if (v.getId() == R.id.btn_share_twitter) {

					// This branch and the email branch need a network per Is_Internet_Connected;
					// otherwise the connection dialog opens instead.
					if(Is_Internet_Connected()){
						ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// Puts the saying plus a share link on the clipboard before the chooser
						// opens, so the text can also be pasted by hand.
						clipBoard.setText(favourite_list.get(current).saying_text + "\n"
								+ "http://sayings-app.example/share");

						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(
								Intent.EXTRA_TEXT,
								favourite_list.get(current).saying_text + "\n"
										+ "http://sayings-app.example/share");
						startActivity(Intent
								.createChooser(sendIntent, "Share with"));
						 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else{
						Show_PopUp_Internet();
					}
				
				} else if (v.getId() == R.id.btn_share_email) {
					if(Is_Internet_Connected()){
						
						Intent email = new Intent(Intent.ACTION_SEND);
						email.setType("plain/text");

						email.putExtra(Intent.EXTRA_TEXT,
								favourite_list.get(current).saying_text);
						
						startActivity(Intent.createChooser(email, "Send mail..."));
						
						 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						
					}else{
						Show_PopUp_Internet();
					}
					
					
					
				}else if(v.getId() == R.id.button_sms){
					// SMS opens the messaging app with the saying as sms_body and does no
					// connectivity check.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body", favourite_list.get(current).saying_text);
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else if (v.getId() == R.id.btn_share_copy) {

					// Copies the same saying-plus-link text as the first share branch, without
					// opening any app.
					ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipBoard.setText(favourite_list.get(current).saying_text + "\n"
							+ "http://sayings-app.example/share");

				}
				
			}
		};
		btn_share_twitter.setOnClickListener(on_click_listener_share);
		btn_share_email.setOnClickListener(on_click_listener_share);
		btn_share_copy.setOnClickListener(on_click_listener_share);
		btn_share_cancel.setOnClickListener(on_click_listener_share);
		btn_sms.setOnClickListener(on_click_listener_share);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the Fetch_DataBase created in Init_Variables.
		fetch_database.close_DB();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a change to the unlock flag made while away hides the info
		// area on return.
		if(spHelper.getIsDBUnlock())infoButtonLayout.setVisibility(View.GONE);
	}
}
