/*
 * Listener for a failed consent-info update. It does nothing, so no form load follows such a
 * failure.
 */
package app.platform;

class ConsentInfoFailureListener implements com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener {
  final TbsGameActivity owner;

  ConsentInfoFailureListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onConsentInfoUpdateFailure(com.google.android.ump.FormError formError) {
  }
}
