/*
 * Represents one map cell: fixed terrain and grid position, an owner index into the game's player
 * array (-1 when unowned), a bitmask of per-cell flags, and the rendered building sprite.
 * updateView asks the game for the cell's indicator state and rebuilds the skeleton and animation
 * player only when that state, the owner or the missing sprite demands it, recording status and
 * lastOwner so unchanged calls return early. Ownership checks compare the owner player's team
 * position, so teammates count as owners.
 */
package calnenix.city.view;

import com.esotericsoftware.spine.Skeleton;
import calnenix.game.ui.AtlasRegistry;
import calnenix.game.ui.CombatEffectPlayer;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Positioned;
import calnenix.game.session.Race;
import calnenix.city.view.TerrainType.UnitState;

/**
 * A cell of the map: its terrain type and position, with its owner and view state.
 */
public class Tile implements Positioned {

    public final TerrainType terrain;
    public final BoardPosition position;
    /**
     * Index into game.gamePlayers; -1, set by the constructor, means unowned and is what hasOwner,
     * isOwnedBy and updateView test for.
     */
    public short owner;
    public CombatEffectPlayer view;
    /**
     * temporary flags used on various game algorithms for units
     */
    public transient int flags;
    public transient int lastState = -1;
    public Skeleton sprite;
    /**
     * Owner at the last completed updateView; compared against owner to detect a change that needs
     * a new sprite.
     */
    public short lastOwner = -1;

    /**
     * Colour the renderer last chose for the tile.
     */
    public int color;

    /**
     * Indicator state last applied to the sprite; starting at NONE means a first non-NONE
     * indicator selects its animation.
     */
    public UnitState status = UnitState.NONE;

    public Tile(TerrainType type, int x, int y) {
        this.terrain = type;
        this.owner = -1;
        this.position = BoardPosition.get(x, y);
    }

    /**
     * Masking with 0x3F keeps bits 0 to 5 and clears every higher bit, e.g. flags 0xC5 becomes
     * 0x05.
     */
    public void clearLowFlags() {
        flags &= 0x3F;

    }

    public boolean hasOwner() {
        return owner != -1;
    }

    /**
     * Matches on coordinates, not identity, so another BoardPosition with the same x and y counts;
     * a null argument gives false.
     */
    public boolean isAt(BoardPosition position) {
        return position != null && position.x == this.position.x && position.y == this.position.y;
    }

    /**
     * Converts the unit's owner to that player's team position, so the cell is reported as owned
     * by the unit whenever any player of the same team owns it.
     */
    public boolean isOwnedBy(Game game, BoardUnit u) {
        return isOwnedBy(game, game.gamePlayers[u.owner].teamPos);
    }

    public boolean isOwnedBy(Game game, byte posID) {
        GamePlayer[] players = game.gamePlayers;
        // The range test rejects the unowned -1 and any index past the player array before it is
        // used.
        return owner >= 0 && owner < players.length && players[owner].teamPos == posID;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public void removeFlags(int flags) {
        this.flags &= ~flags;
    }

    /**
     * True when any one of the given bits is set, not all of them: flags 0b0100 queried with
     * 0b0110 gives true.
     */
    public boolean hasFlags(int flags) {
        return (flags & this.flags) != 0;
    }

    @Override
    public BoardPosition position() {
        return position;
    }

    public void updateView(Game game) {
        UnitState uiState = game.getCellIndicator(this);

        // Rebuild is needed when the indicator changed, no sprite exists yet, or ownership changed
        // since the last build; otherwise sprite and view stay as they are.
        boolean requireUpdate = this.status != uiState || sprite == null || owner != lastOwner;
        if (!requireUpdate) {
            return;
        }

        // Unowned cells look up assets with Race.Invalid.
        Race race = owner != -1 ? game.gamePlayers[owner].race : Race.Invalid;

        // Animation stays IDLE unless the indicator changed on this call, so a rebuild caused only
        // by an owner change or a null sprite plays IDLE even while status is CAPTURING.
        AtlasRegistry.AnimationState animation = AtlasRegistry.AnimationState.IDLE;
        if (uiState != this.status) {
            this.status = uiState;
            if (uiState == UnitState.CAPTURING || uiState == UnitState.CONSTRUCTING) {
                animation = AtlasRegistry.AnimationState.CAPTURE;
                // while capturing or constructing, show the race of the unit on the city
                race = game.getUnitAtGrid(position.x, position.y).unit.race;
            } else if (uiState == UnitState.HARBOR) {
                animation = AtlasRegistry.AnimationState.HARBOR;
            } else if (uiState == UnitState.CITY_MINING) {
                animation = AtlasRegistry.AnimationState.CAPTURE;
            }
        }
        // With no asset for this terrain and race the sprite is cleared; because sprite stays
        // null, every later call repeats this lookup.
        AtlasRegistry.SpriteAsset asset = AtlasRegistry.buildingAssetFor(terrain.id, race);
        if (asset != null) {
            // The atlas is tinted with the owner's player colour index.
            sprite = new Skeleton(AtlasRegistry.atlasTinted(asset, game.getPlayerColor(owner).getColorIndex()));
        } else {
            sprite = null;
            lastOwner = owner;
            return;
        }

        view = new CombatEffectPlayer(AtlasRegistry.spriteFor(asset));
        // If the requested animation cannot be set and throws, IDLE is used instead.
        try {
            view.setAnimation(0, animation.name, true);
        } catch (Exception e) {
            view.setAnimation(0, AtlasRegistry.AnimationState.IDLE.name, true);
        }
        // A minimal time step poses the animation's first frame, which is applied to the skeleton
        // before world transforms are computed.
        view.update(0.001f);
        view.apply(sprite);
        sprite.updateWorldTransform();
        // lastOwner is recorded only after a build finishes, so the early-return test sees the
        // owner that the sprite was drawn for.
        lastOwner = owner;
    }

    @Override
    public String toString() {
        return "" + terrain + "@" + position + ", owner:" + owner;
    }
}
