/*
 * Called when the consent form closes; it ignores the passed error and asks the activity to load
 * the form again.
 */
package app.platform;

class ConsentFormDismissListener implements com.google.android.ump.ConsentForm.OnConsentFormDismissedListener {
  final ConsentFormLoadListener owner;

  ConsentFormDismissListener(ConsentFormLoadListener owner) {
    this.owner = owner;
  }

  @Override
  public void onConsentFormDismissed(com.google.android.ump.FormError formError) {
    // Reload form.
    owner.owner.loadForm();
  }
}
