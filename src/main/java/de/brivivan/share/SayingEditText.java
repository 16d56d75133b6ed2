/*
 * Shows the saying from extra "current_saying" in an editable field. One listener serves both
 * buttons and tells them apart by view identity.
 */
package de.brivivan.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.brivivan.coolfunnysayings.R;

import brivivan.twittershare.TwitterConnect;

/**
 * Lets the user edit a saying before it is posted; with extra "share" set to "twitter" the post
 * button tweets it.
 */
public class SayingEditText extends Activity {
	private EditText saying_edittext;
	private Button btn_back_post, btn_post_saying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_saying_edit_text);
		Init_Variables();
	}

	private void Init_Variables() {
		saying_edittext = (EditText) findViewById(R.id.saying_edittext_id);
		saying_edittext.setText(getIntent().getStringExtra("current_saying"));
		btn_back_post = (Button) findViewById(R.id.btn_back_post);
		btn_post_saying = (Button) findViewById(R.id.btn_post_saying);

		View.OnClickListener on_click_listener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btn_back_post) {
					finish();
					// Called right after finish so the screen closes with the slide animation
					// instead of the default one.
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else if (v == btn_post_saying
						&& "twitter".equals(getIntent().getStringExtra("share"))) {
					// The text is read at click time, so TwitterConnect gets the user's edits. Any
					// other "share" value makes the post button do nothing.
					new TwitterConnect(SayingEditText.this, saying_edittext.getText().toString());
				}
			}
		};
		btn_back_post.setOnClickListener(on_click_listener);
		btn_post_saying.setOnClickListener(on_click_listener);
	}
}
