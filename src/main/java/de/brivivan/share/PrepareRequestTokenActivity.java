/*
 * Runs the OAuth sign-in in two steps on worker threads. onCreate asks for a request token and has
 * the main thread open its authorisation page; onNewIntent then exchanges the callback's verifier
 * for an access token. Both steps share the twitter object and request_token, so the second step
 * only works on the same instance that did the first. UI work is posted to the handler made on the
 * main thread. Both the success path and the TwitterException path of the second step end in
 * close.
 */
package de.brivivan.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import brivivan.twittershare.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/**
 * Signs in to Twitter with OAuth: gets a request token, opens the authorisation page, takes the
 * callback through its intent filter, stores the access token in the default SharedPreferences,
 * sends the tweet of extra "tweet_msg" and closes.
 */
public class PrepareRequestTokenActivity extends Activity {
	private static final String TAG = "PrepareRequestToken";
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";
	private final Handler handler = new Handler();
	private Twitter twitter;
	private RequestToken request_token;
	private String tweet_msg;
	private final Runnable close = new Runnable() {
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tweet_msg = getIntent().getStringExtra("tweet_msg");
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("", "");
		// The network call can't run on the main thread, so it goes to a new thread, and only
		// startActivity is posted back.
		new Thread() {
			public void run() {
				try {
					request_token = twitter.getOAuthRequestToken(CALLBACK_URL);
					final Uri authorization_url = Uri.parse(request_token.getAuthorizationURL());
					handler.post(new Runnable() {
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, authorization_url));
						}
					});
				} catch (TwitterException e) {
					Log.e(TAG, "Request token failed", e);
					// Without a request token there is nothing to authorise, so the activity
					// closes.
					handler.post(close);
				}
			}
		}.start();
	}

	/** The authorisation page sends the browser to CALLBACK_URL with the verifier, or without it when refused. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Intents that are not the callback are ignored, and the activity keeps waiting.
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
			return;
		}
		final String verifier = uri.getQueryParameter("oauth_verifier");
		// Refusing on the page gives a callback without a verifier, which closes the activity
		// without storing anything.
		if (verifier == null) {
			finish();
			return;
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new Thread() {
			public void run() {
				try {
					AccessToken access_token = twitter.getOAuthAccessToken(request_token, verifier);
					// commit writes the token before sendTweet runs, and sendTweet reads it back
					// from these same preferences.
					prefs.edit().putString(TwitterUtils.OAUTH_TOKEN, access_token.getToken())
							.putString(TwitterUtils.OAUTH_TOKEN_SECRET, access_token.getTokenSecret())
							.commit();
					TwitterUtils.sendTweet(prefs, tweet_msg);
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PrepareRequestTokenActivity.this, "Tweet sent !",
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (TwitterException e) {
					Log.e(TAG, "Sign-in or tweet failed", e);
				}
				// Posted after either outcome, so the activity also closes after a failed sign-in
				// or tweet.
				handler.post(close);
			}
		}.start();
	}
}
