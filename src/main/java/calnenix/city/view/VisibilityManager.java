package calnenix.city.view;

import java.util.List;

import tbs.util.ObjectPool;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.HexList;
import calnenix.game.session.Positioned;
import calnenix.game.session.UnitData;
import calnenix.action.ReplayController;

/**
 * Tracks which positions are seen by which units and cities, per viewer role,
 * and decides if a unit should be displayed or not.
 */
public class VisibilityManager {
    private final Game game;

    /** For each viewer role, the viewers (units and cities) that see each board position. */
    private final HexList<List<Positioned>>[] viewerSets;

    /** Roles for which a viewer set is kept. */
    public enum ViewerRole {
        IN_TURN, SPECTATOR;

        /**
         * In a full replay both roles follow the replay's current player; otherwise SPECTATOR
         * follows the current turn player and IN_TURN the active player. The result is that
         * player's team position, the value used for ownership checks.
         */
        public byte playerIndex(final Game game) {
            final ReplayController rc = game.playback;
            final GamePlayer player = rc.mode == ReplayController.ReplayMode.FULL_REPLAY
                    ? rc.getCurrentPlayer()
                    : this == SPECTATOR
                    ? game.getCurrentTurnPlayer()
                    : game.getActivePlayer();

            return player.teamPos;
        }
    }

    public VisibilityManager(final Game game) {
        this.game = game;
        // Sets are indexed by role ordinal, so every ViewerRole must get a set here before any
        // lookup.
        viewerSets = new HexList[ViewerRole.values().length];
        final ViewerRole[] roles = ViewerRole.values();
        for (int i = 0, ln = roles.length; i < ln; ++i) {
            viewerSets[roles[i].ordinal()] = new HexList<>(game);
        }
    }

    private Tile cellAt(final int x, final int y) {
        return game.getMap().getTile(x, y);
    }

    /**
     * Records the viewable in every cell within range, once for each role whose team owns it. A
     * viewable owned by neither team records nothing. The pooled role list is freed on both paths.
     */
    private void addViewable(final BoardPosition pos, final int range, final Positioned viewable) {
        final List<ViewerRole> roles = ObjectPool.listPool.obtain();
        collectViewerRoles(roles, viewable);

        if (roles.size() > 0) {
            final HexList<BoardPosition> cells = HexList.obtain(game);
            // The viewer's own cell is added explicitly, after collectInRange has cleared the
            // list, so it is covered whatever the range.
            game.board.collectInRange(pos, range, cells);
            cells.add(pos);
            // For each cell add the viewable object (unit/city) to the visibility entry of that cell.
            for (int cellIdx = 0; cellIdx < cells.size(); ++cellIdx) {
                final BoardPosition cellPos = cells.get(cellIdx);
                for (int roleIdx = 0; roleIdx < roles.size(); ++roleIdx) {
                    addToViewerSet(cellPos, roles.get(roleIdx), viewable);
                }
            }
            HexList.free(cells);
        }
        ObjectPool.listPool.free(roles);
    }

    private Tile cellOf(final BoardPosition pos) {
        return pos != null ? cellAt(pos.x, pos.y) : null;
    }

    private void clearViewerSets() {
        for (ViewerRole role : ViewerRole.values()) {
            viewerSets[role.ordinal()].clear();
        }
    }

    private boolean isFullReplay() {
        return game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY;
    }

    /**
     * Viewer sets are cleared first and then rebuilt from scratch. Units are added first, then
     * cities, which use GameConstants.difficulty as their range.
     */
    private void rebuildVisibility() {
        clearViewerSets();
        for (int i = 0, ln = game.board.units.size(); i < ln; ++i) {
            updateUnitVisibility(game.board.units.get(i));
        }

        for (int i = 0, ln = game.buildings.bases.size(); i < ln; ++i) {
            final Tile cell = game.buildings.bases.get(i);
            addViewable(cell.position, GameConstants.difficulty, cell);
        }
    }
    
    private void updateUnitVisibility(final BoardUnit unit) {
        // A unit below the surface sees by getMinDamageValue, a unit in teleport cooldown by
        // GameConstants.bonusCounter, and any other unit by getFuel. The cast drops fractions, so
        // 2.7 gives a range of 2. The area is centred on the surface cell.
        final int range 
        	= unit.position.under
        	? (int)unit.unit.getMinDamageValue()
        	: unit.isTeleportCooldown() ? GameConstants.bonusCounter
        	: (int)unit.unit.getFuel();            	
    	        	
        addViewable(unit.position.surface(), range, unit);
    }

    /* interface-methods */

    /** Rebuilds all viewer sets and updates the visibility of every unit. */
    public void refreshAll() {
        // While playback is suspended nothing is rebuilt, and the viewer sets keep their last
        // state.
        if (game.playback.suspended) return;

        rebuildVisibility();
        applyAll();
    }

    /** Updates the visibility of every unit for the player in turn. */
    public void applyAll() {
        final Game g = game;
        if (g.playback.suspended) return;

        // The team is resolved once and used for every unit.
        final byte inTurnS = ViewerRole.IN_TURN.playerIndex(g);
        for (int i = 0, ln = game.board.units.size(); i < ln; ++i) {
            setUnitVisibility(game.board.units.get(i), inTurnS);
        }

        game.markDirty();
    }

    /** Adds the given unit as a viewer of the cells in its range and updates the visibility of every unit. */
    public void onUnitChanged(final BoardUnit unit) {
        if (game.playback.suspended) return;

        // A null unit is ignored, and no visibility is reapplied.
        if (unit != null) {
            updateUnitVisibility(unit);
            applyAll();
        }
    }

    /** Determines if the given position is seen by the player in turn. */
    public boolean isVisibleToPlayer(final BoardPosition pos) {
        return isVisibleInTurn(cellOf(pos));
    }

    /** Removes the given unit from the viewer sets of every cell, for every role. */
    public void updateAround(final BoardUnit unit, final boolean doApply) {
        final Game g = game;
        if (g.playback.suspended) return;

        final Tile[][] tiles = g.board.getTiles();
        for (int x = 0, ln = tiles[0].length; x < ln; ++x) {
            for (final Tile[] row: tiles) {
                final Tile cell = row[x];
                // Null cells are holes in the map and hold no viewer set.
                if (cell == null) continue;

                for (final ViewerRole role : ViewerRole.values()) {
                    removeFromViewerSet(cell.position, role, unit);
                }
            }
        }

        if (doApply) applyAll();
    }

    /**
     * Determines if the given position is visible to the spectator role. A unit below the surface is hidden
     * from a valid viewing player whose team it does not belong to.
     */
    public boolean canSee(final BoardPosition pos) {
        boolean result = isVisibleToSpectator(cellOf(pos));

        // Outside a full replay, a unit below the surface is hidden from a valid viewer of another
        // team, even when the cell is in the spectator set. The viewer is the logged player in a
        // live game and the current turn player otherwise.
        if (pos.under && game.hasUnitAtAlternate(pos) && !isFullReplay()) {
            final BoardUnit unit = game.findUnitAt(pos);
            final GamePlayer player = game.isLiveGame() ? game.getLoggedPlayer() : game.getCurrentTurnPlayer();

            if (player.isValid() && !game.isUnitOfTeam(unit, player.teamPos)) {
                result = false;
            }
        }
        return result;
    }

    public boolean isVisibleInTurn(final Tile m) {
        return hasViewerOn(ViewerRole.IN_TURN, m);
    }

    public boolean isVisibleToSpectator(final Tile m) {
        return hasViewerOn(ViewerRole.SPECTATOR, m);
    }

    /** Removes the given unit from all viewer sets and updates the visibility of every unit. */
    public void onUnitAdded(final BoardUnit unit) {
        updateAround(unit, true);
    }

    /** Updates the visibility of the given unit for the player in turn. */
    public void updateUnit(final BoardUnit unit) {
        if (game.playback.suspended) return;

        setUnitVisibility(unit, ViewerRole.IN_TURN.playerIndex(game));
    }

    /** Removes the given unit from all viewer sets, then adds it again for its current position. */
    public void onUnitMoved(final BoardUnit unit) {
        if (game.playback.suspended) return;

        // Removal must come before re-adding. Otherwise updateAround would also strip the entries
        // just recorded for the new position.
        updateAround(unit, false);
        onUnitChanged(unit);
    }

    public void update() {
        refreshAll();
    }

    public void recalculate() {
        refreshAll();
    }

    public void refresh() {
        refreshAll();
    }

    public void flushReplayStep() {
        applyAll();
    }

    public void finishChanges() {
        applyAll();
    }

    public void markChanged(final BoardUnit unit) {
        onUnitChanged(unit);
    }

    public void markAdded(final BoardUnit unit) {
        onUnitChanged(unit);
    }

    public void addUnit(final BoardUnit unit) {
        onUnitChanged(unit);
    }

    public void markRemoved(final BoardUnit unit) {
        onUnitAdded(unit);
    }

    public void markMoved(final BoardUnit unit) {
        onUnitMoved(unit);
    }

    /** Seen by the player in turn, who acts on it. */
    public boolean isVisibleAt(final BoardPosition pos) {
        return canSee(pos);
    }

    /** Seen by the player watching the board. */
    public boolean isRevealedAt(final BoardPosition pos) {
        return isVisibleToPlayer(pos);
    }

    public boolean isRevealed(final BoardPosition pos) {
        return isVisibleToPlayer(pos);
    }

    public boolean isExplored(final BoardPosition pos) {
        return isVisibleToPlayer(pos);
    }

    public boolean isVisible(final BoardPosition pos) {
        return isVisibleToPlayer(pos);
    }

    public boolean isPendingMove(final BoardPosition pos) {
        return isVisibleToPlayer(pos);
    }

    public boolean isVisible(final Tile m) {
        return isVisibleInTurn(m);
    }

    public boolean isCityVisible(final Tile m) {
        return isVisibleInTurn(m);
    }

    public boolean isCityHidden(final Tile m) {
        return !isVisibleInTurn(m);
    }

    /* implementation-methods */

    /** Sets the visibility of the given unit as seen by the given team. */
    private void setUnitVisibility(final BoardUnit u, final byte inTurnS) {
        // Below the surface, a unit is visible to its own team, or when a team unit sits on or
        // below an adjacent cell. An aquatic unit is also visible when a team unit below a cell
        // within naval range sees it. All other units follow fog of war, and without fog they are
        // always visible.
        if (u.position.under && !isFullReplay()) {
            // Units of the team itself are always visible.
            u.setVisible(game.isUnitOfTeam(u, inTurnS));

            // Otherwise visible if a unit of the team is next to it.
            if (!u.isVisible()) {
                boolean enemyVisible = canBeSeenFrom(u, inTurnS, 1, /*skipS*/ false);
                u.setVisible(enemyVisible);
            }

            // Aquatic units may also be spotted from further away.
            if (!u.isVisible() && u.getUnitType() == UnitData.MovementClass.AQUATIC) {
                boolean enemyVisible = canBeSeenFrom(u, inTurnS, game.getMaxNavalRange(), /*skipS*/ true);
                u.setVisible(enemyVisible);
            }
        } else {
            if (game.fow) {
                u.setVisible(canSee(u.position));
            } else {
                u.setVisible(true);
            }
        }

        game.markDirty();
    }

    /**
     * A viewable owned by both the spectator team and the in-turn team is added for both roles.
     * Types other than BoardUnit and Tile throw.
     */
    private void collectViewerRoles(final List<ViewerRole> list, final Positioned viewable) {
        final byte spectatorS = ViewerRole.SPECTATOR.playerIndex(game);
        final byte inTurnS = ViewerRole.IN_TURN.playerIndex(game);
        boolean addSpec, addTurn;

        if (viewable instanceof BoardUnit) {
            final BoardUnit u = (BoardUnit) viewable;
            addSpec = game.isUnitOfTeam(u, spectatorS);
            addTurn = game.isUnitOfTeam(u, inTurnS);
        } else if (viewable instanceof Tile) {
            final Tile c = (Tile) viewable;
            addSpec = c.isOwnedBy(game, spectatorS);
            addTurn = c.isOwnedBy(game, inTurnS);
        } else throw new UnsupportedOperationException();

        if (addSpec) list.add(ViewerRole.SPECTATOR);
        if (addTurn) list.add(ViewerRole.IN_TURN);
    }

    private boolean hasViewerOn(final ViewerRole viewerRole, final Tile m) {
        // A null marker is never visible. When the game is not viewable, every non-null cell
        // counts as seen.
        return m != null && (!game.isViewable() || viewerSets[viewerRole.ordinal()].containsCoord(m.position));
    }

    private void addToViewerSet(final BoardPosition pos, final ViewerRole role, final Positioned vi) {
        // Keys are surface positions, so a cell and the position below it share one viewer list.
        final BoardPosition p = pos.surface();

        final HexList<List<Positioned>> set = viewerSets[role.ordinal()];
        List<Positioned> viewers = set.getAt(p);

        if (viewers == null) {
            viewers = ObjectPool.listPool.obtain();
            set.put(p, viewers);
        }
        // Avoid duplicates
        if (!viewers.contains(vi)) {
            viewers.add(vi);
        }
    }

    private void removeFromViewerSet(final BoardPosition pos, final ViewerRole role, final BoardUnit vi) {
        final BoardPosition p = pos.surface();

        final HexList<List<Positioned>> set = viewerSets[role.ordinal()];
        final List<Positioned> viewers = set.getAt(p);

        if (viewers != null) {
            viewers.remove(vi);
            // An emptied list is unmapped and returned to the pool, so a stored list is never
            // empty. The list must not be used after it is freed.
            if (viewers.isEmpty()) {
                set.removeCoord(p);
                ObjectPool.listPool.free(viewers);
            }
        }
    }

    /**
     * Checks whether a unit of the given team within range of the given unit, or below such a position, sees it.
     *
     * @param skipS skip the units on the positions themselves and only check the ones below them.
     */
    private boolean canBeSeenFrom(final BoardUnit u, final byte inTurnS, final int range, final boolean skipS) {
        // The unit's own surface cell is checked as well as the cells in range. For each cell, the
        // unit on it is checked unless skipS is set, and the unit below it is always checked.
        final HexList<BoardPosition> validPos = game.board.getInRange(u.position, range);

        validPos.add(u.position.surface());

        boolean seen = false;
        for (int i = 0, ln = validPos.size(); i < ln; ++i) {
            final BoardPosition next = validPos.get(i);

            final HexList<BoardUnit> units = game.getUnits();

            if (skipS == false && isSeenBy(u, inTurnS, range, units.getAt(next)) ||
                    isSeenBy(u, inTurnS, range, units.getAt(next.underneath()))) {
                seen = true;
                break;
            }
        }
        HexList.free(validPos);
        return seen;
    }

    /** @return TRUE if the other unit belongs to the given team and can see the given unit within the range. */
    private boolean isSeenBy(
            final BoardUnit me, final byte inTurnS, final int range, final BoardUnit anotherOne) {
        // At range 1, any team unit that is neither EMP-affected nor in teleport cooldown is
        // enough. At a larger range, the observer must also be hidden and have a getMaxAttack of
        // at least the distance. For example, a max attack of 3 sees a unit 2 cells away.
        return anotherOne != null &&
                game.isUnitOfTeam(anotherOne, inTurnS) &&
                !anotherOne.isEmpAffected() &&
                !anotherOne.isTeleportCooldown() &&
                (range == 1 || (anotherOne.isHidden() &&
                        anotherOne.unit.getMaxAttack() >= game.board.distance(me.position, anotherOne.position)));
    }
    
}
