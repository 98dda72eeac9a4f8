/*
 * Condition that inverts a wrapped Feed and clears the controller's inReplayCall flag whenever the
 * inverted result is true.
 */
package calnenix.action;

class NegatedCondition implements ReplayController.Feed {
	final ReplayController inner;
	final ReplayController.Feed condition;

	NegatedCondition(ReplayController inner, ReplayController.Feed condition) {
		this.inner = inner;
		this.condition = condition;
	}

	@Override
	public boolean check () {
		boolean conditionMet = !condition.check();
		if (conditionMet)
			inner.inReplayCall = false;
		return conditionMet;
	}
}
