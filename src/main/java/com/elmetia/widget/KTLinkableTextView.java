/*
 * Turns each registered string into a clickable span on its first occurrence in the text given to
 * setFullText, and passes the tapped string to the listener.
 */
package com.elmetia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A text whose registered parts are links: a tap on one reports its text to the listener.
 * Links are registered with addLinkText before setFullText.
 */
public class KTLinkableTextView extends TextView {

	public interface OnLinkClickListener {
		void onLinkClick(View linkView, String contentData);
	}

	private ArrayList<String> links = new ArrayList<String>();
	private OnLinkClickListener listener;

	public KTLinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLinkText(String link) {
		links.add(link);
	}

	public void setOnLinkClickListener(OnLinkClickListener listener) {
		this.listener = listener;
	}

	public void setFullText(String text) {
		SpannableString spannable = new SpannableString(text);
		for (final String link : links) {
			// Only the first occurrence is linked; a string not found in the text is skipped.
			int start = text.indexOf(link);
			if (start >= 0) {
				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// The listener is read at tap time, so it can be set after setFullText.
						if (listener != null) {
							listener.onLinkClick(widget, link);
						}
					}
				}, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(spannable);
		// The link movement method is what routes taps on the spans to their onClick.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
