package unnamed;

import android.view.View;

/**
 * Starts or stops the voice message, as the main screen's voice-message button does.
 */
class ChatVoiceMessageClickListener implements View.OnClickListener {
    final ChatDialog dialog;

    ChatVoiceMessageClickListener(ChatDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Both buttons share the game's one recorder, so either can stop a recording the other
     * started.
     */
    public void onClick(View source) {
        this.dialog.game.toggleVoiceRecording(this.dialog.voiceMsgButton);
    }
}
