/*
 * Draws a map view with spine animations. Each frame clears the screen, sets a spine transform at
 * the view's scale and draws tiles, terrain, base buildings, units and the hover cursor. It then
 * restores the transform and draws flat markers over them at the same scale. Base animations are
 * created on first use and cached per asset type id in this object, while unit animations come
 * from the canvas's shared unit resources. Every cellToScreen call overwrites the shared
 * hoverPoint, and the next draw call reads it.
 */
package calnenix.maps.editor.sprite;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;

import app.CanvasGraphics;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.city.view.TerrainType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.ui.AtlasRegistry;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.map.MapStorage;
import calnenix.model.unit.UnitEntity;

/**
 * Map view that also draws the bases and units with their animations.
 */
public class MapUnitRenderer extends MapEditSprite {
   protected final CalneNixCanvas canvas;

   /**
    * Holds one player per building asset type id, shared by all bases of that type; each draw
    * recolours it for the base's owner just before drawing it.
    */
   private HashMap<Integer, SpineAnimationPlayer> unitSprites = new HashMap<Integer, SpineAnimationPlayer>();

   /**
    * Spine renderer passed to drawSpine for bases and units; the drawSpine call in drawTile does
    * not take it.
    */
   public SkeletonRenderer batch;

   /**
    * The canvas is read from the UiFactory singleton, so that factory must exist before
    * construction.
    */
   public MapUnitRenderer(MapStorage mapViewRenderer) {
      super(mapViewRenderer);
      batch = new SkeletonRenderer();
      UiFactory factory = UiFactory.getInstance();
      canvas = factory.canvas;
   }

   /**
    * For every unit on the map, draws a trigger marker with its health and an icon for veterancy -
    * 1 at the unit's screen point. It runs after the spine transform is restored, under the plain
    * scale set in drawContent.
    */
   private void drawUnitMarkers(CanvasGraphics g, int alpha) {
      for (UnitEntity unitData : map.getUnits()) {
         if (unitData.isOnMap(map)) {
            BoardPosition pos = unitData.position;
            cellToScreen(pos.x, pos.y, hoverPoint, alpha);
            BoardPosition pos1 = unitData.position;
            drawTriggerMarker(pos1, unitData.health, g, hoverPoint.x, hoverPoint.y,
                  alpha);
            drawUnitIcon(g, hoverPoint.x, hoverPoint.y, unitData.veterancy - 1, -1);
         }

      }

   }

   @Override
   protected void drawContent(CanvasGraphics g, float dx, float dy) {
      // Clips to the whole screen and fills it first, so nothing from the previous frame stays
      // visible.
      g.setClip(0, 0, SceneManager.getWidth(), SceneManager.getHeight());
      g.fillScreen(0xFF282830);

      // If the transform setup throws, the stack trace is printed and drawing goes on with
      // whatever transform the graphics already had.
      try {
         SpineAnimationPlayer.setupTransform(g, dx, dy, scale);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The call order sets the layering, from tiles at the bottom through terrain, bases and
      // units to the cursor, each given alpha 160.
      drawTiles(g, 160);
      drawTerrain(g, 160);
      drawSpriteUnits(g, 160);
      drawUnitSprites(g, 160);
      if (hoverCell.isValid() && cursorVisible) {
         drawCursor(g, 160);
      }

      // After the restore, markers are drawn under g.setScale(scale), and the scale is put back to
      // 1 at the end so later drawing is unscaled.
      SpineAnimationPlayer.restoreTransform(g);
      g.setClip(0, 0, SceneManager.getWidth(), SceneManager.getHeight());
      g.setScale(scale);
      if (map.hasMapState()) {
         drawUnitMarkers(g, 160);
      }
      if (gridVisible) {
         drawCellMarkers(g, 160);
      }
      g.setScale(1);
   }

   /**
    * Draws every base that is on the map as a looping spine building, chosen by the terrain id of
    * its cell and the race of its owner's slot.
    */
   protected void drawSpriteUnits(CanvasGraphics g, int alpha) {
      for (UnitEntity unitData : this.map.getBases()) {
         if (unitData.isOnMap(this.map)) {
            BoardPosition pos = unitData.position;
            cellToScreen(pos.x, pos.y, hoverPoint, alpha);
            // unitData.owner indexes raceLocks.slots directly, so it must be a valid slot index.
            Race race = map.raceLocks.slots[unitData.owner].race;
            TerrainType 
                  cellUnit = map.getCellAt(unitData.position);
            // A cell with terrain id 8 first gets a tile of id 7 drawn under it, the same underlay
            // that drawTile adds.
            if (cellUnit.id == 8) {
               BoardPosition pos1 = unitData.position;
               drawTile(g,  pos1.x, pos1.y, TerrainType.forId(7), alpha);
            }
            AtlasRegistry.SpriteAsset asset = AtlasRegistry.buildingAssetFor(cellUnit.id, race);
            if (asset != null) {
               SpineAnimationPlayer player = null;
               // The first base of an asset type builds a player running that asset's looping IDLE
               // animation; later bases of the same type reuse it.
               if (!this.unitSprites.containsKey(asset.typeId)) {
                  player = new SpineAnimationPlayer();
                  unitSprites.put(asset.typeId, player);
                  player.play(AtlasRegistry.atlasFor(asset), AtlasRegistry.spriteFor(asset), asset.typeId, AtlasRegistry.AnimationState.IDLE.name, true);
               } else {
                  player = unitSprites.get(asset.typeId);
               }
               // The colour is set on the shared skeleton right before each draw, so two bases of
               // one type with different owners are each drawn in their own colour.
               int themeColor = map.theme.getPlayerColor(unitData.owner);
               Color color = SpineAnimationPlayer.colorFor(themeColor);
               player.getSkeleton().setColor(color);
               SpineAnimationPlayer.drawSpine(batch, g, -1, player.getSkeleton(), hoverPoint.x, hoverPoint.y, 160);
            }
         }
      }
   }

   /**
    * Unit players are looked up in canvas.unitResources.unitViews by the race-specific unit data
    * id. Each one plays the index given by the unit type's ordinal, in the owner's colour, and is
    * then drawn at the unit's screen point.
    */
   protected void drawUnitSprites(CanvasGraphics g, int alpha) {
      for (UnitEntity unitData : map.getUnits()) {
         if (unitData.isOnMap(map)) {
            BoardPosition pos = unitData.position;
            cellToScreen(pos.x, pos.y, hoverPoint, alpha);
            Race race = map.raceLocks.slots[unitData.owner].race;
            UnitData udata = unitData.type.dataFor(race);
            SpineAnimationPlayer player = (SpineAnimationPlayer) canvas.unitResources.unitViews.get(udata.id);
            if (player == null) {
               continue; // no spine skeleton available, nothing to draw
            }
            int unitStateId = udata.unitType.ordinal();
            int themeColor = map.theme.getPlayerColor(unitData.owner);
            player.playIndex(unitStateId, themeColor);
            Color color = SpineAnimationPlayer.colorFor(themeColor);
            player.getSkeleton().setColor(color);
            SpineAnimationPlayer.drawSpine(batch, g, -1, player.getSkeleton(), hoverPoint.x, hoverPoint.y, 160);
         }

      }

   }

   /**
    * A tile with id 8 first draws a tile of id 7 under itself; the recursion stops because 7 is
    * not 8. A tile with id 8 or 2 whose cell has a base owner draws nothing more, which leaves
    * that cell to drawSpriteUnits. Any other tile draws the icon player for its id, if one exists.
    */
   @Override
   protected void drawTile(CanvasGraphics graphics, int x, int y, TerrainType tile, int alpha) {
      cellToScreen(x, y, hoverPoint, alpha);
      if (tile.id == 8) {
         drawTile(graphics,  x, y, TerrainType.forId(7), alpha);
      }
      if ((tile.id == 8 || tile.id == 2) &&
         map.getBaseOwner(BoardPosition.get(x, y)) != -1) {
         return;
      }
      SpineAnimationPlayer player = canvas.unitResources.icons.get(tile.id);
      if (player != null) {
         SpineAnimationPlayer.drawSpine(graphics, -1, player.getSkeleton(), hoverPoint.x, hoverPoint.y, 160);
      }
   }
}
