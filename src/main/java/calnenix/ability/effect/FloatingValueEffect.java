/*
 * Shows signed damage numbers that drift upward from units after an ability. spawnForAbility
 * queues one effect for the attacker and one for the defender, each negated and clamped to the
 * unit's current health. Each number is green when the unit is on the viewing player's team and
 * red otherwise. It rises one unit per 200 ms elapsed and ends at once when the amount is zero or
 * the unit is hidden or dead.
 */
package calnenix.ability.effect;

import app.CanvasGraphics;
import tbs.util.ObjectPool;
import calnenix.city.view.Tile;
import calnenix.action.Action;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.ui.AtlasRegistry.SpriteAsset;
import calnenix.game.ui.SpineAnimationPlayer;

/**
 * A number rising from a damaged unit.
 */
public class FloatingValueEffect extends AbilityEffect {

  private final boolean highlighted;
  private final BoardUnit unit;

  public int amount;

  /**
   * Display time of the floating value, in milliseconds.
   */
  private static int mMaxDuration = 1600;

  public FloatingValueEffect(ActionType type, Game game, BoardUnit unit, int amount) {
    super(type, game, unit.position);

    this.unit = unit;

    GamePlayer player = game.getLoggedPlayer();
    // Falls back to the player whose turn it is when the logged-in player is not valid.
    if (!player.isValid()) player = game.getCurrentTurnPlayer();

    final SpineAnimationPlayer baseOverlay = game.gameUi.createLayer(SpriteAsset.MED_BASE_OVERLAY, true, true);
    // The duration is static, so each effect whose base overlay loads changes the display time for
    // every effect, including those already running.
    if (baseOverlay != null) mMaxDuration = baseOverlay.getDurationMillis();

    this.highlighted = game.isUnitOfTeam(unit, player.teamPos);
    this.amount = amount;

    remainingMillis = mMaxDuration;
  }

  private int getRiseOffset() {
    int elapsed = mMaxDuration - remainingMillis;
    // Example: with 800 of 1600 ms elapsed, the offset is -(800/200) = -4, which draws the text 4
    // units higher.
    return -(elapsed / 200);
  }

  public static void spawnForAbility(Game game, Action action) {
    BoardUnit att = action.attacker;
    BoardUnit def = action.defender;
    int baseDamage = action.damageToAttacker;
    int ablaDamage = action.damageToDefender;

    // Clamping means a 30-damage hit on a unit with 12 health shows -12.
    game.playback.add(new FloatingValueEffect(action.type, game, att, -Math.min(att.getHealth(), baseDamage)));
    game.playback.add(new FloatingValueEffect(action.type, game, def, -Math.min(def.getHealth(), ablaDamage)));
  }

  @Override
  public void drawUnit(CanvasGraphics g, Tile u, float dx, float dy) {
    if (!context.renderingMode.isInteractive() || !context.resourcesLoaded) return;

    if (isFinished()) return;

    final StringBuilder deltaText = ObjectPool.stringBuilderPool.obtain();
    // Only positive amounts need an explicit plus sign; appending a negative number already writes
    // its minus.
    if (amount > 0) {
      deltaText.append('+');
      context.gameUi.onTileMove(g, u, dx, dy);
    }
    deltaText.append(amount);

    // The shift binds more loosely than the multiplication, so this adds (tileSize*3)/4 floored,
    // e.g. 48 for a tile size of 64.
    dx += context.tileSize * 3 >> 2;
    dy += getRiseOffset();

    if (highlighted) context.gameUi.greenDeltaFont.drawText(g, deltaText, dx, dy, 1);
    else context.gameUi.redDeltaFont.drawText(g, deltaText, dx, dy, 1);

    // The builder goes back to the pool and must not be touched after this.
    ObjectPool.stringBuilderPool.free(deltaText);
  }

  @Override
  protected boolean isInstant() {
    return super.isInstant() || amount == 0 || !unit.isVisible() || unit.getHealth() <= 0;
  }
}
