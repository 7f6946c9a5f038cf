/*
 * On click, starts voice recognition only when the activity is not listening already;
 * RecognitionCallback clears that flag.
 */
package unnamed;

import android.view.View;

class VoiceClickListener implements View.OnClickListener {
    final DrawItActivity owner;

    VoiceClickListener(DrawItActivity owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (!owner.listening)
            owner.startVoiceRecognition();
    }
}
