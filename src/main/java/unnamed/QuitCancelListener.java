package unnamed;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {

    /**
     * The activity to which the listener belongs.
     */
    final DrawItActivity owner;

    /**
     * Creates a QuitCancelListener belonging to the specified owner.
     * 
     * @param owner
     *            The activity to which the listener belongs.
     */
    QuitCancelListener(DrawItActivity owner) {
        this.owner = owner;
    }

    /**
     * Does nothing. The dialog just closes through the default button handling and the owner is
     * left untouched.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
