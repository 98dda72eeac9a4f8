/*
 * Lifecycle states of an invitation, with an index lookup that clamps into range.
 */
package calnenix.game.session;

public enum InvitationState
{


    NONE,
    OFFERED_OR_ACCEPTED,
    PENDING_ANSWER,
    REJECTION_ACKNOWLEDGED,
    REJECTED_PENDING_NOTIFICATION,
    REJECTED;

    public static InvitationState fromIndex(int index) {
        // Out-of-range indexes clamp: -1 gives NONE and 9 gives REJECTED.
        return InvitationState.values()[Math.max(0, Math.min(index, values().length - 1))];
    }
}
