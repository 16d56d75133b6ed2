/*
 * Keeps the Twitter token under two SharedPreferences keys, which PrepareRequestTokenActivity
 * writes after sign-in. It checks the token through CheckAuthRequestTokenTask and posts a status
 * with it through twitter4j.
 */
package brivivan.twittershare;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * The Twitter access token kept in the SharedPreferences, and the tweet sent with it.
 */
public class TwitterUtils {
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	/** True when a token is stored and CheckAuthRequestTokenTask finds it valid. */
	public static boolean isAuthenticated(Context context, SharedPreferences prefs) {
		String token = prefs.getString(OAUTH_TOKEN, "");
		String secret = prefs.getString(OAUTH_TOKEN_SECRET, "");
		// A missing token or secret answers false without asking the task.
		if (token.length() == 0 || secret.length() == 0) {
			return false;
		}
		try {
			// get blocks the calling thread until the task answers, and any exception there counts
			// as not authenticated.
			return new CheckAuthRequestTokenTask(context, token, secret).execute().get();
		} catch (Exception e) {
			return false;
		}
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		AccessToken a = new AccessToken(prefs.getString(OAUTH_TOKEN, ""),
				prefs.getString(OAUTH_TOKEN_SECRET, ""));
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("", "");
		twitter.setOAuthAccessToken(a);
		// updateStatus makes the network call on the calling thread and passes a TwitterException
		// on to the caller; PrepareRequestTokenActivity calls this from a worker thread.
		twitter.updateStatus(msg);
	}
}
