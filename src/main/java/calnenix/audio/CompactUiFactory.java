/*
 * Supplies the compact UI variant: boards get a unit overlay renderer, animations are Spine
 * players at scale 0.8, fonts are recoloured, and layout keeps full width with height scaled to
 * 0.15. createDefaultAnimation takes the type-1 unit of the in-turn player's race and passes that
 * type's ordinal into createAnimation, which reads it as a UnitData index and plays that entry's
 * type in the player's colour.
 */
package calnenix.audio;

import app.anim.ColorUtils;
import calnenix.CalneNixCanvas;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.game.ui.ScaledAnimation;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.game.ui.UnitOverlayRenderer;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;

public class CompactUiFactory extends UiFactory {
    
    public CompactUiFactory(CalneNixCanvas canvas) {
        super(canvas);
    }

    @Override
    public GameBoardRenderer createBoardRenderer(Game game) {
        return new UnitOverlayRenderer(game);
    }

    @Override
    public ScaledAnimation createDefaultAnimation(Game game) {
        // Uses the unit of type 1 for the race of the player in turn, drawn in that player's
        // color.
        GamePlayer p = game.getPlayerAt(game.positionInTurn);
        UnitData.UnitType typeFor = UnitData.getTypeFor(p.race, (short) 1);
        return createAnimation(typeFor.ordinal(), p.getColorIndex());
    }

    @Override
    public void initFonts() {
        // This runs after super.initFonts, so the colours below replace whatever it set; the two
        // fonts go through applyAlpha with 0.95 and 0.75, while whiteTint is set to 0x8B4513
        // directly.
        super.initFonts(); 
        textFont.setColor(ColorUtils.applyAlpha(0xFFFFFF, 0.95f));
        subtleFont.setColor(ColorUtils.applyAlpha(0xFFFFFF, 0.75f));
        whiteTint.setColor(0x8B4513);
    }

    @Override
    public ScaledAnimation createEmptyAnimation() {
        // Built with no scale argument, unlike the 0.8 that createAnimation passes.
        return new SpineAnimationPlayer();
    }

    @Override
    public ScaledAnimation createAnimation(int animationId, int color) {
        UnitData def = UnitData.getByIndex((short) animationId);
        // Every animation is created at scale 0.8.
        SpineAnimationPlayer player = new SpineAnimationPlayer(0.8f);
        player.playIndex(def.unitType.ordinal(), color);
        return player;
    }

    @Override
    public boolean isCompact() {
        return true; 
    }

    /**
     * Width stays at full scale, and height is reduced to 0.15.
     */
    @Override
    public float getHeightScale() {
        return 0.15f;
    }

    @Override
    public float getWidthScale() {
        return 1;
    }
}
