// Stand-in for Google+ +1 button: a button that, once initialized, hands a +1 intent for the url to its listener.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(PlusClient client, final String url, final OnPlusOneClickListener listener) {
		setOnClickListener(v -> listener.onPlusOneClick(new Intent("com.google.android.gms.plus.action.PLUS_ONE")
				.putExtra("url", url)));
	}
}
