/*
 * Shows a modal dialog chosen by a type string, and only "login" is handled: any other type shows
 * nothing. The dialog's Login button opens the Login screen with the guest_user flag set, and
 * Cancel just closes the dialog.
 */
package com.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.activity.Fragment.Login;
import com.valvinia.eapp.R;

/**
 * The dialogs the screens show in place of an action, e.g. "login": a guest is asked to sign in.
 */
public class AlertDialogController {

    /**
     * This is a static method named like the class, not a constructor. The context must be able to
     * host a dialog, such as an Activity, because it shows the dialog and also starts Login.
     */
    public static void AlertDialogController(final Context context, String type) {
        if ("login".equals(type)) {
            new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                    .setTitle("Login required")
                    .setMessage("Please login to use this feature")
                    .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent login = new Intent(context, Login.class);
                            login.putExtra("guest_user", true);
                            context.startActivity(login);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }
}
