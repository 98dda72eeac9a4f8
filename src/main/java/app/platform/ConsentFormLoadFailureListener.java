/*
 * Listener for a failed consent-form load. It ignores the error, so the activity's stored form
 * stays as it was.
 */
package app.platform;

class ConsentFormLoadFailureListener implements com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener {
  final TbsGameActivity owner;

  ConsentFormLoadFailureListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onConsentFormLoadFailure(com.google.android.ump.FormError formError) {
  }
}
