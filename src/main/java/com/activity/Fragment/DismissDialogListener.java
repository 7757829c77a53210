package com.activity.Fragment;

import android.content.DialogInterface;

/** Dismisses the dialog when clicked **/
class DismissDialogListener implements DialogInterface.OnClickListener {
    final Login login;

    /**
     * @param login the owning Login screen
     */
    DismissDialogListener(Login login) {
        this.login = login;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Any button only closes the dialog; nothing else changes.
        dialog.dismiss();
    }
}
