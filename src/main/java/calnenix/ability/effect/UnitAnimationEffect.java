/*
 * Flashes a unit's glow sprite in the action's color, fading its alpha to zero over 350 ms, and is
 * queued only when effects are enabled. The AnimPlayer is built from the unit's glow animation set
 * and index. It advances only while the effect runs and is drawn with state 2 and a shift when the
 * unit is flipped.
 */
package calnenix.ability.effect;

import app.anim.AnimFrame;
import app.anim.AnimPlayer;
import app.anim.ColorUtils;
import config.BuildConfig;
import app.CanvasGraphics;
import calnenix.city.view.Tile;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.ui.GameBoardRenderer;

public class UnitAnimationEffect extends AbilityEffect {

  private final BoardUnit unit;
  private final AnimPlayer player;
  private final int tint;
  private final int duration;

  public UnitAnimationEffect(ActionType type, Game game, BoardUnit unit) {
    super(type, game, unit.position);

    this.tint = GameBoardRenderer.colorForAction(type);
    this.duration = 350;
    this.remainingMillis = duration;

    this.unit = unit;
    AnimFrame glowSprite = unit.getGlowSprite(game);
    this.player = new AnimPlayer(glowSprite.getAnimSet());
    this.player.setAnimIndex(glowSprite.getIndex());
  }

  @Override
  public void drawUnit(CanvasGraphics g, Tile u, float dx, float dy) {
    if (!context.renderingMode.isInteractive()) return;
    if (!context.resourcesLoaded) return;
    // Visibility is checked at draw time, so the glow disappears if the tile stops being visible
    // partway through.
    if (!context.visibility.isVisibleAt(this.coord)) return;

    if (isFinished()) return;

    // fade the color's alpha out over the remaining time
    int color = ColorUtils.replaceAlpha(ColorUtils.alphaOf(tint) * remainingMillis / duration, tint);
    int state = unit.flipped ? 2 : 0;
    // Flipped units are drawn with state 2 and moved 160 to the right.
    if (unit.flipped) dx += 160.0F;
    player.drawWithState(g, dx, dy, state, color);
  }

  @Override
  protected void advance(int dt) {
    super.advance(dt);
    // Skips updates once the effect has finished and for steps of zero or less.
    if (!isFinished() && dt > 0) {
      player.update(dt);
    }
  }

  public static void addEffect(ActionType type, Game game, BoardUnit unit) {
    if (BuildConfig.effectsEnabled) {
      game.playback.add(new UnitAnimationEffect(type, game, unit));
    }
  }
}
