/*
 * Speech listener that mirrors the recognizer's state on the activity's voice button: the
 * recording icon when ready for speech, the normal icon at end of speech or on error. Results go
 * to onRecognized and errors to a short toast. Both clear the listening flag that
 * VoiceClickListener checks before it starts again.
 */
package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.widget.Toast;

import java.util.ArrayList;

class RecognitionCallback implements RecognitionListener {
    final DrawItActivity owner;

    RecognitionCallback(DrawItActivity owner) {
        this.owner = owner;
    }

    public void onBeginningOfSpeech() {
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
        owner.voiceButton.setImageResource(DrawableIds.voiceguess);
    }

    public void onError(int arg0) {
        owner.listening = false;
        owner.voiceButton.setImageResource(DrawableIds.voiceguess);
        owner.showToast(owner.getResources().getString(StringIds.error_speech), Toast.LENGTH_SHORT);
    }

    public void onEvent(int arg0, Bundle arg1) {
    }

    public void onPartialResults(Bundle partialResults) {
    }

    public void onReadyForSpeech(Bundle params) {
        owner.voiceButton.setImageResource(DrawableIds.voiceguessrec);
    }

    public void onResults(Bundle results) {
        // This key is the value of SpeechRecognizer.RESULTS_RECOGNITION; listening is cleared only
        // after onRecognized returns.
        ArrayList<String> matches = results.getStringArrayList("results_recognition");
        owner.onRecognized(matches);
        owner.listening = false;
    }

    public void onRmsChanged(float rmsdB) {
    }
}
