/*
 * Turns a tap on the word list into a guess, but only while the turn state is guessing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import dorranix.drawitlib.GameInfo;

class WordClickListener implements AdapterView.OnItemClickListener {
    final DrawItActivity owner;

    WordClickListener(DrawItActivity owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index,
            long id) {
        if (owner.gameInfo.turnState == GameInfo.TURN_STATE_GUESSING) {
            // The index comes from sortedWords and the text from the adapter at the same position,
            // so both must be in the same order.
            int wordIndex = owner.sortedWords.get(index).index;
            String word=((DrawingEntry)adapterView.getItemAtPosition(index)).word;
            owner.guessWord(word, wordIndex);
        }
    }
}
