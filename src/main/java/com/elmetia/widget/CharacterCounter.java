/*
 * Limits an EditText to max characters with a LengthFilter and keeps a TextView showing how many
 * characters are left, updated after each edit.
 */
package com.elmetia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an input to a number of characters and shows how many are left.
 */
public class CharacterCounter {

	public CharacterCounter(Context context) {
	}

	public void bind(EditText input, final TextView counter, final int max) {
		// setFilters replaces any filters the input already had.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		// Shows the count for text already in the input before any edit; e.g. max 140 with 12
		// characters shows 128.
		counter.setText(String.valueOf(max - input.length()));
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				counter.setText(String.valueOf(max - s.length()));
			}
		});
	}
}
