/*
 * Keeps one animation player per race and cell state and draws base cells of the board with them,
 * including a door for cells of terrain id 2. The door opens when the current player's cursor
 * rests on an own empty cell and closes when the cursor leaves it. The constructor fills the
 * table, and loadResources then binds sprite sheets and frame sequences unless Spine animations
 * are enabled. update advances every player each tick, and drawCell picks which one to draw from
 * the cell's owner and indicator. updateDoorState and drawCell share doorOpenPending and
 * doorFullyOpen to hand the opening animation over to the open one.
 */
package calnenix.game.ui;

import app.CanvasGraphics;
import app.GameCanvas;
import config.BuildConfig;
import app.anim.AnimPlayer;
import app.anim.Animation;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap.AccessMode;
import calnenix.city.view.TerrainType.UnitState;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Race;

/**
 * Base animations per race and cell state, including the opening and closing doors.
 */
public class BaseDoorAnimator {

    /**
     * Set by drawCell once the opening sequence reaches its last frame; the next updateDoorState
     * then restarts OPEN instead of OPENING, skips the door sound and clears it again.
     */
    public boolean doorOpenPending;
    /**
     * Chooses between OPEN and OPENING when drawCell draws the door for Titans and Khraleans; a
     * fresh opening in updateDoorState clears it.
     */
    public boolean doorFullyOpen;

    // [race ordinal][UnitState ordinal]
    private final AnimPlayer[][] animations =
            new AnimPlayer[4][UnitState.values().length];

    /**
     * Only rows 1 to 3 are filled, so row 0 keeps null players and a lookup with a race of ordinal
     * 0 returns null.
     */
    public BaseDoorAnimator() {
        for (int raceIdx = 1; raceIdx <= 3; ++raceIdx) {
            AnimPlayer[] raceAnims = animations[raceIdx];
            Race race = Race.values()[raceIdx];

            for (int stateIdx = 0; stateIdx < raceAnims.length; ++stateIdx) {
                // With Spine, each state gets its own player on the same building asset; only
                // CAPTURING plays the named capture animation, looped.
                if (BuildConfig.useSpineAnimations) {
                    SpineAnimationPlayer spine = new SpineAnimationPlayer();
                    AtlasRegistry.SpriteAsset sheet =
                            AtlasRegistry.buildingAssetFor(2, race);
                    if (stateIdx == UnitState.CAPTURING.ordinal()) {
                        try {
                            spine.play(
                                    AtlasRegistry.atlasFor(sheet),
                                    AtlasRegistry.spriteFor(sheet),
                                    -1,
                                    AtlasRegistry.AnimationState.CAPTURE.name,
                                    true);
                        } catch (Exception e) {
                            // A failure to start the capture animation is printed, and the player
                            // is still stored, so every slot of the row is set.
                            e.printStackTrace();
                        }
                    } else {
                        spine.play(
                                AtlasRegistry.atlasFor(sheet),
                                AtlasRegistry.spriteFor(sheet),
                                -1);
                    }
                    raceAnims[stateIdx] = spine;
                } else {
                    raceAnims[stateIdx] = new AnimPlayer();
                }
            }
        }
    }

    private AnimPlayer getAnimation(Race race, UnitState state) {
        return animations[race.ordinal()][state.ordinal()];
    }

    /**
     * Every state of race 3 is reset and bound to the same sprite, then each state starts its own
     * frame sequence.
     */
    private void applyFramesType3(Animation anim) {
        AnimPlayer[] states = animations[3];

        for (AnimPlayer animPlayer : states) {
            animPlayer.reset();
            animPlayer.setAnimSet(anim);
        }

        states[UnitState.NONE.ordinal()].startSequence(31);
        states[UnitState.CONSTRUCTING.ordinal()].startSequence(32);
        states[UnitState.CAPTURING.ordinal()].startSequence(33);
        states[UnitState.OPENING.ordinal()].startSequence(35);
        states[UnitState.OPEN.ordinal()].startSequence(36);
        states[UnitState.CLOSING.ordinal()].startSequence(37);
        states[UnitState.HARBOR.ordinal()].startSequence(34);
    }

    /**
     * Same as for race 3, but NONE and CONSTRUCTING swap sequences: NONE starts 32 here and 31
     * there.
     */
    private void applyFramesType1(Animation anim) {
        AnimPlayer[] states = animations[1];

        for (AnimPlayer animPlayer : states) {
            animPlayer.reset();
            animPlayer.setAnimSet(anim);
        }

        states[UnitState.NONE.ordinal()].startSequence(32);
        states[UnitState.CONSTRUCTING.ordinal()].startSequence(31);
        states[UnitState.CAPTURING.ordinal()].startSequence(33);
        states[UnitState.OPENING.ordinal()].startSequence(35);
        states[UnitState.OPEN.ordinal()].startSequence(36);
        states[UnitState.CLOSING.ordinal()].startSequence(37);
        states[UnitState.HARBOR.ordinal()].startSequence(34);
    }

    /**
     * Race 2 uses its own range of sequences, for example 41 for NONE.
     */
    private void applyFramesType2(Animation anim) {
        AnimPlayer[] states = animations[2];

        for (AnimPlayer animPlayer : states) {
            animPlayer.reset();
            animPlayer.setAnimSet(anim);
        }

        states[UnitState.NONE.ordinal()].startSequence(41);
        states[UnitState.CONSTRUCTING.ordinal()].startSequence(46);
        states[UnitState.CAPTURING.ordinal()].startSequence(47);
        states[UnitState.OPENING.ordinal()].startSequence(42);
        states[UnitState.OPEN.ordinal()].startSequence(43);
        states[UnitState.CLOSING.ordinal()].startSequence(44);
        states[UnitState.HARBOR.ordinal()].startSequence(45);
    }

    /**
     * Spine builds return at once because the constructor already started those players. Otherwise
     * this must run before drawing, as the constructor leaves plain players without an animation
     * set.
     */
    public void loadResources() {
        UiFactory uiFactory = UiFactory.getInstance();
        if (BuildConfig.useSpineAnimations)
            return;
        for (int race = 1; race <= 3; race++) {
            Animation raceAnimation = uiFactory.session.unitResources.getUnitSprite(Race.get(race));
            switch (race) {
                case 1:
                    applyFramesType1(raceAnimation);
                    break;
                case 2:
                    applyFramesType2(raceAnimation);
                    break;
                case 3:
                    applyFramesType3(raceAnimation);
                    break;
            }
        }
    }

    public AnimPlayer getIdleAnimation(Race race) {
        return getAnimation(race, UnitState.NONE);
    }

    public AnimPlayer getHarborAnimation(Race race) {
        return getAnimation(race, UnitState.HARBOR);
    }

    /**
     * Restarts the door animation of the current player's race, but only when it is this player's
     * turn and the cursor cell is empty and owned. Otherwise it restarts the closing animation for
     * the previous cursor cell.
     */
    public void updateDoorState(Game game) {
        BoardPosition cursor = game.cursor;
        BoardPosition last = game.lastCursor;
        Race race = game.getCurrentPlayer().race;

        Tile city = game.getCellForCoord(cursor);
        AnimPlayer[] states = animations[race.ordinal()];

        boolean myTurn = game.isMyTurn()
                && !game.hasUnitAt(cursor)
                && game.isCellCurrentPlayer(city);

        if (myTurn) {
            // Only cells of terrain id 2 have doors; other own cells return without touching
            // either flag.
            if (city.terrain.id != 2) {
                return;
            }

            // Sapiens always replay OPENING and never use the OPEN loop, unlike the other races.
            if (race == Race.Sapiens) {
                states[UnitState.OPENING.ordinal()].restart();
            } else if (doorOpenPending) {
                states[UnitState.OPEN.ordinal()].restart();
            } else {
                states[UnitState.OPENING.ordinal()].restart();
                doorFullyOpen = false;
            }

            // The sound plays only for a fresh opening, not when a pending open switches to the
            // OPEN loop.
            if (!doorOpenPending) {
                UiFactory.getInstance().session.resources.playSound("sfx/generic_base_door.wav");
            }

            doorOpenPending = false;
        } else {
            // Closing plays only if the cell the cursor left is empty, owned by the current player
            // and of terrain id 2.
            Tile lastCity = game.getCellForCoord(last);
            if (!game.hasUnitAt(last) && game.isCellCurrentPlayer(lastCity)
                    && lastCity.terrain.id == 2) {
                states[UnitState.CLOSING.ordinal()].restart();
            }
        }
    }

    /**
     * Advances every state of races 1 to 3, including ones not on screen, so each keeps its own
     * timing.
     */
    public void update(int deltaTime) {
        for (int raceIdx = 1; raceIdx <= 3; ++raceIdx) {
            AnimPlayer[] states = animations[raceIdx];

            for (AnimPlayer animPlayer : states) {
                animPlayer.update(deltaTime);
            }
        }
    }

    /**
     * The paint colour is swapped only when it differs from the requested one, and is put back at
     * the end.
     */
    public void drawCell(Game game, CanvasGraphics graphics,
                         Tile cell, float x, float y, int color) {
        BoardPosition cursor = game.cursor;
        BoardPosition lastBaseCursor = game.lastBaseCursor;

        UnitState indicator = game.getCellIndicator(cell);
        BoardUnit unitAtPosition = game.findSurfaceUnit(cell.position);

        int oldColor = graphics.getPaintArgb();
        if (oldColor != color) {
            graphics.setPaintArgb(color);
        }

        short baseUnitPlayer = cell.owner;
        // A valid owner index draws that owner's base; otherwise the unit or the fallback frame
        // branches below handle the cell.
        if (baseUnitPlayer >= 0 && baseUnitPlayer < game.gamePlayers.length) {
            // While a unit is constructing on the cell, the unit's owner decides the race that is
            // drawn.
            if (unitAtPosition != null && indicator == UnitState.CONSTRUCTING) {
                baseUnitPlayer = unitAtPosition.owner;
            }

            Race race = game.gamePlayers[baseUnitPlayer].race;
            if (game.gamePlayers[baseUnitPlayer].seat == GamePlayer.Seat.CLOSED
                    || !race.isValid()) {
                if (GameCanvas.isEmulator()) {
                    throw new RuntimeException();
                }
                return;
            }

            // City type 8 shows the harbor frame when idle
            UnitState activeIndicator = indicator;
            if (cell.terrain.id == 8 && indicator == UnitState.NONE) {
                activeIndicator = UnitState.HARBOR;
            }

            AnimPlayer animation = animations[race.ordinal()][activeIndicator.ordinal()];
            // The owner's unit resources are refreshed before drawing, so the frame uses that
            // player's resources.
            game.refreshUnitResources(baseUnitPlayer);
            animation.draw(graphics, x, y, 0);

            // In TAKE_ACTION mode, a door overlay is drawn on top of the base frame just drawn.
            if (game.getNavigationMode() == AccessMode.TAKE_ACTION) {
                if (game.isMyTurn() && !game.hasUnitAt(cursor)
                        && game.isCellCurrentPlayer(cell) && cursor.isOnCity(cell)) {
                    if (cell.terrain.id == 2) {
                        if (race == Race.Sapiens) {
                            animations[race.ordinal()][UnitState.OPENING.ordinal()]
                                    .draw(graphics, x, y, 0);
                        } else if (race == Race.Titans || race == Race.Khraleans) {
                            // For example, on a 10-frame OPENING, once the frame index reaches 9
                            // the branch below fires, and later draws use OPEN.
                            UnitState stateToRender = doorFullyOpen
                                    ? UnitState.OPEN : UnitState.OPENING;
                            AnimPlayer openingAnimation =
                                    animations[race.ordinal()][stateToRender.ordinal()];
                            openingAnimation.draw(graphics, x, y, 0);
                            if (!doorFullyOpen && openingAnimation.getCurrentFrameIndex()
                                    >= openingAnimation.getFrameNumber() - 1) {
                                // This call runs while doorOpenPending is still false, so it takes
                                // the fresh-opening branch. Only afterwards are both flags set,
                                // which makes the next draws use OPEN and the next updateDoorState
                                // restart OPEN without the sound.
                                updateDoorState(game);
                                doorOpenPending = true;
                                doorFullyOpen = true;
                            }
                        }
                    }
                } else if (!game.hasUnitAt(lastBaseCursor)
                        && game.isCursorOwned(lastBaseCursor)
                        && lastBaseCursor.isOnCity(cell) && cell.terrain.id == 2) {
                    animations[race.ordinal()][UnitState.CLOSING.ordinal()]
                            .draw(graphics, x, y, 0);
                }
            }
        } else if (unitAtPosition != null && indicator != UnitState.NONE) {
            // With no valid owner, a surface unit showing a non-NONE state picks the row by the
            // unit's own race.
            AnimPlayer unitAnimation = animations[unitAtPosition.unit.race.ordinal()][indicator.ordinal()];
            game.refreshUnitResources(unitAtPosition.owner);
            unitAnimation.draw(graphics, x, y, 0);
        } else {
            // Cells with neither a valid owner nor an active unit state get the shared frame9
            // sprite.
            UiFactory.getInstance().session.resources.frame9Sprite.draw(graphics, x, y, 0);
        }

        if (oldColor != color) {
            graphics.setPaintArgb(oldColor);
        }
    }
}
