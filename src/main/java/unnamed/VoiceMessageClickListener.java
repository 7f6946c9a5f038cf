/*
 * On click, toggles voice recording on the activity, passing the activity's voiceMsgButton rather
 * than the clicked view.
 */
package unnamed;

import android.view.View;

class VoiceMessageClickListener implements View.OnClickListener {
    final DrawItActivity owner;

    VoiceMessageClickListener(DrawItActivity owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.toggleVoiceRecording(owner.voiceMsgButton);
    }
}
