/*
 * Finds a movement path for a unit between two board positions with a best-first search. findPath
 * keeps an open list ordered by nodeComparator, expands tiles through the MoveCalculator and
 * prices each step with moveCost. buildPath then walks the recorded parents back from the goal.
 * getNode creates at most one node per position in each search.
 */
package calnenix.game.session;

import java.util.ArrayList;
import java.util.Comparator;

import app.collections.SortedLists;
import calnenix.city.view.TerrainType;

public class PathFinder {
    private Comparator<Node2> nodeComparator;
    private final MoveCalculator map;

    public PathFinder(MoveCalculator map) {
        nodeComparator = new ScoreComparator(this);
        this.map = map;
    }

    // Returns 99 when the tile cannot be entered.
    private int moveCost(BoardUnit boardUnit, BoardPosition from, BoardPosition to) {
        BoardUnit other;
        TerrainType tileType = map.getTileType(from);
        if (tileType == TerrainType.INVALID) {
            return 99;
        }
        // When the unit's position is marked under, the tile must also pass canTransferTo, and
        // occupancy is then read with getUnitAtBase instead of getUnitAt.
        if (boardUnit.position.under && !boardUnit.canTransferTo(tileType)) {
            return 99;
        }
        if (boardUnit.position.under) {
            other = map.getUnitAtBase(from);
        } else {
            other = map.getUnitAt(from);
        }
        if (other != null && !map.game.areSameTeam(other, boardUnit)) {
            return 99;
        }
        // A threatened tile is blocked unless it is the destination, so a unit may end its move on
        // a threatened tile but not pass through one.
        if (!(from == to || !map.isThreatened(boardUnit, from))) {
            return 99;
        }
        return tileType.getMoveCostFor(boardUnit.unit.type).endX;
    }

    public MovePath findPath(BoardUnit boardUnit, BoardPosition from, BoardPosition to) {
        HexList<Node2> nodes = new HexList(this.map.game);
        ArrayList<Node2> open = new ArrayList();
        Node2 start = getNode(nodes, from);
        Node2 end = getNode(nodes, to);
        float best = Float.MAX_VALUE;
        open.add(start);
        HexList neighbors = HexList.obtain(this.map.game);
        while (!open.isEmpty()) {
            Node2 current = open.remove(0);
            // Reaching the goal only tightens the bound best; the loop runs until the open list
            // empties, so a cheaper route found later still replaces the goal's parent.
            if (current == end) {
                best = Math.min(best, end.cost);
            } else {
                current.closed = true;
                neighbors.clear();
                this.map.collectMovableTiles(current.tile, 1, neighbors);
                for (int i = 0; i < neighbors.size(); i++) {
                    BoardPosition tile = (BoardPosition) neighbors.get(i);
                    if (this.map.canUnitEnter(boardUnit, tile)) {
                        Node2 neighbor = getNode(nodes, tile);
                        int cost = moveCost(boardUnit, neighbor.tile, end.tile);
                        if (cost != 99) {
                            float newCost = current.cost + ((float) cost);
                            // This prunes any step that would cost more than the best goal cost so
                            // far. For example, a current cost of 2 plus a step of 3 gives 5,
                            // which is dropped once best is 4.
                            if (newCost <= best) {
                                // A cheaper route reopens the neighbour: it leaves the open list
                                // and is unmarked as closed, so the check below re-inserts it with
                                // the new cost.
                                if (newCost < neighbor.cost) {
                                    open.remove(neighbor);
                                    neighbor.closed = false;
                                }
                                if (!open.contains(neighbor) && !neighbor.closed) {
                                    neighbor.cost = newCost;
                                    neighbor.setParent(current);
                                    SortedLists.insertSorted(open, neighbor, this.nodeComparator);
                                }
                            }
                        }
                    }
                }
            }
        }
        HexList.free(neighbors);
        // If the goal was never reached, it is linked straight to start, so the path is start then
        // goal. When from equals to, start and goal are one node, which is linked to itself and
        // yields a single step.
        if (end.parent == null) {
            end.parent = start;
        }
        return buildPath(boardUnit, start, end);
    }

    private Node2 getNode(HexList<Node2> nodes, BoardPosition pos) {
        Node2 node = nodes.getAt(pos);
        if (node != null) {
            return node;
        }
        node = new Node2(pos);
        nodes.put(pos, node);
        return node;
    }

    private MovePath buildPath(BoardUnit boardUnit, Node2 start, Node2 end) {
        // Counting start plus each step back from end sizes MovePath exactly; steps are added
        // goal-first and then reversed into start-to-goal order.
        int length = 1;
        for (Node2 n = end; n != start; n = n.parent) {
            length++;
        }
        MovePath path = new MovePath(boardUnit, length);
        while (end != start) {
            path.addStep(end.tile);
            end = end.parent;
        }
        path.addStep(start.tile);
        path.reverse();
        return path;
    }

    class Node2 {
        public boolean closed;
        private int depth;
        float cost;
        private Node2 parent;
        public final BoardPosition tile;

        public Node2(BoardPosition tile) {
            this.tile = tile;
        }

        public int setParent(Node2 parent) {
            this.depth = parent.depth + 1;
            this.parent = parent;
            return this.depth;
        }

        @Override
        public String toString() {
            return this.tile + ", cost:" + this.cost;
        }
    }

}
