/*
 * Posts a tweet when the stored credentials are already authenticated; otherwise it launches
 * PrepareRequestTokenActivity with the message under the extra "tweet_msg" so the login flow can
 * carry it. All of this happens inside the constructor, so creating an instance starts the work.
 */
package brivivan.twittershare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import de.brivivan.share.PrepareRequestTokenActivity;

public class TwitterConnect {

	private SharedPreferences prefs;
	private boolean isAuthenticated=false;
	/**
	 * Bound to the constructing thread's looper, so the success toast is posted back there from
	 * the worker thread.
	 */
	private final Handler mTwitterHandler = new Handler();	
	private String msg="";

	public TwitterConnect(Context context, String msg) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.msg=msg;

		isAuthenticated = TwitterUtils.isAuthenticated(context, prefs);
		if (isAuthenticated) {
			sendTweet(context);
		} else {
			Intent i = new Intent(context, PrepareRequestTokenActivity.class);
			i.putExtra("tweet_msg", getTweetMsg());
			context.startActivity(i);
		}
	}

	public void updateLoginStatus() {

	}

	private String getTweetMsg() {
		return msg;
	}

	public void sendTweet(final Context context) {

		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs, getTweetMsg());
					mTwitterHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "Tweet sent !",
									Toast.LENGTH_LONG).show();
						}
					});

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}
}
