/*
 * Answers movement and targeting questions for units on a hex map, wrapping a GameMap for tile
 * lookups and a UnitCollection for unit lookups. The main path is refreshSets. applyReach first
 * rebuilds threatTiles through computeThreats, then a flood fill spends the unit's movement points
 * over terrain costs; enemy-held tiles block it, and threatened tiles are entered but not passed.
 * Attack targets come from the range band built by computeReachable, and support targets from the
 * range-1 ring checked by addReachableFiltered. Every area query ends in collectMovableTiles,
 * which scans an offset-row hex area clipped to the grid. Temporary lists come from HexList.obtain
 * and ObjectPool.listPool, and getStrength and canUseAbility show the pattern of freeing them once
 * read.
 */
package calnenix.game.session;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import app.anim.Margin;
import tbs.util.ObjectPool;
import calnenix.city.view.Tile;
import calnenix.city.view.EmptyMarker;
import calnenix.city.view.GameMap;
import calnenix.city.view.TerrainType;
import calnenix.map.MapGridView;
import calnenix.map.MapTheme;
import calnenix.action.Action.ActionType;
import calnenix.game.session.UnitData.MovementClass;
import calnenix.ai.bot.Mission;

/**
 * Implements MapGridView by handing the column, row and cell lookups to the wrapped map, so this
 * object can also be passed to fitBounds.
 */
public class MoveCalculator implements MapGridView {

   /**
    * Tiles the selected unit can move to, refilled by refreshSets through applyReach and tested by
    * isReachable.
    */
   public HexList<BoardPosition> reachable;

   public HexList<BoardPosition> attackTargets;

   public HexList<BoardPosition> supportTargets;

   public HexList<BoardPosition> abilityTargets;
   
   public HexList<BoardPosition> visibleTiles;

   /**
    * Tiles next to any surface enemy unit that is not on cooldown, rebuilt by computeThreats. The
    * reach flood fill reads it through isThreatened, so it must be current before applyReach runs
    * its calculator.
    */
   public HexList<BoardPosition> threatTiles;

   public HexList<BoardPosition> otherTargets;

   /**
    * These two start as the shared empty list and, unlike the seven sets above, are not replaced
    * by reset.
    */
   public HexList<BoardPosition> ownerHighlights = HexList.EMPTY;

   public HexList<BoardPosition> scratchPositions = HexList.EMPTY;

   /**
    * One slot per MovementClass, indexed by ordinal and emptied by clearTypeCache.
    */
   private final EmptyMarker[] typeCache = new EmptyMarker[MovementClass.values().length];

   public final Game game;

   public final GameMap map;

   public final UnitCollection units;

   public MoveCalculator(Game game, GameMap map) {
      this.game = game;
      this.map = map;
      this.units = new UnitCollection(game);
      // An invalid map gets the shared HexList.EMPTY for every set, so no per-map lists are
      // allocated for it.
      initSets(game, map != GameMap.INVALID);
   }

   private void initSets(Game game, boolean hasValidMap) {
      reachable = createSet(game, hasValidMap);
      attackTargets = createSet(game, hasValidMap);
      supportTargets = createSet(game, hasValidMap);
      abilityTargets = createSet(game, hasValidMap);
      visibleTiles = createSet(game, hasValidMap);
      threatTiles = createSet(game, hasValidMap);
      otherTargets = createSet(game, hasValidMap);
   }

   private HexList<BoardPosition> createSet(Game game, boolean hasValidMap) {
      return hasValidMap ? new HexList<>(game) : HexList.EMPTY;
   }

   private void clearTypeCache() {
      // Nulls every slot, but only when slot 0 is set; with slot 0 null the other slots are left
      // as they are.
      if (this.typeCache[0] != null) {
         for (final MovementClass type : MovementClass.values()) {
            this.typeCache[type.ordinal()] = null;
         }
      }
   }

   public boolean isOnMap(BoardPosition pos) {
      return isInBounds(pos.x, pos.y);
   }

   public List<BoardUnit> getAdjacentUnits(BoardPosition pos) {
      // Passes the unit standing at pos as self; with no unit there getEnemyNeighbors returns an
      // empty pooled list, which the caller still frees.
      return getEnemyNeighbors(units.unitAt(pos), pos);
   }

   public int getStrength(BoardPosition pos) {
      // Multiplies the terrain priority by each adjacent enemy's priority, e.g. terrain 2 with
      // enemies of priority 3 and 4 gives 24; with no tile at pos the result stays 1. The pooled
      // list is freed here because getAdjacentUnits hands ownership to the caller.
      int strength = 1;
      final Tile unit = getTileState(pos);
      if (unit != null) {
         strength = unit.terrain.priority;
         final List<BoardUnit> enemies = getAdjacentUnits(pos);
         for (int i = 0, size = enemies.size(); i < size; i++) {
            strength *= enemies.get(i).unit.getPriority();
         }
         ObjectPool.listPool.free(enemies);
      }
      return strength;
   }

   public boolean isFortified(BoardPosition pos) {
      final Tile tileState = getTileState(pos);
      // True only for an existing tile whose terrain is land-bound, so off-map cells give false.
      return (tileState != null && tileState.terrain.isLandBound());
   }

   public boolean isReachable(BoardPosition pos) {
      return isOnMap(pos) && this.reachable.containsCoord(pos);
   }

   public Tile getTileAt(int x, int y) {
      return map.getTile(x, y);
   }

   public void reset() {
      // Replaces the seven sets with fresh lists instead of clearing them, so references to the
      // old lists keep their contents.
      clearTypeCache();
      initSets(game, map != GameMap.INVALID);
   }

   // IMPLEMENTS MapGridView
   @Override
   public int getColumns() {
      return map.getColumns();
   }

   // IMPLEMENTS MapGridView
   @Override
   public TerrainType getCellAt(BoardPosition position) {
      return map.getCellAt(position);
   }

   public void addReachable(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> set) {
      addReachableFiltered(unit, pos, set, true);
   }

   public int distance(BoardPosition pos1, BoardPosition pos2) {
      return pos1.distanceTo(pos2);
   }

   public int distance(BoardPosition pos, Tile tile) {
      return pos.distanceTo(tile.position);
   }

   public void refillReachable(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> set) {
      set.clear();
      addReachableFiltered(unit, pos, set, true);
   }

   public boolean isInBounds(int x, int y) {
      final Tile[][] tileAt = map.getGrid();

      final int cols = tileAt.length;
      // The row count is read from column 0, so the grid is treated as rectangular. A null cell
      // counts as out of bounds, which keeps holes in the map out of every range scan.
      final int rows = tileAt[0].length;
      return x >= 0 && y >= 0 && x < cols && y < rows && (tileAt[x][y] != null);
   }

   public boolean canUnitEnter(BoardUnit self, BoardPosition pos) {
      final TerrainType tileType = map.getCellAt(pos);
      // 99 is the same value getMoveCost uses for a missing tile; terrain with that move cost for
      // this unit type is refused, as is INVALID terrain.
      return (tileType != TerrainType.INVALID) && (tileType.getMoveInfo(self.unit.type).endX != 99);
   }

   // IMPLEMENTS MapGridView
   @Override
   public TerrainType getCellAtXY(int x, int y) {
      return map.getCellAtXY(x, y);
   }

   public Player getAuthor() {
      return this.map.getAuthor();
   }

   public String getName() {
      return this.map.getName();
   }

   // IMPLEMENTS MapGridView
   @Override
   public int getRows() {
      return map.getRows();
   }

   public MapTheme getTheme() {
      return map.getTheme();
   }

   public void resetSelection() {
      // Clears the selection flag and the move, attack, support and ability sets; the visible,
      // threat and other sets are kept.
      this.game.selectionActive = false;
      this.reachable.clear();
      this.attackTargets.clear();
      this.supportTargets.clear();
      this.abilityTargets.clear();
   }

   public boolean isValid() {
      return this.map.isValid();
   }

   public void clearThreats() {
      this.threatTiles.clear();
   }

   public void refreshSelected() {
      // Recomputes threats for the team whose turn it is; during playback computeThreats returns
      // without touching threatTiles.
      computeThreats(game.getCurrentTeamId());
   }

   public void updateReachSets(BoardUnit unit) {
      refreshSets(unit, true);
   }

   public Tile getTileState(BoardPosition pos) {
      return map.getTileAt(pos);
   }

   public Tile[][] getGrid() {
      return map.getGrid();
   }

   public int getPlayerCount() {
      return map.getPlayerCount();
   }

   public BoardUnit getUnitAtBase(BoardPosition pos) {
      return getUnitAt(pos.underneath());
   }

   public BoardUnit getUnitAt(BoardPosition pos) {
      return units.unitAt(pos);
   }

   public int costBetween(BoardPosition pos1, BoardPosition pos2, MovementClass type) {
      // Ignores the movement class and returns the plain hex distance.
      return distance(pos1, pos2);
   }

   public void collectReachTiles(BoardUnit unit, HexList<BoardPosition> out) {
      collectReachableFrom(unit, unit.position, out);
   }

   public void collectTargetsAt(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> outSet) {
      collectVisibleTargetsAt(unit, pos, outSet, false);
   }

   public void collectVisibleTargetsAt(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> out, boolean requireVisible) {
      // Walks the attack band that computeReachable builds for a unit standing at pos. A tile is
      // kept when it holds a target that is itself visible, that the current visibility shows
      // (checked only when requireVisible is set), and that canAttackFrom allows from pos. Appends
      // to out without clearing it, then frees the pooled band.
      final HexList<BoardPosition> reach = computeReachable(unit, pos);
      for (int i = reach.size() - 1; i >= 0; i--) {
         final BoardPosition targetPos = reach.get(i);
         final BoardUnit target = getUnitAt(targetPos);
         if (target != null && (((!requireVisible || game.visibility.isVisibleAt(targetPos)) && target.isVisible())) && unit.canAttackFrom(pos, game, target, target.position)) {
            out.add(targetPos);
         }
      }
      HexList.free(reach);
   }

   public int getCostAt(BoardUnit unit, BoardPosition self, MovementClass type) {
      return costBetween(unit.position, self, type);
   }

   public void collectAbilityTiles(BoardUnit unit, ActionType type, HexList<BoardPosition> out) {
      // Picks the radius from a different unit stat for each ability. Any other action type gets
      // 0, and a radius of 0 makes collectMovableTiles add nothing, so those types get no tiles.
      final int maxDist;
      switch (type) {
         case ABILITY_DETONATE_UV:
            maxDist = unit.unit.getPowerValue();
            break;
         case ABILITY_DETONATE_EMP:
            maxDist = unit.unit.getDefense();
            break;
         case ABILITY_DELIVER_PLAGUE:
            maxDist = unit.unit.getStealth();
            break;
         default:
            maxDist = 0;
            break;
      }
      // the range is truncated to a byte
      addRangeTiles(unit.position, (byte) maxDist, out);
   }

   public void collectAbilityTargets(BoardUnit unit, ActionType type, HexList<BoardPosition> out) {
      // Clears out first, because collectAbilityTiles only appends.
      out.clear();
      collectAbilityTiles(unit, type, out);
   }

   public void collectMovableTiles(BoardPosition position, int size, HexList<BoardPosition> out) {
      // Scans the hex area one pair of rows at a time (above and below the centre),
      // narrowing the column span on alternating sides depending on row parity.
      final Tile[][] tiles = map.getGrid();
      // Worked case, size 1 at (5,4): row 4 adds columns 4 and 6 (the centre is skipped), and
      // because row 4 is even, right drops to 0. Rows 3 and 5 then add columns 4 and 5, giving six
      // neighbours. Columns are clipped to the grid, and rows and holes are filtered by
      // isInBounds. A size of 0 or less adds nothing.
      final int numCols = tiles.length;
      final int col = position.x;
      final int row = position.y;
      int left = size;
      int right = size;
      for (int dy = 0; dy <= size; dy++) {
         final int row1 = row - dy;
         final int row2 = row + dy;
         int colA = col - left;
         final int lastCol = (col + right);
         if (colA < 0) {
            colA = 0;
         }
         final int maxCol = lastCol >= numCols ? numCols - 1 : lastCol;
         for (int c = colA; c <= maxCol; c++) {
            if (isInBounds(c, row1) && (c != col || row1 != row)) {
               final BoardPosition pos = BoardPosition.of(c, row1, position.under);
               out.add(pos);
            }
            if (row1 != row2 && isInBounds(c, row2)) {
               final BoardPosition pos = BoardPosition.of(c, row2, position.under);
               out.add(pos);
            }
         }
         // Parity is taken from the lower row of the pair, so the side that narrows depends on
         // whether row plus dy is even.
         if ((row2 % 2) == 0) {
            right--;
         } else {
            left--;
         }
      }
   }

   public HexList<BoardPosition> getRangeTiles(BoardPosition position, int size) {
      // The returned list is pooled; the caller must free it with HexList.free.
      final HexList<BoardPosition> tiles = HexList.obtain(game);
      addRangeTiles(position, size, tiles);
      return tiles;
   }

   public void addRangeTiles(BoardPosition position, int size, HexList<BoardPosition> out) {
      // Always scans around the surface form of position, so every generated position takes its
      // layer flag from position.surface() rather than from the caller's position.
      collectMovableTiles(position.surface(), size, out);
   }

   // Counts the rows and columns without any valid tile on each edge of the map.
   public static void fitBounds(Margin margin, MapGridView map) {
      // Worked case, 10 rows where only rows 2 to 7 hold valid tiles: top counts rows 0 and 1,
      // bottom counts rows 9 and 8, giving 2 and 2. The bottom and right scans stop at firstRow
      // and firstCol, so on a map with no valid tile every row goes to top, every column to left,
      // and bottom and right stay 0.
      final int totalRows = map.getRows();
      margin.set(0, 0, 0, 0);
      int firstRow = 0;
      for (int r = firstRow; r < totalRows; r++) {
         if (isRowEmpty(map, r)) {
            break;
         }
         firstRow = r + 1;
         margin.top++;
      }
      int lastRow = totalRows - 1;
      for (int r = lastRow; r >= firstRow; r--) {
         if (isRowEmpty(map, r)) {
            break;
         }
         margin.bottom++;
      }
      final int totalCols = map.getColumns();
      int firstCol = 0;
      for (int c = firstCol; c < totalCols; c++) {
         if (isColumnEmpty(map, c)) {
            break;
         }
         firstCol = c + 1;
         margin.left++;
      }
      int lastCol = totalCols - 1;
      for (int c = lastCol; c >= firstCol; c--) {
         if (isColumnEmpty(map, c)) {
            break;
         }
         margin.right++;
      }
   }

   // true when the row holds at least one valid tile
   private static boolean isRowEmpty(MapGridView map, int r) {
      final int totalCols = map.getColumns();
      // Stops at the first cell that is not INVALID and returns true; a row of only INVALID cells,
      // or a map with no columns, returns false.
      boolean isEmpty = false;
      for (int c = 0; c < totalCols; c++) {
         final TerrainType tileType1a = map.getCellAtXY(c, r);
         if (tileType1a != TerrainType.INVALID) {
            isEmpty = true;
         } else {
            isEmpty = false;
         }
         if (isEmpty) {
            break;
         }
      }
      return isEmpty;
   }

   // true when the column holds at least one valid tile
   private static boolean isColumnEmpty(MapGridView map, int c) {
      final int totalRows = map.getRows();
      // Same scan down one column: true at the first cell that is not INVALID, false when every
      // cell is INVALID or there are no rows.
      boolean isEmpty = false;
      for (int r = 0; r < totalRows; r++) {
         final TerrainType tileType1a = map.getCellAtXY(c, r);
         if (tileType1a != TerrainType.INVALID) {
            isEmpty = true;
         } else {
            isEmpty = false;
         }
         if (isEmpty) {
            break;
         }
      }
      return isEmpty;
   }

   public void collectMovable(BoardUnit self, HexList<BoardPosition> out) {
      // Not a path search: each visible tile is kept when the unit's getCost points alone cover
      // that terrain's cost for its type. For example, 3 points against a cost of 2 keeps the
      // tile, and against a cost of 4 drops it. Transport terrain and terrain id 13 are skipped,
      // and every result is built with the under flag false.
      out.clear();
      final UnitData selfType = self.unit;
      final short range = selfType.getCost();
      final Tile[][] grid = map.getGrid();
      for (int col = 0, cols = grid.length; col < cols; col++) {
         for (int row = 0, rows = grid[0].length; row < rows; row++) {
            final Tile tile = map.getTile(col, row);
            if (tile == null) {
               continue;
            }
            if (!game.visibility.isVisible(tile)) {
               continue;
            }
            final TerrainType type = tile.terrain;
            if (type.canTransport) {
               continue;
            }
            if (type.id == 13) {
               continue;
            }
            final int reach = range - type.statsFor(selfType).endX;
            if (reach >= 0) {
               out.add(BoardPosition.of(col, row, false));
            }
         }
      }
   }

   public void refreshSets(BoardUnit self, boolean compareVisible) {
      // Fills reachable (computing threats first), then appends attack and support targets without
      // clearing those sets; resetSelection is what clears them. Amphibious units gather targets
      // from every reachable tile, other units only from where they stand. Does nothing for a null
      // unit.
      if (self == null) {
         return;
      }
      applyReach(self, reachable, true);
      if (self.unit.isAmphibious()) {
         for (int i = 0, size = reachable.size(); i < size; i++) {
            final BoardPosition pos = reachable.get(i);
            collectVisibleTargetsAt(self, pos, attackTargets, true);
            if (self.canTransform(game)) {
               addReachableFiltered(self, pos, supportTargets, compareVisible);
            }
         }
      } else {
         collectVisibleTargetsAt(self, self.position, attackTargets, true);
         if (self.canTransform(game)) {
            addReachableFiltered(self, self.position, supportTargets, compareVisible);
         }
      }
   }

   public void addReachableFiltered(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> outSet, boolean compareVisible) {
      // Scans the range-1 ring around pos for units of the same race. Entries whose unit id is -1
      // and units that are capturing are skipped, and when compareVisible is true, units owned by
      // the current player are skipped as well. A unit of race Invalid collects nothing. Appends
      // to outSet and frees its pooled ring.
      final Race friendType = unit.unit.getRace();
      if (friendType != Race.Invalid) {
         final HexList<BoardPosition> cache = getRangeTiles(pos, 1);
         for (int i = 0, size = cache.size(); i < size; i++) {
            final BoardPosition target = cache.get(i);
            final BoardUnit compare = getUnitAt(target);
            if (compare != null //
                  && (!compareVisible || !game.isOwnedByCurrent(compare)) //
                  && (compare.unit.race == friendType) //
                  && (compare.unit.getUnitId() != -1) //
                  && !compare.isCapturing()) {
               outSet.add(target);
            }
         }
         HexList.free(cache);
      }
   }

   public boolean canUseAbility(BoardUnit unit, ActionType type) {
      // Builds the ability tiles and the qualifying units in pooled lists, frees both, and reports
      // only whether any unit qualified.
      final HexList<BoardPosition> tiles = HexList.obtain(game);
      collectAbilityTargets(unit, type, tiles);
      final List<BoardUnit> units = filterAbilityUnits(type, tiles);
      final boolean hasTargets = !units.isEmpty();
      ObjectPool.listPool.free(units);
      HexList.free(tiles);
      return hasTargets;
   }

   public List<BoardUnit> filterAbilityUnits(ActionType type, HexList<BoardPosition> tiles) {
      // Looks units up through game.findUnitAt rather than this object's unit collection. UV keeps
      // airborne units, EMP keeps buried ones, and plague keeps submersible units on a surface
      // position; any other type returns an empty list. The caller owns the pooled list.
      final List<BoardUnit> units = ObjectPool.listPool.obtain();
      for (int i = 0, size = tiles.size(); i < size; i++) {
         final BoardPosition pos = tiles.get(i);
         final BoardUnit enemy = game.findUnitAt(pos);
         if (enemy == null) {
            continue;
         }
         if (type == ActionType.ABILITY_DETONATE_UV) {
            if (enemy.unit.isAirborne()) {
               units.add(enemy);
            }
         }
         if (type == ActionType.ABILITY_DETONATE_EMP) {
            if (enemy.unit.isBuriedState()) {
               units.add(enemy);
            }
         }
         if (type == ActionType.ABILITY_DELIVER_PLAGUE) {
            if (enemy.unit.isSubmersible() && pos.isSurface()) {
               units.add(enemy);
            }
         }
      }
      return units;
   }

   // removes every tile within the given range from out
   private void addRange(BoardPosition pos, HexList<BoardPosition> out, int range) {
      // computeReachable uses this to cut the inner disc out of its attack band.
      final HexList<BoardPosition> set = getRangeTiles(pos, range);
      for (int i = 0, size = set.size(); i < size; i++) {
         out.removeCoord(set.get(i));
      }
      HexList.free(set);
   }

   /**
    * Flood fill of remaining movement points, starting from the unit's position. costMap holds the
    * best remainder for each tile entered, pendingMap the tiles still to expand, and blockedTiles
    * the tiles refused for this unit. applyReach builds a fresh calculator on each call.
    */
   private class ReachCalculator {

      private final Set<BoardPosition> blockedTiles = new TreeSet<>();

      private final HashMap<BoardPosition, Integer> costMap = new HashMap<>();

      private final HashMap<BoardPosition, Integer> pendingMap = new HashMap<>();

      private final BoardUnit unit;

      public ReachCalculator(BoardUnit unit) {
         this.unit = unit;
      }

      private void expandFrontier(HexList<BoardPosition> next, int cost) {
         // Each neighbour gets cost minus its terrain cost. A tile is recorded and queued again
         // whenever a larger remainder reaches it, so each tile ends with its largest remainder
         // whatever order processPending pops entries in. Example: 3 points into cost-1 terrain
         // leaves 2 and queues the tile; 3 points into cost-3 terrain records 0 and stops there.
         for (int i = 0; i < next.size(); i++) {
            final BoardPosition pos = next.get(i);
            final int reach = cost - getMoveCost(pos);
            final boolean noMove
                  = reach < 0 // exhausted movement
                  || blockedTiles.contains(pos) // already blocked for this unit
                  || ((costMap.containsKey(pos)) && costMap.get(pos) >= reach) // already tracked for this unit
                  || (pendingMap.containsKey(pos) && pendingMap.get(pos) >= reach); // already pending for this unit
            if (noMove) {
               continue;
            }
            final Tile tile = getTileState(pos);
            // check if current unit can enter slot - ignore on surface
            if (unit.position.under && !unit.canEnterTile(tile)) {
               blockedTiles.add(pos);
               continue;
            }
            // check if not ok to traverse
            final BoardUnit enemy = unit.position.under //
                  ? getUnitAtBase(tile.position) // we are under
                  : getUnitAt(tile.position); // we are on surface
            if (enemy != null && !game.areSameTeam(enemy, unit)) {
               blockedTiles.add(pos);
               continue;
            }
            // add tile as not blocked
            costMap.put(pos, reach);
            // if not a threat then check neighbors
            if (!isThreatened(unit, pos)) {
               if (reach > 0) {
                  pendingMap.put(pos, reach);
               }
            }
         }
      }

      private int getMoveCost(BoardPosition pos) {
         final Tile tile = getTileState(pos);
         // A missing tile costs 99, the same value canUnitEnter refuses.
         final int cost = (tile != null) ? tile.terrain.getMoveInfo(unit.unit.type).endX : 99;
         return cost;
      }

      private void processPending() {
         final HexList<BoardPosition> neighbors = HexList.obtain(game);
         // loop for all pending
         for (; pendingMap.size() > 0;) {
            // Pops whichever entry the HashMap iterator yields first; as noted at expandFrontier,
            // the final remainders do not depend on this order.
            final BoardPosition pos = pendingMap.keySet().iterator().next();
            final int cost = pendingMap.remove(pos);
            // add all neighbors
            neighbors.clear();
            // collectInRange clears neighbors before refilling it, so one pooled list serves every
            // pop.
            collectInRange(pos, 1, neighbors);
            expandFrontier(neighbors, cost);
         }
         HexList.free(neighbors);
      }

      public void init(boolean isAttacking) {
         // clear map
         blockedTiles.clear();
         costMap.clear();
         pendingMap.clear();
         // fetch movement points
         final BoardPosition pos = unit.position;
         // Points come from getMinRange for a unit underneath, otherwise from getAttack when an
         // attack is selected and from getCost when not. The start is stored by its surface
         // position with full points, so it is in the result even when no neighbour can be
         // entered.
         short cost = 0;
         if (pos.under) {
            cost = unit.unit.getMinRange();
         } else {
            if (isAttacking) {
               cost = unit.unit.getAttack();
            } else {
               cost = unit.unit.getCost();
            }
         }
         // add position to pending AND reachable
         costMap.put(pos.surface(), (int) cost);
         pendingMap.put(pos.surface(), (int) cost);
         // process pending
         processPending();
      }

      public void collectReached(HexList<BoardPosition> set) {
         set.clear();
         // Only entered tiles are returned; blocked tiles never reach costMap.
         for (final BoardPosition pos : this.costMap.keySet()) {
            set.add(pos);
         }
      }
   }

   public void applyReach(BoardUnit unit, HexList<BoardPosition> set, boolean setThreats) {
      // Threats must be ready before the calculator runs, because expandFrontier reads
      // threatTiles. With setThreats false, or during playback, whatever threatTiles already holds
      // is used. In a tutorial with an active objective, the mission then adjusts the finished
      // set.
      if (setThreats && !game.playback.isPlaying()) {
         computeThreats(game.gamePlayers[unit.owner].teamPos);
      }
      final ReachCalculator calc = new ReachCalculator(unit);
      calc.init(game.isAttackSelected());
      calc.collectReached(set);
      if (game.isTutorial()) {
         final Mission missionState = game.missionState;
         if (missionState.getObjective() != Mission.Objective.NONE) {
            missionState.applyToReach(game, unit, set);
         }
      }
   }

   public void collectReachableFrom(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> out) {
      // Clears out and fills it with attack targets at pos, not with movement tiles.
      out.clear();
      collectTargetsAt(unit, pos, out);
   }

   public void computeThreats(byte forTeam) {
      // Each unit outside forTeam that is on the surface and not on cooldown marks its range-1
      // ring, not its own tile. During playback this returns early and threatTiles keeps its old
      // contents.
      if (game.playback.isPlaying()) {
         return;
      }
      clearThreats();
      for (int i = 0, size = units.size(); i < size; i++) {
         final BoardUnit unit = units.get(i);
         final BoardPosition pos = unit.position;
         if (game.isUnitOfTeam(unit, forTeam) || pos.under) {
            continue;
         }
         if (unit.isOnCooldown()) {
            continue;
         }
         addRangeTiles(pos, 1, threatTiles);
      }
   }

   public HexList<BoardPosition> computeReachable(BoardUnit unit, BoardPosition pos) {
      // The returned list is pooled and the caller frees it. size and turns bound an attack band:
      // every tile within size, minus those within turns-1, e.g. size 3 and turns 2 keep distances
      // 2 and 3. A ground-light unit underneath gets an empty list, and a surface unit with turns
      // 0 may also target its own tile.
      final HexList<BoardPosition> reachable = HexList.obtain(game);
      if (pos.under && unit.getUnitType() == MovementClass.GROUND_LIGHT) {
         return reachable;
      }
      int turns = pos.under ? unit.unit.getSplash() : unit.unit.getBuildTime();
      int size = pos.under ? unit.unit.getMaxDamage() : unit.unit.getVision();
      addRangeTiles(pos, size, reachable);
      if (turns > 1) {
         addRange(pos, reachable, (short) (turns - 1));
      }
      if (turns == 0 && !pos.under) {
         reachable.add(pos.surface());
      }
      // also add the position underneath tiles that hold a unit which is not ground-light
      for (int i = 0, count = reachable.size(); i < count; i++) {
         // count is fixed before the loop, so the underneath positions appended here are not
         // examined again.
         final BoardUnit unitAt = getUnitAt(reachable.get(i).underneath());
         final boolean isLow = (unitAt != null) && (unitAt.getUnitType() == MovementClass.GROUND_LIGHT);
         if (unitAt != null && !isLow) {
            reachable.add(reachable.get(i).underneath());
         }
      }
      // An aquatic unit underneath whose turns is 1 or less can also reach the surface above
      // itself.
      if (pos.under && unit.getUnitType() == MovementClass.AQUATIC && turns <= 1) {
         reachable.add(pos.surface());
      }
      return reachable;
   }

   public boolean isThreatened(BoardUnit unit, BoardPosition pos) {
      // Never true during playback or for a unit underneath, so only surface movement stops on
      // threatened tiles.
      if (game.playback.isPlaying()) {
         return false;
      }
      return !unit.position.under && threatTiles.containsCoord(pos);
   }

   public void collectSelfReach(BoardUnit attache, HexList<BoardPosition> tiles) {
      refillReachable(attache, attache.position, tiles);
   }

   public List<BoardUnit> getEnemyNeighbors(BoardUnit self, BoardPosition pos) {
      // Returns a pooled list the caller must free, empty when self is null. The ring comes from
      // addRangeTiles, plus the surface tile above pos when pos is underneath. A tile equal to
      // self's position is skipped only when its layer flag matches pos, and units with a
      // different owner are collected.
      final List<BoardUnit> enemies = ObjectPool.listPool.obtain();
      if (self != null) {
         final HexList<BoardPosition> neighbors = getRangeTiles(pos, 1);
         if (pos.under) {
            neighbors.add(pos.surface());
         }
         for (int i = 0, count = neighbors.size(); i < count; i++) {
            final BoardPosition posA = neighbors.get(i);
            if (!self.position.equals(posA) || pos.under != neighbors.get(i).under) {
               final BoardUnit unitAt = units.unitAt(posA);
               if (unitAt != null && !self.hasSameOwner(unitAt)) {
                  enemies.add(unitAt);
               }
            }
         }
         HexList.free(neighbors);
      }
      return enemies;
   }

   public void collectInRange(BoardPosition pos, int size, HexList<BoardPosition> out) {
      // Clears out first, unlike addRangeTiles, which only appends.
      out.clear();
      addRangeTiles(pos, size, out);
   }

   public void collectVisibleTargets(BoardUnit unit, HexList<BoardPosition> out) {
      // Fills out with movement reach, not targets, and recomputes threats first.
      applyReach(unit, out, true);
   }


   public Tile getTile(BoardPosition pos) {
      return getTileState(pos);
   }

   public Tile getTile(int x, int y) {
      return getTileAt(x, y);
   }

   public Tile getCellForCoord(BoardPosition pos) {
      return getTileState(pos);
   }

   public TerrainType getTileType(BoardPosition pos) {
      return getCellAt(pos);
   }

   public Tile[][] getTiles() {
      return getGrid();
   }

   public Tile[][] getCells() {
      return getGrid();
   }

   public HexList<BoardPosition> getInRange(BoardPosition pos, int range) {
      return getRangeTiles(pos, range);
   }

   public HexList<BoardPosition> getReachableArea(BoardUnit unit, BoardPosition pos) {
      return computeReachable(unit, pos);
   }

   public void fillReachable(BoardUnit unit, HexList<BoardPosition> set) {
      // Same reach fill as above without recomputing threats, so it uses threatTiles as last
      // computed.
      applyReach(unit, set, false);
   }

   public void collectAttackTargets(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> out) {
      collectTargetsAt(unit, pos, out);
   }

   public void collectInfectTargets(BoardUnit unit, BoardPosition pos, HexList<BoardPosition> out) {
      // Fills out with same-race neighbour units, skipping those owned by the current player.
      addReachable(unit, pos, out);
   }

   public boolean hasTargetFor(BoardUnit unit, ActionType type) {
      return canUseAbility(unit, type);
   }

   public BoardUnit findUnitAt(BoardPosition pos) {
      return getUnitAt(pos);
   }

   public boolean contains(BoardPosition pos) {
      return isReachable(pos);
   }

   public boolean isLand(BoardPosition pos) {
      return isFortified(pos);
   }

   /**
    * Units on the cell, on the surface and underneath.
    */
   public int countAt(BoardPosition pos) {
      // The result is between 0 and 2.
      return (getUnitAt(pos.surface()) != null ? 1 : 0) + (getUnitAt(pos.underneath()) != null ? 1 : 0);
   }

   public void clearSelection() {
      resetSelection();
   }

   public void refresh() {
      // Recomputes threatTiles for the current team through refreshSelected.
      refreshSelected();
   }
}
