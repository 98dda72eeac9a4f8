/*
 * Stores each loaded consent form on the activity and shows it at once only when the consent
 * status equals 2. Dismissal triggers a reload through ConsentFormDismissListener.
 */
package app.platform;

class ConsentFormLoadListener implements com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener {
  final TbsGameActivity owner;

  ConsentFormLoadListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onConsentFormLoadSuccess(com.google.android.ump.ConsentForm consentForm) {
    owner.consentForm = consentForm;

    if (owner.consentInformation.getConsentStatus() == 2) {
      consentForm.show(owner, new ConsentFormDismissListener(this));
    }
  }
}
