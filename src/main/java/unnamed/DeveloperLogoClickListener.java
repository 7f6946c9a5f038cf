/*
 * Starts a browser view of the developer page when its view is tapped, using the activity held by
 * the how-to dialog.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's web page when its logo is tapped.
 */
class DeveloperLogoClickListener implements View.OnClickListener {
    final HowToDialog dialog;
    final int urlId;

    DeveloperLogoClickListener(HowToDialog dialog) {
        // The one-argument form uses the developer_url string resource.
        this(dialog, com.unnamed.R.string.developer_url);
    }

    DeveloperLogoClickListener(HowToDialog dialog, int urlId) {
        this.dialog = dialog;
        this.urlId = urlId;
    }

    public void onClick(View source) {
        // The URL is read from resources on each tap, so it follows the current locale.
        this.dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.dialog.activity.getString(this.urlId))));
    }
}
