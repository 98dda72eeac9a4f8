/*
 * Condition whose check always returns false, whatever the state.
 */
package calnenix.action;

final class FalseCondition implements ReplayController.Feed {
 @Override
 public boolean check () {
  return false;
 }
}
