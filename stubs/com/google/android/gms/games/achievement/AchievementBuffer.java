// Stand-in for Google Play games services' achievement buffer.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {
	private List<Achievement> items;

	public AchievementBuffer(List<Achievement> items) {
		this.items = new ArrayList<Achievement>(items);
	}

	public int getCount() {
		return items.size();
	}

	public Achievement get(int i) {
		return items.get(i);
	}

	public void close() {
		items = new ArrayList<Achievement>();
	}
}
