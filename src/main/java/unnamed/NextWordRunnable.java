package unnamed;

class NextWordRunnable implements Runnable {
    final DrawItActivity owner;

    NextWordRunnable(DrawItActivity owner) {
        this.owner = owner;
    }

    public void run() {
        // Animates the thumbs-up frames up to 10 and back down to 0, then hides the image and
        // resets direction.
        owner.thumbImage.setImageResource(owner.thumbsUpIcons[owner.frameCounter]);
        owner.thumbImage.setVisibility(0);
        owner.frameCounter += owner.defaultMode;
        // Example: frame 10 steps to 11, is clamped to 10, reverses, and waits 300 ms before
        // counting down.
        if (owner.frameCounter > 10) {
            owner.defaultMode = -1;
            owner.frameCounter = 10;
            owner.delayHandler.postDelayed(owner.nextWordRunnable, 300L);
        } else if (owner.frameCounter < 0) {
            owner.frameCounter = 0;
            owner.defaultMode = 1;
            // 8 is View.GONE; 0 above is View.VISIBLE.
            owner.thumbImage.setVisibility(8);
        }
        else {
            owner.delayHandler.postDelayed(owner.nextWordRunnable, 75L);
        }
    }
}
