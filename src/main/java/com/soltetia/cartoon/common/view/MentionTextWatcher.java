/*
 * Watches an EditText so that typing a trailing '@' opens MembersActivity for a result instead of
 * leaving the character in the text. beforeTextChanged records the length and afterTextChanged
 * compares against it, so only edits that grow the text are examined.
 */
package com.soltetia.cartoon.common.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.activities.MembersActivity;
import com.soltetia.cartoon.common.utils.StringUtils;

public class MentionTextWatcher implements TextWatcher {
	private EditText editText;
	private Activity activity;
	private int lastLength;
	private int currentLength;

	public MentionTextWatcher(@NonNull EditText editText, @NonNull Activity activity) {
		this.editText = editText;
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
		lastLength = editText.getText().length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		currentLength = editText.getText().length();
		// The length check keeps the watcher from reacting to its own deletion below: removing the
		// '@' shrinks the text, so the second pass is skipped.
		if(currentLength>lastLength) {
			String str = editText.getText().toString();
			if (!StringUtils.isEmpty(str) && str.substring(str.length() - 1, str.length()).toString().equals("@")) {
				Intent intent = new Intent(activity, MembersActivity.class);
				// The activity starts with extra fansAttentionMember set to 4 and request code 0;
				// the picked member comes back through the host activity's onActivityResult.
				intent.putExtra("fansAttentionMember", 4);
				activity.startActivityForResult(intent, 0);
				if (!StringUtils.isEmpty(editText.getText().toString())) {
					// Removes the last character, the '@' just typed.
					editText.getText().delete(editText.getText().toString().length() - 1, editText.getText().toString().length());
				}
			}
		}
	}

}
