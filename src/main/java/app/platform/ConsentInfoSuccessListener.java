/*
 * After consent info updates, loads the consent form through the activity only when one is
 * available; otherwise the flow stops here.
 */
package app.platform;

class ConsentInfoSuccessListener implements com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener {
  final TbsGameActivity owner;

  ConsentInfoSuccessListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onConsentInfoUpdateSuccess() {
    if (owner.consentInformation.isConsentFormAvailable()) {
      owner.loadForm();
    }
  }
}
