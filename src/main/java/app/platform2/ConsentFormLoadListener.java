package app.platform2;

class ConsentFormLoadListener implements b.b.a.b.f_2.b_2 {
  final TbsGameActivity owner;

  ConsentFormLoadListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onConsentFormLoadSuccess(b.b.a.b.b_2 consentForm) {
    // Kept on the activity even when it isn't shown.
    owner.consentForm = consentForm;

    // Shown only for status 2. Dismissal reloads the form, which shows it again while the status
    // stays 2.
    if (owner.consentInformation.getConsentStatus() == 2) {
      consentForm.show(owner, new ConsentFormDismissListener(this));
    }
  }
}
