package app.platform2;

class ConsentFormDismissListener implements b.b.a.b.b_2.a_2 {
  final ConsentFormLoadListener owner;

  ConsentFormDismissListener(ConsentFormLoadListener owner) {
    this.owner = owner;
  }

  /**
   * Every dismissal triggers a reload, whether or not formError is set.
   */
  @Override
  public void a(b.b.a.b.e_2 formError) {
    // Reload form.
    owner.owner.loadForm();
  }
}
