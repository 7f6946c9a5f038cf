/*
 * Pairs a word with an index and sorts entries by word with the default locale's collator, reading
 * hyphens as spaces and ignoring case.
 */
package unnamed;

import java.text.Collator;
import java.util.Locale;

public class DrawingEntry implements Comparable<Object> {

	public static final Collator collator = Collator.getInstance(Locale.getDefault());
	
	public String word = "";
	public int index = 0;
	
	public DrawingEntry(String w,int i) {
		word = w;
		index = i;
	}

	@Override
	public int compareTo(Object other) {
		DrawingEntry o2 = (DrawingEntry) other;
		
		// Example: ice-cream is compared as ice cream. Comparing with any object other than a
		// DrawingEntry throws ClassCastException at the cast above.
		return collator.compare(word.replace("-", " ").toLowerCase(Locale.getDefault()), o2.word.replace("-", " ").toLowerCase(Locale.getDefault()));

	}
	
	
}
