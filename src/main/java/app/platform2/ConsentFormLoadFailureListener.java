package app.platform2;

class ConsentFormLoadFailureListener implements b.b.a.b.f_2.a_2 {
  final TbsGameActivity owner;

  ConsentFormLoadFailureListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  /**
   * Load failures are ignored, and any stored form is left as it was.
   */
  @Override
  public void onConsentFormLoadFailure(b.b.a.b.e_2 formError) {
  }
}
