/*
 * Turns board taps and menu choices into game actions for the player whose turn it is.
 * computeActionsForUnit and tryBuildAction fill availableActions and the board's reach and target
 * lists for the unit under the cursor. performAction and the tap handlers read those lists and
 * build Action objects. executeAction starts each Action and passes it to addAction, which records
 * it in game.actionsInTurn. addAction also keeps the undoable flags and unusedCounter groups that
 * the undo methods read back. Because the tap and attack checks consult availableActions and the
 * board lists, the unit's actions must be computed before a tap is handled.
 */
package calnenix.game.session;

import java.util.ArrayList;

import calnenix.CalneNixCanvas;
import calnenix.GameAssets;
import calnenix.action.Action;
import calnenix.action.Action.ActionType;
import calnenix.ability.effect.DetonationEffect;
import calnenix.city.view.GameMap;
import calnenix.city.view.Tile;
import calnenix.ai.bot.Mission;
import calnenix.audio.UiFactory;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.ingame.InGameActionMenuScene;
import calnenix.scene.ingame.unitbuilder.InGameBuildUnitScene;
import calnenix.scene.ingame.unitbuilder.UnitBuilderPanel;
import app.GameCanvas;
import app.scene.SceneManager;
import tbs.scene.sprite.DrawableSprite;

public class ActionPlanner {

    /**
     * The action mode picked from the menu and waiting for a target tap. executeAction and
     * cancelSelection reset it to NONE.
     */
    public ActionType selectedAction = ActionType.NONE;

    /**
     * Action types offered for the current selection, in menu order. computeActionsForUnit
     * rebuilds the list and tryBuildAction appends to it. canAttackTarget and canTransformTarget
     * require the matching type to be present.
     */
    public ArrayList<ActionType> availableActions = new ArrayList<ActionType>();

    /**
     * Unit that the menu and the actions work on. It stays null when the cursor cell holds no
     * unit, and showActionsOrMenu then offers building instead of a menu.
     */
    public BoardUnit selectedUnit = null;

    /**
     * Set to the first attack target by computeActionsForUnit, or to the tapped target while
     * awaitingConfirm holds.
     */
    public BoardUnit targetUnit = null;

    /**
     * While true, tryAttackOrTransform queues a message instead of acting, and canSelectAction
     * reports false.
     */
    public boolean awaitingConfirm = false;

    public boolean popupOpen = false;

    /**
     * Toggled through setEnabled, suspend and resume, and read by isInputDisabled and
     * canSelectAction.
     */
    private boolean enabled = true;

    public final CalneNixCanvas canvas;

    public final GameAssets resources;

    final Game game;

    /**
     * The scene manager's canvas must be a CalneNixCanvas, or the cast throws ClassCastException.
     */
    public ActionPlanner(Game game) {
        this.canvas = (CalneNixCanvas) SceneManager.getCanvas();
        this.resources = this.canvas.resources;
        this.game = game;
    }

    /**
     * Tests occupancy only. The unit may belong to any player.
     */
    private boolean isTargetable(BoardPosition unitPosition) {
        return this.game.hasUnitAt(unitPosition);
    }

    private void refreshView() {
        this.game.clearSelection();
    }

    /**
     * Prints only on the emulator and only when the turn holds at least one recorded action.
     */
    private void logActions(String caption) {
        if (GameCanvas.isEmulator() && !this.game.actionsInTurn.isEmpty()) {
            System.out.println(caption + " - actionsInTurn: " + this.game.actionsInTurn.size());
            for (Action a : this.game.actionsInTurn) {
                System.out.println("  " + a + " on Unit: " + a.getActingUnit(this.game));
            }
        }
    }

    /**
     * With emptyCell set, the selection is cleared and the cursor is lifted to the surface before
     * the cell is checked. BUILD is offered only on a tile the current player owns whose terrain
     * can build, and only when the layers it uses are not full. On surface-only terrain a surface
     * unit blocks it. Other terrain is blocked only when both surface and underneath hold a unit.
     * For example, a surface unit above an empty underneath still leaves BUILD available there.
     */
    private void tryBuildAction(boolean emptyCell) {
        if (emptyCell) {
            this.refreshView();
            // for empty terrain, move the cursor to the surface level
            this.game.cursor = this.game.cursor.surface();
            this.game.cursorVisible = true;
        }
        // check if the build option is available for the selected unit/cell
        Tile tile = this.game.getCellForCoord(this.game.cursor);
        if (tile != null && this.game.isCellCurrentPlayer(tile) && tile.terrain.canBuild()) {
            if (tile.terrain.buildsSurfaceOnly()) {
                if (this.isTargetable(this.game.cursor.surface())) {
                    return;
                }
            } else {
                if (this.isTargetable(this.game.cursor.surface()) && this.isTargetable(this.game.cursor.underneath())) {
                    return;
                }
            }
            this.game.selectedUnitCoord = game.cursor;
            this.availableActions.add(ActionType.BUILD);
            // Stay is offered only for an empty cell. When a unit is selected,
            // computeActionsForUnit has already added it.
            if (emptyCell) {
                this.availableActions.add(ActionType.MENU_STAY);
            }
        }
    }

    /**
     * Depends on computeActionsForUnit having added ATTACK and filled board.attackTargets.
     * isActionAllowed is evaluated after the cheaper checks, so its tutorial message appears only
     * when everything before it passed.
     */
    private boolean canAttackTarget(BoardUnit attacker, BoardUnit target) {
        return attacker != null && target != null
                && isControllable(attacker)
                && this.availableActions.contains(ActionType.ATTACK)
                && isActionAllowed(ActionType.ATTACK, attacker)
                && !game.isCurrentTeamUnit(target) && this.game.board.attackTargets.containsCoord(target.position);
    }

    /**
     * Outside tutorials every action passes. Inside one, the mission state can refuse an action,
     * and a refusal queues a message each time it is checked.
     */
    private boolean isActionAllowed(ActionType actionType, BoardUnit unit) {
        if (this.game.isTutorial()) {
            if (!this.game.missionState.allowsAction(actionType, unit)) {
                MessageOverlay.enqueueDefault(getText(455));
                return false;
            }
        }
        return true;
    }

    private boolean isAccessible(BoardUnit unit) {
        return this.game.isOwnedByCurrent(unit);
    }

    /**
     * A unit is controllable when it is non-null, owned by the current player and ready.
     */
    private boolean isControllable(BoardUnit unit) {
        return unit != null && this.isAccessible(unit) && unit.isReady();
    }

    /**
     * Only single-player missions restrict the cursor. A mission target takes precedence, then a
     * mission-selected unit's position, and with neither any cell is valid. For example, with
     * target (3,4) set, a cursor at (3,5) fails even if the mission also names a unit.
     */
    private boolean isSelectionValid() {
        if (this.game.isSinglePlayerMode()) {
            Mission m = this.game.missionState;
            BoardPosition target = m.target;
            BoardUnit selectedUnit = m.selectedUnit;
            if (target != null) {
                return this.game.cursor.equals(target);
            } else if (selectedUnit != null) {
                return this.game.cursor.equals(selectedUnit.position);
            }
        }
        return true;
    }

    /**
     * Removes from the end of actionsInTurn. On an empty list ArrayList.remove(-1) throws, so
     * callers check for an action first.
     */
    private Action popLastAction() {
        ArrayList<Action> actions = this.game.actionsInTurn;
        return actions.remove(actions.size() - 1);
    }

    private void updateActionMenu() {
        this.getMenuScene().setActions(this.selectedUnit, this.availableActions);
    }

    /**
     * Pending actions are finalized first so that nothing is still running while it is undone.
     * Every action is then flagged undoable, and the loop itself does not read the flag. Actions
     * are undone newest first, and the first undo that fails stops the loop, leaves the older
     * actions in place and marks the game for reload. The game is paused afterwards.
     */
    public void undoAllActions() {
        this.clearPendingActions();
        for (Action ai : this.game.actionsInTurn) {
            ai.undoable = true;
        }
        while (this.game.actionsInTurn.size() > 0) {
            Action a = this.popLastAction();
            if (!a.undo(this.game)) {
                this.logActions("undoAllActions FAILED when undoAction(" + a.type + ")");
                this.game.reloadRequired = true;
                break;
            }
        }
        this.game.paused = true;
        this.game.clearSelection();
        this.game.gameUi.refresh();
    }

    /**
     * Only the newest action is considered, and only when it is flagged undoable. The selection is
     * cleared and the menu hidden whether or not anything was undone.
     */
    public boolean undoLastAction() {
        boolean undone = false;
        Action a = this.game.getLastAction();
        // The action is popped before undo runs, so it leaves the list even when undo returns
        // false. In that case the method reports false.
        if (a != null && a.undoable) {
            this.popLastAction();
            if (a.undo(this.game)) {
                undone = true;
                this.logActions("AFTER undoLastAction(" + a.type + ")");
            }
        }
        this.refreshAfterAction();
        return undone;
    }

    /**
     * Removes and undoes the trailing run of actions that share the newest action's unusedCounter.
     * For example, counters [0, 1, 1] lose both 1s and keep the 0. Unlike undoLastAction, it
     * ignores the undoable flag and goes on even when an undo returns false.
     */
    public void undoTurn() {
        Action firstAction = this.game.getLastAction();
        if (firstAction == null) return;
        final int unusedCounter = firstAction.unusedCounter;
        while (true) {
            Action lastAction = this.game.getLastAction();
            if (lastAction == null
                    || lastAction.unusedCounter != unusedCounter) {
                break;
            }
            this.popLastAction();
            if (lastAction.undo(this.game)) {
                this.logActions("AFTER undoLastAction(" + firstAction.type + ")");
            }
        }
        this.refreshAfterAction();
        this.game.gameUi.refresh();
    }

    /**
     * Every recorded action has its running command cancelled and is then finalized. With force
     * set, each is also skipped first. clearPendingActions calls this without force before new
     * actions are recorded or started.
     */
    public void finalizeActions(boolean force) {
        for (Action ai : this.game.actionsInTurn) {
            ai.cancelRunningCommand(this.game);
            if (force) {
                ai.forceSkip(this.game);
            }
            ai.finalizeAction(this.game);
        }
        this.logActions("finalizeAllActions()");
        this.game.checkFinalizedAction();
    }

    /**
     * With anyAction true, any recorded action counts. Otherwise only the newest action's undoable
     * flag does.
     */
    public boolean hasUndoableAction(boolean anyAction) {
        return !this.game.actionsInTurn.isEmpty()
                && (anyAction
                || this.game.actionsInTurn.get(this.game.actionsInTurn.size() - 1).undoable);
    }

    public void showBuildScene(final boolean closeSubmenu) {
        this.getMenuScene().hide();
        this.resources.playSound("sfx/gui_build.wav");
        SceneManager.pushScene(new InGameBuildUnitScene(this.game, closeSubmenu));
    }

    /**
     * CAPTURE_TERRAIN is tried before MENU_STAY, and stay needs no entry in availableActions. The
     * first type whose checks pass decides the result. If its performAction fails, false is
     * returned without trying the other type.
     */
    public boolean tryCaptureOrStay(BoardPosition destinationCoord) {
        for (ActionType cs : new ActionType[]{ActionType.CAPTURE_TERRAIN, ActionType.MENU_STAY}) {
            if ((this.availableActions.contains(cs) || cs == ActionType.MENU_STAY)
                    && this.isActionAllowed(cs, this.game.findSelectableUnit(destinationCoord))
                    && this.game.isCellSelectable(destinationCoord)) {
                if (this.performAction(cs)) {
                    this.hideMenu();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Works only in TAKE_ACTION mode, on a visible cell with a valid cursor. A unit under the
     * cursor must belong to the player in turn by both positionInTurn and the turn player's
     * position. An empty cursor cell passes this check.
     */
    public boolean handleTap(BoardPosition coord) {
        if (!this.game.cursor.isValid() || !this.game.isCellVisible(coord)) {
            return false;
        }
        GameMap.AccessMode navigationMode = this.game.getNavigationMode();
        if (navigationMode != GameMap.AccessMode.TAKE_ACTION) {
            return false;
        }
        Tile cell = this.game.getCellForCoord(coord);
        BoardUnit selectedUnit = this.game.findUnitAt(this.game.cursor);
        if (selectedUnit != null && (selectedUnit.owner != this.game.positionInTurn
                || selectedUnit.owner != this.game.getCurrentTurnPlayer().position)) {
            return false;
        }
        // The tapped cell can hold a surface unit and one on the other layer. Both are passed on
        // so that attackOrChoose can ask which one to hit.
        BoardUnit targetUnit = this.game.findSurfaceUnit(coord);
        BoardUnit alternateUnit = this.game.findUnitAtAlternate(coord);
        ActionType currentAction = this.selectedAction;
        switch (currentAction) {
            case MOVE:
            case TELEPORT:
            case ATTACK:
            case TRANSFORM:
            case BURY:
            case RESURFACE:
                // A tap on the cursor's own cell uses findSurfaceUnit when the cursor is under,
                // otherwise findUnitAtAlternate, then falls back to capture or stay.
                if (this.game.cursor.sameCell(coord)) {
                    if (this.game.cursor.under) {
                        if (this.tryAttackOrTransform(selectedUnit, targetUnit, ActionType.ATTACK)) {
                            return true;
                        }
                    } else if (this.tryAttackOrTransform(selectedUnit, alternateUnit, ActionType.ATTACK)) {
                        return true;
                    }
                    if (this.tryCaptureOrStay(coord)) {
                        return true;
                    }
                } else {
                    if (this.attackOrChoose(selectedUnit, targetUnit, alternateUnit)) {
                        return true;
                    }
                    // For move-like modes a tap on another cell counts as handled even when no
                    // move takes place.
                    if (currentAction == ActionType.MOVE || currentAction == ActionType.TELEPORT) {
                        this.tryMoveOrAttack(selectedUnit, cell, currentAction);
                        return true;
                    }
                    return false;
                }
                break;
            case NONE:
                if (this.game.cursor.sameCell(coord)) {
                    if (this.game.cursor.under) {
                        if (this.tryAttackOrTransform(selectedUnit, targetUnit, ActionType.ATTACK)) {
                            return true;
                        }
                    } else if (this.tryAttackOrTransform(selectedUnit, alternateUnit, ActionType.ATTACK)) {
                        return true;
                    }
                    // In the first tutorial mission, tapping the unit's own cell does not capture
                    // or stay.
                    if (this.game.isTutorial() && this.game.missionState.index == 0) {
                        return false;
                    }
                    if (this.tryCaptureOrStay(coord)) {
                        return true;
                    }
                } else {
                    if (this.attackOrChoose(selectedUnit, targetUnit, alternateUnit)) {
                        return true;
                    }
                    // When no move applies, the tap may select another of the player's ready units
                    // on the tapped cell.
                    if (this.tryMoveOrAttack(selectedUnit, cell, ActionType.MOVE) || this.tryMoveToCursor(cell)) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Prefers a controllable unit on the given layer, then one underneath. An enemy or a unit that
     * is not ready yields null.
     */
    public BoardUnit findUnitAt(BoardPosition coord) {
        BoardUnit unit = this.game.findUnitAt(coord);
        if (this.isControllable(unit)) {
            return unit;
        }
        unit = this.game.findUnitAt(coord.underneath());
        if (this.isControllable(unit)) {
            return unit;
        }
        return null;
    }

    public boolean containsPoint(int px, int py) {
        return this.getMenuScene().isShown()
                && getMenuScene().contains(px, py);
    }

    /**
     * Fails for an invalid cursor unless the type is NONE, and fails when the tutorial refuses the
     * action. The menu entries UNDO, STAY, SWITCH_UNIT and BUILD are handled before any unit
     * lookup.
     */
    public boolean performAction(ActionType at) {
        // special action types:
        if (!this.game.cursor.isValid() && at != ActionType.NONE) {
            this.game.statusPanel.invalidate();
            return false;
        }
        if (!this.isActionAllowed(at, this.game.getCursorUnit())) {
            return false;
        }
        if (at == ActionType.MENU_UNDO) {
            return undoUntilEmpty();
        }
        if (at == ActionType.MENU_STAY) {
            this.refreshAfterAction();
            return true;
        }
        if (at == ActionType.MENU_SWITCH_UNIT) {
            // Flips the cursor to the other layer of the same cell and recomputes the menu for the
            // unit there.
            this.game.cursor = this.game.cursor.withUnder(!this.game.cursor.under);
            this.game.selectedUnitCoord = this.game.cursor;
            this.onSelectionChanged(true, null);
            return true;
        }
        if (at == ActionType.BUILD) {
            this.showBuildScene(true);
            this.refreshView();
            return true;
        }
        // The remaining types need a unit at the cursor that the current player owns. It need not
        // be ready.
        boolean reopenMenu = true;
        boolean success = false;
        BoardUnit selectedUnit = this.game.findUnitAt(this.game.cursor);
        if (this.isAccessible(selectedUnit)) {
            this.selectedAction = at;
            this.game.setSelectedCoord(this.game.cursor);
            MoveCalculator board = this.game.board;
            // Cleared here so that the reach of an earlier selection is not shown under the new
            // mode.
            board.reachable.clear();
            switch (this.selectedAction) {
                case MOVE:
                    board.resetSelection();
                    // MOVE and TELEPORT only mark the cells that can be reached and return true.
                    // The move itself happens on a later tap.
                    board.applyReach(selectedUnit, board.reachable, false);
                    DetonationEffect.addEffectsForTargets(this.selectedAction, this.game, board.reachable);
                    success = true;
                    break;
                case TELEPORT:
                    board.resetSelection();
                    board.collectMovable(selectedUnit, board.reachable);
                    DetonationEffect.addEffectsForTargets(this.selectedAction, this.game, board.reachable);
                    success = true;
                    break;
                case ATTACK:
                case TRANSFORM:
                    board.resetSelection();
                    // ATTACK collects its targets from the unit's reach. TRANSFORM refills
                    // supportTargets from the unit's own position.
                    HexList<BoardPosition> targets = this.selectedAction == ActionType.ATTACK ?
                            board.attackTargets : board.supportTargets;
                    if (this.selectedAction == ActionType.ATTACK) {
                        board.collectReachTiles(selectedUnit, targets);
                    } else {
                        board.refillReachable(selectedUnit, selectedUnit.position, targets);
                    }
                    // One possible target acts at once without the menu. For example, a single
                    // enemy in range is attacked immediately, while two are highlighted for a tap.
                    if (targets.size() == 1) {
                        Action action = new Action(this.selectedAction, this.game.selectedUnitCoord,
                                targets.get(0), Action.ActionSource.HUMAN, this.game);
                        success = this.executeAction(action);
                        reopenMenu = false;
                    } else {
                        DetonationEffect.addEffectsForTargets(this.selectedAction, this.game, targets);
                        success = true;
                    }
                    break;
                // Types without a target act at once with a null destination.
                default:
                    Action a = new Action(this.selectedAction, this.game.selectedUnitCoord,
                            null, Action.ActionSource.HUMAN, this.game);
                    success = this.executeAction(a);
                    reopenMenu = false;
                    break;
            }
            // When the menu reopens, STAY is appended once so the player can end the choice.
            if (reopenMenu) {
                if (!this.availableActions.contains(ActionType.MENU_STAY)) {
                    this.availableActions.add(ActionType.MENU_STAY);
                }
                this.showActionsOrMenu();
            }
        }
        this.game.statusPanel.invalidate();
        return success;
    }

    /**
     * Looks the string up by its index in the canvas translation table.
     */
    public String getText(int index) {
        return this.canvas.translation.get(index);
    }

    /**
     * Pending actions are finalized before the new one is recorded. The previous action stops
     * being undoable when it was made by another unit or either acting unit is null. An unfinished
     * previous action whose unit still has actions left is force-skipped when the unit changes, or
     * when one unit moves twice in a row.
     */
    public void addAction(final Action action) {
        this.clearPendingActions();
        final Action lastAction = this.game.getLastAction();
        if (lastAction != null) {
            final BoardUnit lastUnit = lastAction.getActingUnit(this.game);
            final BoardUnit unit = action.getActingUnit(this.game);
            if (lastUnit == null || unit == null || lastUnit != unit) {
                lastAction.undoable = false;
            }
            if (!lastAction.isAutoComplete() && lastUnit != null && lastUnit.getRemainingActions() > 0) {
                if (lastUnit != unit) {
                    lastAction.forceSkip(this.game);
                } else if (lastAction.type == ActionType.MOVE && action.type == ActionType.MOVE) {
                    lastAction.forceSkip(this.game);
                }
            }
        }
        // Undoability starts from the action type, and the next addAction call may clear it.
        action.undoable = action.type.undoable;
        if (this.game.actionsInTurn.size() > 0) {
            Action prevAction = this.game.actionsInTurn.get(this.game.actionsInTurn.size() - 1);
            final BoardUnit unit = action.getActingUnit(this.game);
            final BoardUnit lastUnit = prevAction.getActingUnit(this.game);
            // actions sharing the same counter are undone together by undoTurn()
            if (prevAction.type.instant
                    || (prevAction.skipped && !(unit != null && unit.equals(lastUnit)))) {
                action.unusedCounter = prevAction.unusedCounter + 1;
            } else {
                action.unusedCounter = prevAction.unusedCounter;
            }
        }
        this.game.actionsInTurn.add(action);
        this.logActions("addAction(" + action.type + ")");
    }

    /**
     * Leaves any pending mode and finalizes earlier actions before starting. For types with a
     * cooldown, the previous action is also force-skipped unless it completes by itself.
     */
    public boolean executeAction(final Action action) {
        this.selectedAction = ActionType.NONE;
        this.clearPendingActions();
        if (action.type.hasCooldown) {
            final Action lastAction = this.game.getLastAction();
            if (lastAction != null && !lastAction.isAutoComplete()) {
                lastAction.forceSkip(this.game);
            }
        }
        // The action is recorded only after start succeeds, so a failed start never enters
        // actionsInTurn.
        final boolean startSuccess = action.start(this.game, action.canAnimate(this.game));
        if (startSuccess) {
            this.addAction(action);
            // An action that has already finished recomputes the menu. Passing selectedUnit keeps
            // the menu open only while the same unit stays selected.
            if (action.getState() == Action.ActionState.EXECUTED || action.getState() == Action.ActionState.FINALIZED) {
                this.onSelectionChanged(true, this.selectedUnit);
            }
            if (action.type == ActionType.CAPTURE_TERRAIN) {
                final Tile cell = this.game.getCellForCoord(action.fromPosition);
                // Capturing a cell whose terrain id is 8 queues an extra message.
                if (cell.terrain.id == 8) {
                    MessageOverlay.enqueueDefault(this.getText(1496));
                }
            }
        } else {
            this.refreshView();
        }
        // When the action succeeds and the menu is hidden, the highlighted reach is removed.
        if (startSuccess && !this.isMenuShown()) {
            this.game.board.reachable.clear();
        }
        return startSuccess;
    }

    public void refreshAfterAction() {
        this.refreshView();
        this.hideMenu();
    }

    /**
     * A mode already picked counts as non-trivial. Otherwise any available action except undo and
     * stay does, so [MENU_STAY, MENU_UNDO] alone gives false.
     */
    public boolean hasNonTrivialActions() {
        boolean hasUsefulActions = (this.selectedAction != ActionType.NONE);
        if (!hasUsefulActions) {
            for (ActionType actionType : this.availableActions) {
                if (actionType != ActionType.MENU_UNDO && actionType != ActionType.MENU_STAY) {
                    return true;
                }
            }
        }
        return hasUsefulActions;
    }

    /**
     * Handles a tap on the cursor cell. Tapping the same occupied cell again with the menu open
     * closes it. On a revealed cell the menu is rebuilt and shown, and the method returns unless
     * the unit is controllable and belongs to the viewing player. That player is the logged player
     * in live games and the turn player otherwise. Cells that hold no unit hide the menu.
     */
    public void onUnitTapped() {
        this.game.viewportFollowsCursor = true;
        BoardUnit unit;
        if (this.isTargetable(this.game.cursor)) {
            // close the menu if it is shown and the cursor hasn't moved
            if (this.isMenuShown() && !this.game.cursorMoved) {
                this.game.board.resetSelection();
                this.hideMenu();
                return;
            }
            if (this.game.visibility.isRevealed(this.game.cursor)) {
                if (this.game.cursorMoved && this.selectedAction == ActionType.NONE) {
                    this.game.clearSelection();
                }
                // skip processing actions if not in take action mode
                if (this.game.getNavigationMode() == GameMap.AccessMode.TAKE_ACTION) {
                    this.computeActionsForUnit();
                    this.tryBuildAction(false);
                } else {
                    this.selectedUnit = this.game.getUnitAtIfVisible(this.game.cursor);
                }
                this.showActionsOrMenu();
                GamePlayer currentPlayer = this.game.isLiveGame() ? this.game.getLoggedPlayer() : this.game.getCurrentTurnPlayer();
                if (!this.isControllable(this.selectedUnit)
                        || (currentPlayer != null && this.selectedUnit.owner != currentPlayer.position)) {
                    return;
                }
            }
        } else {
            this.hideMenu();
        }
        if (this.game.getNavigationMode() == GameMap.AccessMode.VIEW_ONLY) {
            return; // do nothing in view only mode
        }
        // From here the tap is treated as a selection or as the target of the current mode.
        // findUnitAt returns only ready units of the current player.
        unit = this.findUnitAt(this.game.cursor);
        boolean selectionValid = this.isSelectionValid();
        ActionType actionType = this.getSelectedAction();
        MoveCalculator board = this.game.board;
        if (actionType == ActionType.NONE) {
            if (selectionValid) {
                this.game.selectedUnitCoord = unit != null ? unit.position : BoardPosition.INVALID;
                this.selectNextUnit();
                if (!this.showActionsOrMenu() && unit != null) {
                    if (!this.isAccessible(unit)
                            && !this.game.cursorMoved && this.game.visibility.isRevealed(this.game.cursor)) {
                        this.showBuildScene(false);
                    } else {
                        this.selectedUnit = this.game.getUnitAtIfVisible(this.game.cursor);
                        this.showActionsOrMenu();
                    }
                }
                // In single-player missions, a script waiting for this cell is advanced.
                if (!this.game.selectedUnitCoord.equals(BoardPosition.INVALID) && this.game.isSinglePlayerMode()) {
                    if (this.game.missionState.getScript().isWaitingFor(this.game.selectedUnitCoord)) {
                        this.game.missionState.getScript().advance();
                    }
                }
            }
        } else if (actionType == ActionType.MOVE && ((board.reachable.containsCoord(this.game.cursor)
                && unit != null && !unit.position.equals(this.game.selectedUnitCoord)
                && unit.position.under == this.game.selectedUnitCoord.under)
                || (!board.reachable.containsCoord(this.game.cursor) && unit != null))) {
            if (selectionValid && !this.game.isAttackSelected()) {
                this.refreshView();
                this.selectNextUnit();
                this.showActionsOrMenu();
            }
        } else if (this.game.cursor.isValid() && this.game.isCellVisible(this.game.cursor)) {
            final BoardUnit attacker = this.game.findUnitAt(this.game.selectedUnitCoord);
            final BoardUnit target = this.game.findSurfaceUnit(this.game.cursor);
            boolean validAction = false;
            if (actionType == ActionType.ATTACK || actionType == ActionType.TRANSFORM) {
                validAction = this.tryAttackOrTransform(attacker, target, actionType);
            } else if (actionType == ActionType.MOVE || actionType == ActionType.TELEPORT) {
                validAction = this.tryMoveOrAttack(attacker, this.game.getCellForCoord(this.game.cursor), actionType);
            }
            if (!validAction) {
                this.refreshView();
            }
        }
    }

    /**
     * Rebuilds the menu for the cursor cell. A controllable unit is preferred. Otherwise any
     * visible unit at the cursor is selected, so foreign units can be inspected with an empty
     * list. A missing or dead unit clears selectedUnitCoord, and a unit not owned by the turn
     * player gets no actions.
     */
    public void computeActionsForUnit() {
        MoveCalculator board = this.game.board;
        board.resetSelection();
        this.availableActions.clear();
        this.selectedUnit = this.findUnitAt(this.game.cursor);
        if (this.selectedUnit == null) {
            this.selectedUnit = this.game.getUnitAtIfVisible(this.game.cursor);
        }
        if (this.selectedUnit == null || this.selectedUnit.getHealth() <= 0) {
            this.game.selectedUnitCoord = BoardPosition.INVALID;
            return;
        }
        if (this.game.getCurrentTurnPlayer().equals(GamePlayer.INVALID)
                || this.selectedUnit.owner != this.game.getCurrentTurnPlayer().position) {
            return;
        }
        BoardPosition unitPos = this.selectedUnit.position;
        if (this.selectedUnit.owner == this.game.positionInTurn) {
            if (this.selectedUnit.canMove(this.game)) {
                // The unit's own cell is added to the reach so that tapping it again stays in
                // place.
                board.applyReach(this.selectedUnit, board.reachable, true);
                board.reachable.add(this.selectedUnit.position);
                this.availableActions.add(ActionType.MOVE);
            }
            if (this.selectedUnit.canTeleport(this.game)) {
                availableActions.add(ActionType.TELEPORT);
            }
            if (this.selectedUnit.canCaptureTerrain(this.game, true)) {
                this.availableActions.add(ActionType.CAPTURE_TERRAIN);
            }
            if (this.selectedUnit.canAttack(this.game)) {
                board.collectReachTiles(this.selectedUnit, board.attackTargets);
                if (board.attackTargets.size() > 0) {
                    this.availableActions.add(ActionType.ATTACK);
                    this.targetUnit = this.game.findUnitAt(board.attackTargets.get(0));
                } else {
                    this.targetUnit = null;
                }
            }
            if (this.selectedUnit.canTransform(this.game)) {
                board.collectSelfReach(this.selectedUnit, board.supportTargets);
                if (board.supportTargets.size() > 0) {
                    this.availableActions.add(ActionType.TRANSFORM);
                }
            }
            if (this.selectedUnit.canBury(this.game)) {
                this.availableActions.add(ActionType.BURY);
            }
            if (this.selectedUnit.canResurface(this.game)) {
                this.availableActions.add(ActionType.RESURFACE);
            }
            for (ActionType actionType : ActionType.ABILITY_TYPES) {
                if (this.selectedUnit.canPerform(actionType, this.game, true)) {
                    board.collectAbilityTargets(this.selectedUnit, actionType, board.abilityTargets);
                    this.availableActions.add(actionType);
                }
            }
            if (this.selectedUnit.canRepair(this.game)) {
                this.availableActions.add(ActionType.REPAIR);
            }
            // SWITCH_UNIT appears only when the other layer of the same cell holds a movable unit
            // the current player owns.
            if (unitPos.under) {
                BoardUnit surfaceUnit = this.game.findSurfaceUnit(unitPos);
                if (surfaceUnit != null && surfaceUnit.canMove(this.game) && this.isAccessible(surfaceUnit)) {
                    this.availableActions.add(ActionType.MENU_SWITCH_UNIT);
                }
            } else {
                BoardUnit underUnit = this.game.findUnitAtAlternate(unitPos);
                if (underUnit != null && underUnit.canMove(this.game) && this.isAccessible(underUnit)) {
                    this.availableActions.add(ActionType.MENU_SWITCH_UNIT);
                }
            }
            this.availableActions.add(ActionType.MENU_STAY);

            // Undo is offered only for the unit that made the newest undoable action. If REPAIR is
            // also present, STAY is removed to make room.
            if (this.hasUndoableAction(false) && this.selectedUnit == this.game.getLastAction().getActingUnit(this.game)) {
                this.availableActions.add(ActionType.MENU_UNDO);
                if (this.availableActions.contains(ActionType.REPAIR)) {
                    this.availableActions.remove(ActionType.MENU_STAY);
                }
            }
            if (GameCanvas.isEmulator()) {
                System.out.println("selectedUnit:" + this.selectedUnit + "\n  has " + this.availableActions.size() + " actions:" + this.availableActions);
            }
        }
    }

    /**
     * Prefers the controllable unit from getVisibleSurfaceUnit and moves the cursor to the surface.
     * Otherwise it tries getVisibleUnderUnit and moves the cursor underneath. With neither, the cell
     * is treated as empty and only building is offered.
     */
    public void selectNextUnit() {
        boolean unitMoved = false;
        this.selectedUnit = this.game.getVisibleSurfaceUnit(this.game.cursor);
        if (this.isControllable(this.selectedUnit)) {
            this.game.cursor = this.game.cursor.surface();
        } else {
            this.selectedUnit = this.game.getVisibleUnderUnit(this.game.cursor);
            if (!this.isControllable(this.selectedUnit)) {
                unitMoved = true;
            } else {
                this.game.cursor = this.game.cursor.underneath();
            }
        }
        if (unitMoved) {
            this.tryBuildAction(true);
        } else {
            // The cursor has already been moved to the chosen unit's layer, so
            // computeActionsForUnit picks that unit first.
            this.computeActionsForUnit();
            this.tryBuildAction(false);
        }
    }

    /**
     * The menu is shown only when there is something beyond undo or stay, and only if targetUnit
     * is null or is the unit now selected. Otherwise the menu is hidden when hideOnEmpty is set.
     */
    public void onSelectionChanged(boolean hideOnEmpty, BoardUnit targetUnit) {
        this.computeActionsForUnit();
        if (this.hasNonTrivialActions() && (targetUnit == null || targetUnit == this.selectedUnit)) {
            this.showActionsOrMenu();
        } else if (hideOnEmpty) {
            this.hideMenu();
        }
    }

    public boolean isMenuShown() {
        return this.getMenuScene().isShown();
    }

    /**
     * Looks for a unit on the tapped cell's own layer, then on the other layer. If that unit is
     * the current player's and ready, it is selected by replaying a tap on its cell.
     */
    private boolean tryMoveToCursor(Tile destination) {
        BoardUnit destUnit = this.game.findUnitAt(destination.position);
        if (destUnit == null) {
            destUnit = this.game.findUnitAtAlternate(destination.position);
        }
        if (destUnit != null && this.isAccessible(destUnit) && destUnit.isReady()) {
            this.refreshView();
            this.game.selectCursor(destination.position);
            this.onUnitTapped();
            return true;
        }
        return false;
    }

    /**
     * Mirrors canAttackTarget for TRANSFORM. The target must not be owned by the current player
     * and must lie in board.supportTargets.
     */
    private boolean canTransformTarget(BoardUnit unit, BoardUnit target) {
        return unit != null && target != null
                && isControllable(unit)
                && this.availableActions.contains(ActionType.TRANSFORM)
                && isActionAllowed(ActionType.TRANSFORM, unit)
                && !this.game.isOwnedByCurrent(target) && this.game.board.supportTargets.containsCoord(target.position);
    }

    private boolean tryAttackOrTransform(BoardUnit unit, BoardUnit target, ActionType actionType) {
        boolean canAttem = (actionType == ActionType.ATTACK && this.canAttackTarget(unit, target))
                ||
                (actionType == ActionType.TRANSFORM && this.canTransformTarget(unit, target));
        if (canAttem) {
            // While a confirmation is pending, a valid target is only recorded and a message is
            // queued. No action starts.
            if (this.awaitingConfirm && this.game.board.attackTargets.containsCoord(target.position)) {
                this.targetUnit = target;
                MessageOverlay.enqueueDefault(this.getText(1905));
                return true;
            }
            Action action = new Action(actionType, unit.position, target.position,
                    Action.ActionSource.HUMAN, this.game);
            return executeAction(action);
        }
        return false;
    }

    public boolean hideMenu() {
        return this.getMenuScene().hide();
    }

    /**
     * The destination is mapped to the unit's own layer and must be in the reach and unoccupied on
     * that layer. True is returned once an action is built, whatever executeAction reports.
     */
    private boolean tryMoveOrAttack(BoardUnit unit, Tile destination, ActionType type) {
        if (!this.isControllable(unit)) {
            return false;
        }
        BoardPosition pos = destination.position
                .withUnder(unit.position.under);
        if (this.game.board.reachable.containsCoord(destination.position) &&
                this.isActionAllowed(type, unit) && !this.isTargetable(pos)) {
            Action action = new Action(type, unit.position, pos,
                    Action.ActionSource.HUMAN, this.game);
            this.executeAction(action);
            return true;
        }
        // An underground MOVE toward a cell with a unit on the other layer shows a message
        // instead. The tap still counts as handled.
        if (type == ActionType.MOVE && unit.position.under && this.game.hasUnitAtAlternate(destination.position) && !this.game.isCurrentTeamUnit(unit)) {
            this.refreshView();
            MessageOverlay.enqueueDefault(this.getText(542));
            return true;
        }
        return false;
    }

    public void clearPendingActions() {
        this.finalizeActions(false);
    }

    /**
     * Returns the first ability type, in ABILITY_TYPES order, that is available. If none is, it
     * returns NONE.
     */
    public ActionType firstAvailableAction() {
        for (ActionType at : ActionType.ABILITY_TYPES) {
            if (this.availableActions.contains(at)) {
                return at;
            }
        }
        return ActionType.NONE;
    }

    public InGameActionMenuScene getMenuScene() {
        return this.game.inGameScene.actionMenu;
    }

    public ActionType getSelectedAction() {
        return this.selectedAction;
    }

    /**
     * Besides finalizing and clearing the selection, this flags every recorded action as not
     * undoable, which removes undo from later menus.
     */
    public void clearActionFlags() {
        this.clearPendingActions();
        this.game.clearSelection();
        for (Action ai : this.game.actionsInTurn) {
            ai.undoable = false;
        }
    }

    /**
     * Each pass repairs every controllable unit that can repair, starting each action without
     * animation, finalizing it and recording it. The unit count is read once per pass. Another
     * pass runs when a repaired unit is still ready afterwards. All repairs become non-undoable at
     * the end.
     */
    public void repairAllUnits() {
        boolean firstRound = true;
        while (firstRound) {
            this.clearPendingActions();
            final HexList<BoardUnit> units = this.game.getUnits();
            int unitCount = units.size();
            firstRound = false;
            for (int i = 0; i < unitCount; i++) {
                BoardUnit unit = units.get(i);
                if (this.isControllable(unit) && unit.canRepair(this.game)) {
                    Action action = new Action(ActionType.REPAIR, unit.position,
                            null, Action.ActionSource.HUMAN, this.game);
                    // Repairs made during the player's own turn are recorded with the BOT source.
                    if (this.game.isOwnTurn()) {
                        action.source = Action.ActionSource.BOT;
                    }
                    boolean startSuccess = action.start(this.game, false);
                    if (startSuccess) {
                        this.game.canExecuteAction(action);
                        action.finalizeAction(this.game);
                        this.addAction(action);
                        firstRound |= unit.isReady(); // repeat process if we still have ready units
                    }
                }
            }
        }
        this.clearActionFlags();
    }

    public void cancelSelection() {
        this.game.board.resetSelection();
        this.availableActions.clear();
        this.selectedAction = ActionType.NONE;
        this.hideMenu();
    }

    /**
     * The menu is hidden first. An empty cell that offers BUILD opens the build scene and returns
     * false. A selected unit fills and shows the menu and returns true.
     */
    public boolean showActionsOrMenu() {
        this.hideMenu();
        if (this.availableActions.contains(ActionType.BUILD) && this.selectedUnit == null) {
            this.performAction(ActionType.BUILD);
        } else if (this.selectedUnit != null) {
            this.game.selectUnitUnderCursor();
            this.updateActionMenu();
            return true;
        }
        return false;
    }

    public void undoTurnIfAllowed() {
        // Undoing the turn needs a specific bit in the logged player's flags.
        if (this.canvas.loggedPlayer.hasFlag(70368744177664L)) {
            this.undoTurn();
        }
    }

    /**
     * Repeats undoLastAction until it reports false. It therefore stops at the first action that
     * is not undoable or whose undo fails.
     */
    public boolean undoUntilEmpty() {
        boolean undone = false;
        while (undoLastAction()) {
            undone = true;
        }
        return undone;
    }

    /**
     * When units on both layers of the tapped cell can be attacked, a dialog lets the player
     * choose. The method then returns at once, and the listeners carry out the attack. Otherwise
     * each target is tried in turn, attack before transform, and the loop does not stop after a
     * success.
     */
    private boolean attackOrChoose(final BoardUnit unit, final BoardUnit leftTarget, final BoardUnit rightTarget) {
        if (this.canAttackTarget(unit, leftTarget) && this.canAttackTarget(unit, rightTarget)) {
            final ConfirmationDialogScene dialog = new ConfirmationDialogScene(87, 344);
            UiFactory.getInstance().styleButton(dialog.confirmButton, false);
            dialog.confirmButton.setText(leftTarget.name);
            dialog.cancelButton.setText(rightTarget.name);
            DrawableSprite leftUnitImage = UnitBuilderPanel.createUnitSprite(leftTarget.unit,
                    this.game.getMap().getTheme().getTeamColor(leftTarget.owner));
            DrawableSprite rightUnitImage = UnitBuilderPanel.createUnitSprite(rightTarget.unit,
                    this.game.getMap().getTheme().getTeamColor(rightTarget.owner));
            dialog.confirmButton.setIcon(leftUnitImage);
            dialog.cancelButton.setIcon(rightUnitImage);
            dialog.confirmButton.setActionListener(new AttackConfirmListener(this, dialog, unit, leftTarget));
            dialog.cancelButton.setActionListener(new AlternateAttackConfirmListener(this, dialog, unit, rightTarget));
            SceneManager.pushScene(dialog);
            return true;
        }
        boolean confirmed = false;
        for (final BoardUnit targetUnit : new BoardUnit[]{leftTarget, rightTarget} ) {
            if (this.tryAttackOrTransform(unit, targetUnit, ActionType.ATTACK) ||
                    this.tryAttackOrTransform(unit, targetUnit, ActionType.TRANSFORM)
                    ) {
                confirmed = true;
            }
        }
        return confirmed;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInputDisabled() {
        return !this.enabled;
    }

    /**
     * Selection is blocked while input is disabled or while a confirmation is pending.
     */
    public boolean canSelectAction() {
        return this.enabled && !this.awaitingConfirm;
    }

    public void suspend() {
        setEnabled(false);
    }

    public void resume() {
        setEnabled(true);
    }

    /**
     * Only hiding has an effect. Passing true does not reopen the menu.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            this.hideMenu();
        }
    }

    /**
     * getActionType, getCurrentActionType and getActionMode all return selectedAction.
     */
    public ActionType getActionType() {
        return getSelectedAction();
    }

    public ActionType getCurrentActionType() {
        return getSelectedAction();
    }

    public ActionType getActionMode() {
        return getSelectedAction();
    }

    public void selectUnit(boolean hideOnEmpty, BoardUnit targetUnit) {
        this.onSelectionChanged(hideOnEmpty, targetUnit);
    }

    /**
     * After the mission's triggers or an undo, the user's selection is worked out again under the
     * restrictions now in force.
     */
    public void refresh() {
        if (this.game.isMyTurn()) {
            this.onSelectionChanged(true, null);
        }
    }

    public void reset() {
        this.cancelSelection();
    }

    public void cancelAction() {
        this.cancelSelection();
    }

    public void goBack() {
        this.cancelSelection();
    }

    public boolean execute(ActionType type) {
        return this.performAction(type);
    }

    public boolean submit(Action action) {
        return this.executeAction(action);
    }

    /**
     * Also makes every recorded action non-undoable, not only the selection.
     */
    public void clear() {
        this.clearActionFlags();
    }

    /**
     * Reports undo availability exactly as hasUndoableAction does.
     */
    public boolean canAct(boolean anyAction) {
        return this.hasUndoableAction(anyAction);
    }
}
