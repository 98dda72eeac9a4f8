/*
 * Stand-in for the consent form of Google's User Messaging Platform: a plain dialog that asks for
 * consent to personalised ads and records the answer.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Offers only consent or refusal. Either answer is stored and the status set to obtained. The
 * SDK's form can also offer choices per purpose.
 */
class StandInConsentForm implements ConsentForm {
    private final StandInConsentInformation info;

    StandInConsentForm(StandInConsentInformation info) {
        this.info = info;
    }

    @Override
    public void show(Activity activity, final OnConsentFormDismissedListener dismissedListener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                info.recordDecision(which == DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                dismissedListener.onConsentFormDismissed(null);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("This app and its partners may use data from your device to personalise ads.")
                .setPositiveButton("Consent", answer)
                .setNegativeButton("Do not consent", answer)
                .setCancelable(false)
                .show();
    }
}
