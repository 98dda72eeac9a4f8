package app.platform2;

class ConsentInfoSuccessListener implements b.b.a.b.c_2.b_2 {
  final TbsGameActivity owner;

  ConsentInfoSuccessListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void P() {
    // The form is loaded only when one is available. Otherwise nothing further happens.
    if (owner.consentInformation.isConsentFormAvailable()) {
      owner.loadForm();
    }
  }
}
