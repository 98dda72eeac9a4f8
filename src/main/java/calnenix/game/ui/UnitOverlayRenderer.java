/*
 * Board renderer that draws units, cities, bases, medical sites and terrain icons as Spine
 * skeletons and layers overlay animations on tiles. updateAnimations advances every skeleton,
 * overlay player and the glow oscillator once per frame, and the draw methods then render from
 * that state. Overlay players come from createLayer, which keeps one player per sprite type in
 * overlayCache, while unitOverlays holds one marker per board position that onUnitChanged adds and
 * clearHighlights empties. drawAllPlayerCities, drawUnitSprite and drawTerrainEffect restore the
 * Spine transform in a finally block, so it is reset even when drawing throws.
 */
package calnenix.game.ui;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import app.CanvasGraphics;
import app.collections.IntMap;
import app.anim.ColorUtils;
import tbs.scene.animation.property.AnimatedFloat;
import calnenix.CalneNixCanvas;
import calnenix.city.view.Tile;
import calnenix.city.view.TerrainType;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.HexList;
import calnenix.game.session.UnitCollection;

public class UnitOverlayRenderer extends GameBoardRenderer {

    /**
     * Created by the first getTileBatch call and reused afterwards, so every caller gets the same
     * drawer.
     */
    private UnitLayerDrawer overlayDrawer;
    /**
     * One overlay player per sprite type id, shared by tile down, move, up, decoration and cursor
     * drawing, so every tile showing the same overlay shows the same frame.
     */
    IntMap<SpineAnimationPlayer> overlayCache = new IntMap<SpineAnimationPlayer>(6);
    /**
     * Static, so it is shared by every renderer instance and by UnitLayerDrawer.
     */
    public static com.esotericsoftware.spine.SkeletonRenderer spriteBatch = new com.esotericsoftware.spine.SkeletonRenderer();
    /**
     * Keyed by board position, so a second unit change at the same position replaces the earlier
     * marker.
     */
    private HashMap<BoardPosition,SpineAnimationPlayer> unitOverlays = new HashMap<BoardPosition, SpineAnimationPlayer>();
    /**
     * Runs from 0 to 100 and back; drawUnitSprite maps its value to the glow alpha.
     */
    private AnimatedFloat glowAnimator;
    /**
     * One mutable colour reused for every highlighted draw; its RGB and alpha are overwritten each
     * time.
     */
    private Color glowColor;

    public UnitOverlayRenderer(Game game) {
        super(game);
        glowAnimator = new AnimatedFloat("glowAnimator",0.0);
        glowAnimator.oscillate(0,100,600);
        glowColor = new Color(0.2f,0.99f,0.2f,0.95f);
    }

    @Override
    public void clearHighlights() {
        super.clearHighlights();
        // Markers are dropped together with the base highlights and reappear only after new
        // onUnitChanged calls.
        unitOverlays.clear();
    }

    @Override
    public TileBatch getTileBatch() {
        if(overlayDrawer == null){
            overlayDrawer = new UnitLayerDrawer();
        }
        return overlayDrawer;
    }

    @Override
    public SpineAnimationPlayer createLayer(AtlasRegistry.SpriteAsset resource, boolean once, boolean removeOnFinish) {
        SpineAnimationPlayer overlay;
        // The first request for a type id creates the player and forces once to true so that it
        // starts playing; later requests replay it only when the caller passes once as true. Every
        // call in this class passes false, so after the first call callers get the player that is
        // already running.
        if(!overlayCache.containsKey(resource.typeId)){
            overlay = new SpineAnimationPlayer();
            overlayCache.put(resource.typeId,overlay);
            once = true;
        }else {
            overlay = overlayCache.get(resource.typeId);
        }
        if(once){
            overlay.play(AtlasRegistry.atlasFor(resource), AtlasRegistry.spriteFor(resource), resource.typeId,  removeOnFinish);
        }

        return overlay;
    }


    @Override
    protected void drawTileOverlay(CanvasGraphics g, Tile tile, float px, float py) {
        // Only positions holding a marker are drawn, and tiles whose terrain id is a transport id
        // are skipped.
        if(unitOverlays.containsKey(tile.position) && !TerrainType.isTransportId(tile.terrain.id)) {
            BoardPosition pos = tile.position;
            SpineAnimationPlayer overlay = unitOverlays.get(pos);
            if (pos.isValid()) {
                // Writes the tile's pixel position into the shared scratchPoint, which the draw
                // below reads.
                game.getPixelPosition(pos, scratchPoint);

                // The paint colour is saved and put back after the draw, so the unit colour does
                // not carry over to later tiles.
                int lastColor = g.getPaintArgb();

                int color = getUnitColor(game.getCellForCoord(pos));

                g.setPaintArgb(color);
                overlay.draw(g,scratchPoint.x,scratchPoint.y,0);
                g.setPaintArgb(lastColor);

            }
        }
    }

    @Override
    public void onUnitChanged(int index, BoardUnit unit) {
        // Each change builds a fresh RIP marker tinted with the unit's colour index and stores it
        // at the unit's position, replacing any marker already there.
        SpineAnimationPlayer marker = new SpineAnimationPlayer();
        marker.play(AtlasRegistry.atlasTinted(AtlasRegistry.SpriteAsset.RIP, unit.colorIndex),
                AtlasRegistry.spriteFor(AtlasRegistry.SpriteAsset.RIP), -8, AtlasRegistry.AnimationState.RIP.name, false);
        unitOverlays.put(unit.position, marker);
    }

    @Override
    public boolean onTileDown(CanvasGraphics g, Tile tile, float px, float py) {
        // Draws the shared sleep overlay tinted with the tile's unit colour and returns true in
        // every case.
        createLayer(AtlasRegistry.SpriteAsset.SLEEP_FX_OVERLAY, false, false).drawTinted(g, px, py, 0, getUnitColor(tile));
        return true;
    }

    @Override
    public void onTileMove(CanvasGraphics g, Tile tile, float px, float py) {
        // Requested with removeOnFinish set, unlike the down and up overlays.
        createLayer(AtlasRegistry.SpriteAsset.MED_BASE_OVERLAY, false, true).drawTinted(g, px, py, 0, getUnitColor(tile));
    }

    @Override
    public boolean onTileUp(CanvasGraphics g, Tile tile, float px, float py) {
        createLayer(AtlasRegistry.SpriteAsset.PLAGUE_FX_OVERLAY, false, false).drawTinted(g, px, py, 0, getUnitColor(tile));
        return true;
    }

    @Override
    public void drawTileDecorations(CanvasGraphics g, Tile tile, float px, float py) {
        // Terrain 9 tiles in HEALING state get the medical-base overlay, and terrain 13 tiles in
        // CITY_MINING state get the city overlay.
        if (tile.terrain.id == 9 && tile.status == TerrainType.UnitState.HEALING) {
            createLayer(AtlasRegistry.SpriteAsset.MED_BASE_OVERLAY, false, true).drawTinted(g, px, py, 0, getUnitColor(tile));
        }
        if (tile.terrain.id == 13 && tile.status == TerrainType.UnitState.CITY_MINING) {
            createLayer(AtlasRegistry.SpriteAsset.CITY_OVERLAY, false, true).drawTinted(g, px, py, 0, getUnitColor(tile));
        }
    }

    @Override
    protected void drawAllPlayerCities(CanvasGraphics g) {
        try {
            // One transform setup covers all players. An exception from any player is printed and
            // skips the remaining players for this frame, while finally still restores the
            // transform.
            SpineAnimationPlayer.setupTransform(g, 0f,0f,1.0f);
            for (GamePlayer p : game.gamePlayers) {
                drawPlayerCities(g,p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SpineAnimationPlayer.restoreTransform(g);
        }
    }

    @Override
    public void render(CanvasGraphics g) {
        // paused works as a one-shot signal here: it is cleared, and every unit's sprites are
        // rebuilt before the first draw after it was set.
        if(game.paused){
            game.paused = false;
            for (BoardUnit unit : game.getUnits().getValues()) {
                unit.createSprites(game);
            }
        }
        super.render(g);
    }

    @Override
    protected void drawPlayers(CanvasGraphics g) {
        try {
            // Cities are drawn before units for each player, so a later player's cities cover an
            // earlier player's units. An exception stops the loop for the remaining players, and
            // no transform is set up on this path.
            for (GamePlayer p : game.gamePlayers) {
                drawPlayerCities(g, p);
                drawPlayerUnits(g, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawUnitIndicators(BoardUnit u, CanvasGraphics g, Tile tile, float px, float py) {
        super.drawUnitIndicators(u, g, tile, px, py);

    }

    @Override
    protected void drawTileAnnotations(CanvasGraphics g, Tile tile, float px, float py) {

        // Transport-capable tiles get their effect only when visible, while terrain 13 and 9 tiles
        // below are drawn whatever their visibility.
        if(tile.terrain.canTransport){
            if(game.visibility.isVisible(tile)) {
                int color = getUnitColor(tile);
                game.hasUnitAt(tile.position);
                drawTerrainEffect(g, tile, px, py, color);
            }
        }
        if(tile.terrain.id == 13) {
            drawTerrainEffect(g, tile, px, py, getUnitColor(tile));
        }

        if(tile.terrain.id == 9){
            drawTerrainEffect(g,tile,px,py,getUnitColor(tile));
        }

    }

    @Override
    public void drawUnitSprite(BoardUnit unit, CanvasGraphics g, int color, float size, int scale, Tile tile, float onTileX, float onTileY) {

        // Units without a skeleton are skipped entirely.
        if(unit.spriteTexture != null){

            boolean is_mine = game.isUnitOfTeam(unit,game.getCurrentTeamByte());
            boolean highlighted = tile.hasFlags(7168);
            // The highlight needs the setting on and the unit marked, with either no dialog shown
            // or the unit under the cursor; tiles flagged 64 are excluded from this flag.
            boolean enableHighlights = canvas.settings.showUnitHighlights && unit.marked && (!game.isDialogShown() || unit.position.equals(game.cursor))
                    && !tile.hasFlags(64);
            int unitTint = getUnitTint(unit, tile, true);

            try {
                SpineAnimationPlayer.setupTransform(g,0f,0f,1.0f);
                if(enableHighlights || highlighted){
                    // A copy of the current colour is kept so it can be restored after the tinted
                    // glow draws.
                    Color oldb = g.textures.getColor().cpy();
                    // Alpha runs from 0.2 to 0.9 as the animator runs from 0 to 100; at 50 it is
                    // 0.2 + 50 * 0.007 = 0.55.
                    glowColor.a = 0.2f + glowAnimator.get() * 0.7f/100.0f;
                    // Green for units of the current team and red for all others, keeping the
                    // alpha just computed.
                    glowColor.set(is_mine ? 0.0f : 1.0f, is_mine ? 1.0f : 0.0f, 0.0f, glowColor.a);
                    g.textures.setColor(glowColor);
                    // Two copies, shifted left and right by 3% of the tile size and vertically by
                    // the same 3%, form the glow behind the unit drawn after the branch.
                    SpineAnimationPlayer.drawSpine(spriteBatch,g,unitTint,unit.spriteTexture,onTileX - game.tileSize * 0.03f,onTileY + 0.03f * game.tileSize, game.tileSize);
                    SpineAnimationPlayer.drawSpine(spriteBatch,g,unitTint,unit.spriteTexture,onTileX + game.tileSize * 0.03f,onTileY + 0.03f *game.tileSize, game.tileSize);
                    g.textures.setColor(oldb);
                }else if(tile.terrain.id == 13 || tile.terrain.id == 9 || tile.terrain.canTransport){
                    Color oldb = g.textures.getColor().cpy();
                    g.textures.setColor(new Color(0.0f,0.0f,0.0f,0.25f));
                    SpineAnimationPlayer.drawSpine(spriteBatch,g,unitTint,unit.spriteTexture,onTileX - game.tileSize * 0.02f,onTileY + 0.02f * game.tileSize, game.tileSize);
                    SpineAnimationPlayer.drawSpine(spriteBatch,g,unitTint,unit.spriteTexture,onTileX + game.tileSize * 0.02f,onTileY + 0.02f *game.tileSize, game.tileSize);
                    g.textures.setColor(oldb);
                }
                // The unit itself is drawn last, on top, tinted by blending the passed colour with
                // the grey or white unit tint.
                SpineAnimationPlayer.drawSpine(spriteBatch,g, ColorUtils.blendColors(color,unitTint),unit.spriteTexture,onTileX,onTileY, game.tileSize);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SpineAnimationPlayer.restoreTransform(g);
            }

        }

    }

    @Override
    protected void drawTileAt(CanvasGraphics g, float cx, float cy, int color, float frameWidthVal, float frameHeightVal) {
        try {
            // Draws the shared cursor overlay centred at cx, cy in the given colour; exceptions
            // are printed and swallowed.
            createLayer(AtlasRegistry.SpriteAsset.CURSOR,false,true).drawTinted(g,cx,cy,0,color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void drawPlayerUnits(CanvasGraphics g, GamePlayer p) {
        HexList u = game.getUnits();
        // A unit belongs to the player whose position equals the unit's owner.
        short unitForPlayer = p.position;
        for (int i = 0; i < u.size(); i++) {
            BoardUnit unit = (BoardUnit) u.get(i);
            if (unit.owner != unitForPlayer || unit.spriteTexture == null) {
                continue;
            }
            BoardPosition pos = unit.position;
            // Units whose position is marked under are not drawn here.
            if (!pos.under) {
                Tile tile = game.board.getTile(pos);

                game.getPixelPosition(tile.position, scratchPoint);

                float px = scratchPoint.x;
                float py = scratchPoint.y;

                // Drawn at the tile's pixel position with tint -1, without the glow or shadow
                // passes of drawUnitSprite.
                SpineAnimationPlayer.drawSpine(spriteBatch,g,-1,unit.spriteTexture,px, py, game.tileSize);
            }

        }
    }

    @Override
    public void drawUnit(BoardUnit unit, CanvasGraphics g, int color, Tile tile, float tileCenterX, float tileCenterY) {
        // drawUnitSprite sizes sprites by game.tileSize and reads neither its size nor its scale
        // parameter, so only the tint and tile arguments affect the result.
        drawUnitSprite(unit, g, -1, game.getScale(), color, tile, tileCenterX, tileCenterY);
    }

    @Override
    protected void drawPlayerCities(CanvasGraphics g, GamePlayer p) {
        short owner = p.position;

        // City tiles are drawn only when visible, while base and medical tiles below are drawn
        // whatever their visibility; every marker is refreshed either way.
        for (Tile tile : game.buildings.cityCells) {
            // Each call refreshes every city tile, not only the player's own, so a city is
            // refreshed once for each player drawn.
            tile.updateView(game);
            if (game.visibility.isVisible(tile)) {
                if (tile.owner == owner) {
                    game.getPixelPosition(tile.position, scratchPoint);

                    SpineAnimationPlayer.drawSpine(spriteBatch,g,-1,tile.sprite,scratchPoint.x, scratchPoint.y, game.tileSize);
                }
            }
        }
        for (Tile base : game.buildings.baseCells) {
            base.updateView(game);

            if (base.owner == owner) {
                game.getPixelPosition(base.position, scratchPoint);

                SpineAnimationPlayer.drawSpine(spriteBatch,g,-1,base.sprite,scratchPoint.x, scratchPoint.y, game.tileSize);
            }
        }

        for (Tile medical : game.buildings.medicalCells) {
            medical.updateView(game);

            if (medical.owner == owner) {
                game.getPixelPosition(medical.position, scratchPoint);

                SpineAnimationPlayer.drawSpine(spriteBatch,g,-1,medical.sprite,scratchPoint.x, scratchPoint.y, game.tileSize);
            }
        }
    }

    @Override
    protected void drawTerrainEffect(CanvasGraphics g, Tile tile, float px, float py, int color) {
        // Tiles whose sprite is null after the refresh are skipped without touching the transform.
        tile.updateView(game);
        if(tile.sprite != null ) {
            try {
                SpineAnimationPlayer.setupTransform(g,0f,0f,1.0f);
                SpineAnimationPlayer.drawSpine(spriteBatch,g, color,tile.sprite,px, py, game.tileSize);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SpineAnimationPlayer.restoreTransform(g);
            }

        }
    }

    @Override
    public void updateAnimations(UnitCollection u, HexList<BoardPosition> highlightedTiles) {
        // Milliseconds since the last frame; skeleton animation states below get it in seconds,
        // while SpineAnimationPlayer layers get it unconverted.
        int elapsed = CalneNixCanvas.gamePlayMsElapsed;

        for (int i = 0; i < u.size(); i++) {
            BoardUnit unit = u.get(i);
            // Requires loaded, and then either a visible unit with no highlighted tiles or a
            // position the board contains, or any current action other than MOVE. During a MOVE
            // with highlights, a visible unit whose position the board does not contain stays
            // frozen.
            if (loaded && (unit.isVisible() && (highlightedTiles.size() == 0 || game.board.contains(unit.position))
                    || game.actionController.getCurrentActionType() != Action.ActionType.MOVE)) {
                // A unit whose type changed since its sprites were built gets them rebuilt before
                // it is animated.
                if(unit.unitTypeIndex != unit.unit.unitType.ordinal()){
                    unit.createSprites(game);
                }

                com.esotericsoftware.spine.AnimationState.TrackEntry current = unit.animation.getCurrent(0);
                // Entering cooldown while idling plays the in-out transition once on track 0, then
                // queues the unit's current looping animation to start when the transition ends.
                if(unit.isOnCooldown() && current != null && current.getTrackTime() > 0.0  && (current.getAnimation().getName().equals(AtlasRegistry.AnimationState.IDLE.name) || current.getAnimation().getName().equals(AtlasRegistry.AnimationState.IDLE_ALT.name))){
                    com.esotericsoftware.spine.AnimationState.TrackEntry transition = unit.animation.setAnimation(0, AtlasRegistry.AnimationState.COOLDOWN_IN_OUT.name, false);
                    if(transition != null){
                        current.getAnimation().getName().equals(AtlasRegistry.AnimationState.IDLE_ALT.name);
                        unit.animation.addAnimation(0, unit.getAnimationType(game).name, true, transition.getAnimationEnd());
                    }
                }
                // Leaving cooldown while a cooldown animation plays goes through the same
                // transition back to the looping animation.
                if(!unit.isOnCooldown() && current != null && current.getTrackTime() > 0.0  && (current.getAnimation().getName().equals(AtlasRegistry.AnimationState.COOLDOWN.name) || current.getAnimation().getName().equals(AtlasRegistry.AnimationState.COOLDOWN_ALT.name))){
                    com.esotericsoftware.spine.AnimationState.TrackEntry transition = unit.animation.setAnimation(0, AtlasRegistry.AnimationState.COOLDOWN_IN_OUT.name, false);
                    if(transition != null) {
                        unit.animation.addAnimation(0, unit.getAnimationType(game).name, true, transition.getAnimationEnd());
                    }
                }


                // Unflipped units are mirrored with scale -1, and flipped ones drawn at scale 1.
                unit.spriteTexture.setScaleX(unit.flipped ? 1.0f : -1.0f);
                // The order update, apply, updateWorldTransform matters: Spine bones take the new
                // pose only once the world transform is recomputed.
                unit.animation.update(elapsed * 0.001f);
                unit.animation.apply(unit.spriteTexture);
                unit.spriteTexture.updateWorldTransform();
            }
        }
        for(SpineAnimationPlayer layer : overlayCache.values()){
            if(layer!=null){
                layer.update(elapsed);
            }
        }
        // Markers at invalid positions stay on their current frame.
        for (Map.Entry<BoardPosition, SpineAnimationPlayer> e : unitOverlays.entrySet()) {
            if(e.getKey().isValid() && e.getValue() != null){
                e.getValue().update(elapsed);
            }
        }

        // The shared marker, highlight, selection and target animations advance once per frame
        // here, not once per unit.
        canvas.unitResources.markerAnimation.update(elapsed);
        canvas.unitResources.highlightAnimation.update(elapsed);
        canvas.unitResources.selectionAnimation.update(elapsed);
        canvas.unitResources.targetAnimation.update(elapsed);

        // Building skeletons are posed the same way as units; tiles lacking a sprite or a view are
        // skipped.
        for(Tile marker : game.buildings.cityCells){
            if(marker.sprite != null && marker.view != null){
                marker.view.update(elapsed * 0.001f);
                marker.view.apply(marker.sprite);
                marker.sprite.updateWorldTransform();
            }
        }

        for(Tile marker : game.buildings.baseCells){
            if(marker.sprite != null && marker.view != null){
                marker.view.update(elapsed * 0.001f);
                marker.view.apply(marker.sprite);
                marker.sprite.updateWorldTransform();
            }
        }

        for(Tile marker : game.buildings.medicalCells){
            if(marker.sprite != null && marker.view != null){
                marker.view.update(elapsed * 0.001f);
                marker.view.apply(marker.sprite);
                marker.sprite.updateWorldTransform();
            }
        }
        // Drives the glow alpha used by drawUnitSprite.
        glowAnimator.update(elapsed);

        // Base class updates run last, after every skeleton here has been posed.
        super.updateAnimations(u, highlightedTiles);
    }

    @Override
    protected int getUnitTint(BoardUnit unit, Tile tile, boolean colorizeEnabled ) {
        // The unit and colorizeEnabled are ignored: a tile flagged 64 gives opaque grey
        // 0xFF808080, and any other tile gives opaque white 0xFFFFFFFF.
        int color = tile.hasFlags(64) ? 0x808080: 0xFFFFFF;

        return ColorUtils.replaceAlpha(0xFF,color);
    }

    /**
     * Left empty, so no highlight drawing happens in this step; highlighting comes from the
     * overlays and the unit glow.
     */
    @Override
    protected void drawHighlights(CanvasGraphics g) {
    }

    /**
     * Tile batch that draws each terrain's icon skeleton from canvas.unitResources.icons, looked
     * up by terrain id.
     */
    public class UnitLayerDrawer extends TileBatch {
        public UnitLayerDrawer() {
        }
        @Override
        public void drawTile(CanvasGraphics g, Tile tile, float scale, int index, float pX, float pY) {
            byte cityId = tile.terrain.id;
            // Outside embedded mode, terrain 13 and 9 tiles are skipped here; drawTileAnnotations
            // draws their effects.
            if  (game.renderingMode != Game.RenderingMode.EMBEDDED
                        && ( cityId == 13 || cityId == 9)) {
                return;
            }

            Game game = UnitOverlayRenderer.this.game;

            if (game.renderingMode != Game.RenderingMode.EMBEDDED
                    && cityId == 2
                    && tile.owner != -1
                    && game.visibility.isVisible(tile)) {
                return;
            }

            // In simple rendering, the colour cached on the tile earlier is reused instead of
            // recomputed.
            if(!useSimpleRendering){
                tile.lastState = getUnitColor(tile);
            }
            // lastColor persists across tiles, so the paint is set only when the colour differs
            // from the previous tile's.
            if(lastColor != tile.lastState) {
                lastColor = tile.lastState;
                g.setPaintArgb(lastColor);
            }

            // Terrain 8 first draws icon 7; if the tile is owned and visible it stops there,
            // otherwise icon 8 is drawn over it as well.
            if(cityId == 8){
                SpineAnimationPlayer ga = canvas.unitResources.icons.get(7);
                SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, lastColor, ga.getSkeleton(), pX, pY, game.tileSize);
                if (tile.owner != -1 && game.visibility.isVisible(tile)) {
                    return;
                }
            }

            SpineAnimationPlayer ga = canvas.unitResources.icons.get(cityId);
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, lastColor, ga.getSkeleton(), pX, pY, game.tileSize);

            // Labels are collected only for tiles that reach this point, not for any skipped
            // above.
            collectLabels(tile.terrain, tile, pX, pY);
        }

        @Override
        public void drawTileAt(CanvasGraphics g, Tile tile, float scale, int index, float pX, float pY) {
            drawTile(g,tile,scale,index,pX,pY);
        }

        @Override
        protected void updateLodForCamera(CanvasGraphics g) {
            try {
                // Sets up the Spine transform for the batch; restoreColor undoes it with
                // restoreTransform.
                SpineAnimationPlayer.setupTransform(g,0f,0f,1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void flushTiles(CanvasGraphics g) {
            super.flushTiles(g);
        }

        @Override
        public void restoreColor(CanvasGraphics g) {
            super.restoreColor(g);
            SpineAnimationPlayer.restoreTransform(g);
        }
    }
}
