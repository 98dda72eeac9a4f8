package calnenix.game.session;

/**
 * The team's own player entry; it also holds every right that the team
 * leader (first member) holds.
 */
class TeamEntryPlayer extends Player {

    final Team outer;

    TeamEntryPlayer(Team team) {
        super();
        this.outer = team;
    }

    /**
     * Grants a right if the team entry holds it or if the first member's player holds it. With no
     * members or a null first slot, only the team's own rights count.
     */
    @Override
    public boolean hasRights(long accessFlags) {
        if (super.hasRights(accessFlags)) {
            return true;
        }
        Team.TeamMember[] membersArray = this.outer.members;
        return membersArray.length > 0
                && membersArray[0] != null
                && membersArray[0].player.hasRights(accessFlags);
    }
}
