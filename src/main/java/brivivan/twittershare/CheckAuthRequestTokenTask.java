/*
 * Checks off the UI thread whether a stored OAuth access token and secret still work, by building
 * a Twitter client with them and asking for the account settings. A progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute, which also stores the outcome for getResult.
 */
package brivivan.twittershare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class CheckAuthRequestTokenTask extends AsyncTask<Void, Void, Boolean> {
	private String token;
	private String secret;
	private Context context;
	/**
	 * Stays false until onPostExecute runs, so getResult reports false while the check is still
	 * pending.
	 */
	private boolean res;
	ProgressDialog progressDialog;
	
	public CheckAuthRequestTokenTask(Context context, String token, String secret){
		this.context = context;
		this.token = token;
		this.secret = secret;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean b;
		
		AccessToken a = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
	    twitter.setOAuthConsumer("", ""); 
	    twitter.setOAuthAccessToken(a);

	    // The token is valid if the account settings can be fetched
	    try {
	    	twitter.getAccountSettings();
	    	b = true;
	    } catch (TwitterException e) {
	    	b = false;
	    }
	    return b;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, null, " checking authentication...", true);
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		res = result;
	}  

	public boolean getResult(){
		return res;
	}
}
