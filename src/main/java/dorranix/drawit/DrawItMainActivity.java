/*
 * Sets the inherited ad and pro flags, then runs the base activity's onCreate.
 */
package dorranix.drawit;

import android.os.Bundle;

import unnamed.DrawItActivity;

public class DrawItMainActivity extends DrawItActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		adsEnabled = true;
		useAdHub = false;
		isPro = false;
		// The flags are set first so that the base setup reads these values.
		super.onCreate(savedInstanceState);
	}
}
