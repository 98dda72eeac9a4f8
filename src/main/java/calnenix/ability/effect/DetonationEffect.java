/*
 * Plays the burst drawn on each tile hit by an area ability. addEffectsForTargets walks the
 * targets and skips any tile that is blocked or is the selected unit's own. EMP and plague hits go
 * to StatusAnimationEffect plus an extra overlay layer, and every other type queues a
 * DetonationEffect on game.playback. UV detonations draw a spine overlay whose length also resets
 * the shared uvDuration; other types draw a tinted sprite that fades out over 350 ms.
 */
package calnenix.ability.effect;

import app.anim.ColorUtils;
import app.anim.Drawable;
import app.anim.GobSet;
import app.CanvasGraphics;
import calnenix.city.view.Tile;
import calnenix.action.Action.ActionType;
import calnenix.action.Action.Requirement;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.HexList;
import calnenix.game.ui.AtlasRegistry.SpriteAsset;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.game.ui.SpineAnimationPlayer;

public class DetonationEffect extends AbilityEffect {

  protected int duration;
  protected final int tint;
  /**
   * Static and shared: each UV effect whose overlay loads overwrites it, so a later UV effect
   * without an overlay reuses the last length that was stored.
   */
  public static int uvDuration = 500;
  private final Drawable sprite;

  SpineAnimationPlayer overlay;

  public DetonationEffect(ActionType type, Game game, BoardPosition at) {
    super(type, game, at);
    final boolean uvLight = type == ActionType.ABILITY_DETONATE_UV;
    this.tint = uvLight ? -1 : GameBoardRenderer.colorForAction(type);
    final GobSet frames = game.gameUi.getFrameSet();
    this.sprite = uvLight ? frames.getFrame(2) : frames.getGob(3);
    if (uvLight) {
      this.overlay = game.gameUi.createLayer(SpriteAsset.UV_FX_OVERLAY, true, false);
      if (overlay != null) uvDuration = overlay.getDurationMillis();
    }

    this.duration = uvLight ? uvDuration : 350;
    this.remainingMillis = duration;
  }

  @Override
  public void drawUnit(CanvasGraphics g, Tile u, float dx, float dy) {
    if (!context.renderingMode.isInteractive() || !context.resourcesLoaded) return;
    if (isFinished()) return;
    if (overlay != null) {
      overlay.drawWithState(g, dx, dy, 0, context.gameUi.getUnitColor(u));
    } else {
      // fade the color's alpha out over the remaining time
      int color = ColorUtils.replaceAlpha(ColorUtils.alphaOf(tint) * remainingMillis / duration, tint);
      sprite.drawWithState(g, dx, dy, 0, color);
    }
  }

  public static void addEffectsForTargets(ActionType type, Game game, HexList<BoardPosition> targets) {
    for (int i = 0; i < targets.size(); i++) {
      final BoardPosition target = targets.get(i);
      // Skips the target when the type forbids a unit there and one is present.
      if (!(type.targetRequirement == Requirement.FORBIDDEN && game.hasUnitAt(target))) {
        // Detonations never mark the tile of the currently selected unit.
        if (type.isAbilityDetonation() && target.equals(game.selectedUnitCoord)) {
          continue;
        } else {
          // EMP and plague also create an overlay layer here, and the returned player is not kept.
          if (type == ActionType.ABILITY_DETONATE_EMP || type == ActionType.ABILITY_DELIVER_PLAGUE) {
            StatusAnimationEffect.addEffect(type, game, target);
            if (type == ActionType.ABILITY_DETONATE_EMP) {
              game.gameUi.createLayer(SpriteAsset.SLEEP_FX_OVERLAY, true, false);
            }
            if (type == ActionType.ABILITY_DELIVER_PLAGUE) {
              game.gameUi.createLayer(SpriteAsset.PLAGUE_FX_OVERLAY, true, false);
            }
          } else {
            addEffect(type, game, target);
          }
        }
      }
    }
  }

  public static void addEffect(ActionType type, Game game, BoardPosition at) {
    // Playback timing comes from the remainingMillis set in the constructor.
    game.playback.add(new DetonationEffect(type, game, at));
  }
}
