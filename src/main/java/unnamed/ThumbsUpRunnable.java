/*
 * Animates the thumbs-up image by reposting itself on the activity's delayHandler. frameCounter
 * climbs from 0 to 10 at 75 ms per frame, waits 300 ms, then counts back down. When it drops below
 * 0 the image is hidden, and counter and step go back to 0 and 1 for the next run.
 */
package unnamed;

import android.view.View;

class ThumbsUpRunnable implements Runnable {
    final DrawItActivity owner;

    ThumbsUpRunnable(DrawItActivity owner) {
        this.owner = owner;
    }

    public void run() {
        // frameCounter reaches 10 here, so thumbsUpIcons needs at least 11 entries.
        owner.thumbImage.setImageResource(owner.thumbsUpIcons[owner.frameCounter]);
        owner.thumbImage.setVisibility(View.VISIBLE);
        owner.frameCounter += owner.frameStep;
        if (owner.frameCounter > 10) {
            owner.frameStep = -1;
            owner.frameCounter = 10;
            owner.delayHandler.postDelayed(owner.thumbsUpRunnable, 300L);
        } else if (owner.frameCounter < 0) {
            owner.frameCounter = 0;
            owner.frameStep = 1;
            owner.thumbImage.setVisibility(View.GONE);
        }
        else {
            owner.delayHandler.postDelayed(owner.thumbsUpRunnable, 75L);
        }
    }
}
