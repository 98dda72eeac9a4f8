package app.platform2;

class ConsentInfoFailureListener implements b.b.a.b.c_2.a_2 {
  final TbsGameActivity owner;

  ConsentInfoFailureListener(TbsGameActivity owner) {
    this.owner = owner;
  }

  /**
   * Failures are ignored. No form is loaded and no retry is made.
   */
  @Override
  public void b(b.b.a.b.e_2 formError) {
  }
}
