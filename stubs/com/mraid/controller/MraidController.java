// Stands in for the MRAID SDK's controller base: the view (a) and the context (b).
package com.mraid.controller;

import android.content.Context;

import com.mraid.view.MraidView;

public class MraidController {
	protected MraidView a;
	protected Context b;

	public MraidController(MraidView view, Context context) {
		a = view;
		b = context;
	}
}
