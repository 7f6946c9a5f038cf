/*
 * Gathers the layout resource ids used by the app's screens and dialogs under short names.
 */
package unnamed;

public final class LayoutIds {
    public final static int main = com.unnamed.R.layout.main;
    public final static int game_scores_dialog = com.unnamed.R.layout.game_scores_dialog;
    /**
     * The landscape variant of the scores dialog.
     */
    public final static int game_scores_dialog_landscape = com.unnamed.R.layout.game_scores_dialog_landscape;
    public final static int game_settings_dialog = com.unnamed.R.layout.game_settings_dialog;
    public final static int howto_dialog = com.unnamed.R.layout.howto_dialog;
    public final static int scorerow = com.unnamed.R.layout.scorerow;
    public final static int game_link_abstract = com.unnamed.R.layout.game_link_abstract;
}
