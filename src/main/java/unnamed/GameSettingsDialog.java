/*
 * Shows the settings of one game in a full-screen dialog. onCreate inflates the layout, fills the
 * nickname, the quick-play checkbox and the turn time from the shared GameInfo, applies the
 * typeface and wires the OK and Buy Pro buttons. Their listeners read the package-private fields
 * game, nickEdit, quickPlayCheckBox, playerTimeEdit and activity at click time. The dialog itself
 * writes nothing back to the game except its state in onStart; OkClickListener saves the edits.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import dorranix.drawitlib.GameInfo;

public class GameSettingsDialog extends AlertDialog {
    GameInfo game;
    EditText nickEdit;
    CheckBox quickPlayCheckBox;
    EditText playerTimeEdit;
    private TextView nickLabel;
    private TextView playerTimeLabel;
    private ImageButton okButton;
    DrawItActivity activity;
    /**
     * Field initializers run before the constructor body, so the listeners capture this while
     * activity and game are still null; the fields are set by the time a click reads them.
     */
    View.OnClickListener okClickListener = new OkClickListener(this);
    private Typeface typeface;
    View.OnClickListener buyProClickListener = new BuyProClickListener(this);
    private Button buyProButton;

    public GameSettingsDialog(DrawItActivity activity, GameInfo game, Typeface typeface) {
        super(activity);
        this.activity = activity;
        this.game = game;
        this.typeface = typeface;
    }

    protected void onStart() {
        // Runs each time the dialog starts, so every showing puts the game back into the new-game
        // state.
        this.game.gameState = GameInfo.GAME_STATE_NEWGAME;
    }

    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(LayoutIds.game_settings_dialog);
        this.okButton = (ImageButton)this.findViewById(ResourceIds.okButton);
        this.okButton.setOnClickListener(this.okClickListener);
        this.nickLabel = (TextView)this.findViewById(ResourceIds.nickText);
        this.nickLabel.setTypeface(this.typeface);
        this.playerTimeLabel = (TextView)this.findViewById(ResourceIds.playerTimeText);
        this.playerTimeLabel.setTypeface(this.typeface);
        this.nickEdit = (EditText)this.findViewById(ResourceIds.nickEdit);
        this.nickEdit.setText(this.game.nick);
        this.nickEdit.setTypeface(this.typeface);
        this.quickPlayCheckBox = (CheckBox)this.findViewById(ResourceIds.checkBoxQuickPlayLocale);
        // Any positive stored value shows as checked; OkClickListener stores back 1 or 0.
        this.quickPlayCheckBox.setChecked(this.game.quickPlayLocale > 0);
        this.quickPlayCheckBox.setTypeface(this.typeface);
        this.buyProButton = (Button)this.findViewById(ResourceIds.buttonBuyPro);
        this.buyProButton.setTypeface(this.typeface);
        this.buyProButton.setOnClickListener(this.buyProClickListener);
        // GONE hides the button for pro users and also frees its space in the layout.
        if (DrawItActivity.isPro) {
            this.buyProButton.setVisibility(View.GONE);
        }

        this.playerTimeEdit = (EditText)this.findViewById(ResourceIds.playerTimeEdit);
        // turnTime is kept in milliseconds and shown in whole seconds; integer division drops the
        // remainder, so 45500 shows as "45".
        this.playerTimeEdit.setText(Long.toString(this.game.turnTime / 1000L));
        this.playerTimeEdit.setTypeface(this.typeface);
        Window window = this.getWindow();
        WindowManager.LayoutParams l = new WindowManager.LayoutParams();
        // Starting from the current attributes means only the width and height below change.
        l.copyFrom(window.getAttributes());
        // The dialog window fills the screen in both directions.
        l.width = WindowManager.LayoutParams.MATCH_PARENT;
        l.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(l);
    }
}
