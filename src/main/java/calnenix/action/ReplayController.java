/*
 * Replays a game's recorded actions against the Game it is built for. It keeps an ordered action
 * list with a cursor, actionIndex, plus a set of animators keyed by board position. step asks
 * executeNextAction to finalize the previous action and advance the cursor, then applyAction
 * starts the new action and, in FULL_REPLAY mode, records per-round totals. setMode must run
 * before stepping: it resets the cursor, rewinds all actions for BACKWARD, and saves then resets
 * player stats for FULL_REPLAY. seekTo and queueAction run many steps at once through
 * runWithoutFeedback, which mutes sound and vibration and marks the controller suspended.
 */
package calnenix.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import app.GameCanvas;
import app.scene.SceneManager;
import tbs.util.ObjectPool;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.game.ui.GameQueue;
import calnenix.game.ui.MessageOverlay;
import calnenix.ability.effect.FloatingValueEffect;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.HexList;
import calnenix.scene.chat.ChatMessage;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.ReplayGamesScene;

public class ReplayController {

	public static float speed = 2;
	/**
	 * Shared feed that stepForward hands to step; in applyAction its check result, together with
	 * canAnimate, decides the flag the action is started with.
	 */
	public static final Feed noInput = new FalseCondition();
	/**
	 * Counts previous actions that were auto-complete since the last
	 * REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED action; that action and setMode reset it to zero.
	 */
	private int turnChanges;
	/**
	 * Index of the next action to execute, from 0 up to actions.size(); the size itself means
	 * every action has been run, and index minus one is the previous action.
	 */
	public int actionIndex;
	public boolean finished;
	public boolean ready;
	public long lastTime;
	/**
	 * True only while runWithoutFeedback runs its task; step uses it to skip chat commentaries
	 * during silent seeking.
	 */
	public boolean inReplayCall;
	private GamePlayer currentPlayer;
	public boolean flagF;
	/**
	 * Set by runWithoutFeedback for the duration of its task and then restored, so nested calls
	 * keep the outer value; focusCurrentAction does nothing while the game's playback is
	 * suspended.
	 */
	public boolean suspended;
	/**
	 * Set when an action fails to start; leave then discards the in-game scene instead of
	 * cancelling the screen.
	 */
	private boolean hasError;
	public boolean paused;
	/**
	 * Countdown used by updateEffects once a full replay has finished; it is set to 5000 and
	 * reduced by elapsed wall-clock milliseconds.
	 */
	private int timeoutSeconds = 0;
	private long timeoutStart = 0;

	/**
	 * Operating mode of the replay system.
	 */
	public ReplayMode mode = ReplayMode.OFF;

	/**
	 * Playback speed multiplier for the replay.
	 */
	public float playbackRate = 1;

	public boolean enabled = true;

	/**
	 * Actions being viewed.
	 */
	private ArrayList<Action> actions = new ArrayList<Action>();

	/**
	 * Per-round totals, each round holding one value per player position.
	 */
	public ArrayList<ArrayList<Integer>> unitCounts = new ArrayList<ArrayList<Integer>>();
	/**
	 * Holds the same list object as unitCounts; restart clears that list rather than replacing it,
	 * so in the shown code both names keep showing the same data.
	 */
	public final ArrayList<ArrayList<Integer>> turnValues = unitCounts;

	public boolean fastForward;

	public boolean saveRequested;

	final Game game;
	private final CalneNixCanvas canvas;
	private final GameAssets resources;

	/**
	 * Running animators stored by board coordinate through put and looked up with getAt.
	 */
	private final HexList<ActionAnimator> effects;

	public ReplayController(final Game owner) {
		this.game = owner;
		this.canvas = UiFactory.getInstance().canvas;
		this.resources = canvas.resources;
		effects = new HexList<ActionAnimator>(owner);
		effects.setValueMode(true);
	}

	/**
	 * Iterates the list returned by getValues while removing each entry from effects, then returns
	 * that list to the shared list pool, which every getValues caller here also does.
	 */
	private void removeAllEffects() {
		final List<ActionAnimator> vec = effects.getValues();

		for (final ActionAnimator effectAnimator : vec) {
			removeEffect(effectAnimator);
		}

		ObjectPool.listPool.free(vec);
	}

	/**
	 * Used when rewinding fails: replay is switched off and an error dialog is shown whose unload
	 * runs a FinishTurnTask.
	 */
	private void exitReplay() {
		mode = ReplayMode.OFF;
		DialogScene.createErrorDialog(game.getText(71)).unloadCallback = new FinishTurnTask(this);
	}

	private Action getPreviousAction() {
		return getAction(actionIndex - 1);
	}

	private Action getCurrentAction() {
		return getAction(actionIndex);
	}

	/**
	 * Only cancellable animators count, so non-cancellable ones never hold back stepping or
	 * finishing.
	 */
	private boolean hasActiveEffects() {
		boolean ret = false;

		for (int i = 0; i < effects.size(); i++) {
			if (effects.get(i).isCancellable()) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * This method is responsible for executing the next action.
	 */
	private Action executeNextAction() {
		// The action run last sits one below the cursor; at the start getAction(-1) returns null
		// and the checks below are skipped.
		final Action current = getPreviousAction();
		Action next = getAction(actionIndex);

		// Validate if the previous action is finalized.
		if (current != null && current.getState() != Action.ActionState.FINALIZED) {
			if (GameCanvas.isEmulator()) {
				new Exception("Action is not finalized: " + current.toString()).printStackTrace();
			}

			// Finalizing here guarantees the board reflects the previous action before the next
			// one is examined.
			current.finalizeAction(game);
		}

		// An action that can't capture its acting unit is skipped.
		if (next != null && next.captureUnitIndex(game) == false) {
			next = null;
		}

		// When the acting unit changes, or the next action is at another position, the previous
		// action is force-skipped; for example, the same position with units 2 then 4 skips, while
		// a negative unit index never does.
		if (current != null && next != null) {
			final int newActingUnitIndex = next.actingUnitIndex;

			if (current.type != Action.ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED) {
				if (current.position == next.position) {
					// It's the same position.
					final int actingUnitIndex = current.actingUnitIndex;
					if (actingUnitIndex >= 0) {
						if (actingUnitIndex != newActingUnitIndex) {
							current.forceSkip(game);
						}
					}
				} else {
					current.forceSkip(game);
				}

				if (current.isAutoComplete()) {
					turnChanges++;
				}
			}
		}
		// A turn-change marker starts a new count, so turnChanges only covers the current turn.
		if (next != null && next.type == Action.ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED) {
			turnChanges = 0;
		}
		game.statusPanel.refresh();
		// The cursor advances even when next was nulled, so an action that cannot capture its unit
		// is passed over.
		actionIndex++;

		return next;
	}

	private void resetPlayers() {
		for (final GamePlayer p : game.gamePlayers) {
			if (p.isValid()) {
				p.rank = game.board.map.turnLimit;
				p.gamePlayerStats.reset();
			}
		}
	}

	private void savePlayers() {
		for (final GamePlayer p : game.gamePlayers) {
			if (p.isValid() && p.gamePlayerStats.hasSavedState() == false) {
				p.gamePlayerStats.save();
			}
		}
	}

	/**
	 * Flushes animators with the largest elapsed value before and between steps; the loop ends
	 * when feed reports false or step finds nothing left to play, and step receives feed wrapped
	 * in a NegatedCondition.
	 */
	final void runUntil(final Feed feed) {
		updateEffects(Integer.MAX_VALUE);
		final Feed stepFeed = new NegatedCondition(this, feed);
		while (feed.check() && step(stepFeed)) {
			if (feed.check()) {
				updateEffects(Integer.MAX_VALUE);
			}
		}
	}

	private Action getAction(final int index) {
		// Returns null for any index outside the list, such as -1 or actions.size().
		return index >= 0 && index < actions.size()? actions.get(index): null;
	}

	/**
	 * Resets the map and the actions.
	 */
	public void restart() {
		// Per-round totals are rebuilt from scratch as the replay runs again from round 1.
		unitCounts.clear();

		game.reloadMap();
		game.round = 1;
		game.state = Game.GameState.PLAYING;
		game.cursor = BoardPosition.INVALID;
		game.board.clearSelection();

		resetActions();
		removeAllEffects();

		setMode(ReplayMode.FULL_REPLAY);
	}

	public void restorePlayers() {
		for (final GamePlayer p : game.gamePlayers) {
			if (p.isValid()) {
				p.gamePlayerStats.restore();
			}
		}
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Rewinds all actions, last first, to restore the initial state.
	 */
	public boolean rewindActions() {
		// Visibility is refreshed before and after the reverts; the loop stops at the first action
		// whose revert returns false and reports that result.
		game.visibility.update();

		boolean ret = true;

		for (int i = actions.size() - 1; i >= 0; i--) {
			ret = actions.get(i).revert(game);
			if (!ret) {
				break;
			}
		}

		game.gameUi.refresh();
		game.visibility.update();

		return ret;
	}

	public boolean isNormalSpeed() {
		// Any rate of 1 or lower counts as normal speed.
		return playbackRate <= 1;
	}

	/**
	 * Moves the preview cursor to the unit of the current action when no
	 * cursor is set.
	 */
	public void focusCurrentAction() {
		if (game.playback.suspended) {
			return;
		}

		// Only when no cursor is set is the preview moved to the unit of the next action to run.
		if (!game.cursor.isValid()) // manual navigation
		{
			final Action action = getCurrentAction();
			if (action != null) {
				final BoardUnit unit = action.getActingUnit(game);
				if (unit != null) {
					game.previewCursor(unit.position);
				}
			}
		}
	}

	public void showCommentaries() {
		final Iterator<ChatRoomMessage> it = game.publicRoom.messages.iterator();
		while(it.hasNext()){
			final ChatMessage message = it.next();
			// Group 2 of the tag is read as an action index; because the cursor has already
			// advanced, a message tagged N is shown right after action N-1 is applied.
			final Matcher matcher = ChatRoomMessage.repTagPattern.matcher(message.text);
			if(matcher.find()){
				final int aid = Integer.valueOf(matcher.group(2));
				if(actionIndex == aid){
					// The whole tag is removed from the text and the sender's name is put in front
					// of what remains.
					final String text = message.text.replace(matcher.group(), "");
					
					MessageOverlay.enqueuePriorityMessage(message.sender.name + ": " + text, MessageOverlay.estimateDuration(text), BoardPosition.INVALID, true);
				}
			}
		}
	}

	public void togglePause() {
		if (paused) {
			resume();
		} else {
			pause();
		}
	}

	public void setCurrentPlayer(final GamePlayer player) {
		this.currentPlayer = player;
	}

	public int getActionIndex() {
		return actionIndex;
	}

	public boolean isFinished() {
		// Finished needs replay mode on, the cursor past the last action and no cancellable
		// animator still running.
		return mode != ReplayMode.OFF && actionIndex == actions.size() && hasActiveEffects() == false;
	}

	public boolean isPlaying() {
		// Still playing while actions remain, or while any cancellable animator runs even with
		// replay off.
		if (mode != ReplayMode.OFF && actionIndex < actions.size()) {
			return true;
		}
		return hasActiveEffects();
	}

	public void seekTo(final int target) {
		// Targets from 0 to actions.size() are accepted; a target behind the cursor restarts from
		// the beginning and plays forward to it silently.
		if (target >= 0 && target <= actions.size()) {
			final TurnIndexCondition condition = new TurnIndexCondition(this, target);
			if (target < actionIndex) {
				restart();
			}
			queueAction(condition);
		}
	}

	public void updateEffects(final int elapsed) {
		// After a finished full replay of the current queued game, the first call starts the
		// countdown and later calls subtract real time; for example, calls at 0, 3000 and 5100 ms
		// leave 5000, 2000 and then -100, which steps the queue to the next game.
		if (mode == ReplayMode.FULL_REPLAY && game.state == Game.GameState.FINISHED && isFinished()) {
			if (game.initialized && game.id == GameQueue.currentGameId) {
				if (timeoutSeconds <= 0) {
					timeoutSeconds = 5000;
					timeoutStart = System.currentTimeMillis();
				} else {
					final long deltaTime = System.currentTimeMillis() - timeoutStart;
					timeoutStart = System.currentTimeMillis();
					timeoutSeconds -= deltaTime;
					if (timeoutSeconds <= 0) {
						GameQueue.stepGame(1);
					}
				}
			}
		}

		final List<ActionAnimator> vec = effects.getValues();

		for (final ActionAnimator animator : vec) {
			animator.update(elapsed);
		}

		ObjectPool.listPool.free(vec);
	}

	/**
	 * Ends the replay and leaves the game view.
	 */
	public void leave() {
		// Player stats saved on entering full replay are put back before leaving.
		if (mode == ReplayMode.FULL_REPLAY) {
			restorePlayers();
		}

		if (SceneManager.isSceneOpen(ReplayGamesScene.class)) {
			// Return to the replay list.
			SceneManager.popScenesUntil(ReplayGamesScene.class);
		} else if (game.isCurrentPlayerInvalid() || hasError) {
			game.inGameScene.discard();
		} else {
			game.canvas.workflow.cancelScreen(game);
		}
	}

	public void pauseAndExit() {
		// The ReplayLoopTask runs with sound and vibration muted and the controller suspended.
		runWithoutFeedback(new ReplayLoopTask(this));
	}

	public int countTurnChangesAhead() {
		// Starts from the count already passed in this turn and adds auto-complete actions ahead
		// until the next turn-change marker; for example, 2 plus two auto-complete actions before
		// the marker gives 4.
		int turnChangesAhead = turnChanges;
		for (int i = actionIndex; i < actions.size(); i++) {
			final Action action = getAction(i);
			if (action == null) {
				break;
			}
			if (action.type == Action.ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED) {
				break;
			}
			if (action.isAutoComplete()) {
				turnChangesAhead++;
			}
		}
		return turnChangesAhead;
	}

	public void finishAllEffects() {
		// Repeats because finishing may leave cancellable animators behind; it stops once none
		// remain, while non-cancellable ones may stay.
		do {
			final List<ActionAnimator> vec = effects.getValues();
			for (final ActionAnimator effectAnimator : vec) {
				effectAnimator.finish();
			}

			ObjectPool.listPool.free(vec);
		} while (hasActiveEffects());
	}

	public int getTurnChanges() {
		return turnChanges;
	}

	public void runWithoutFeedback(final Runnable task) {
		final boolean vibrationIsEnabled = canvas.vibrationIsEnabled();
		final boolean wasSoundEnabled = canvas.resources.audio.soundPlayer.isSoundEnabled();

		canvas.vibrationSetEnabled(false);
		canvas.resources.audio.soundPlayer.setSoundEnabled(false);

		inReplayCall = true;
		// The previous value is restored in finally, so a failing task still leaves suspended as
		// it was.
		final boolean replayOld = suspended;
		try {
			suspended = true;
			task.run();
		} finally {
			suspended = replayOld;
		}

		game.visibility.update();
		inReplayCall = false;

		canvas.vibrationSetEnabled(vibrationIsEnabled);
		canvas.resources.audio.soundPlayer.setSoundEnabled(wasSoundEnabled);
	}

	public HexList<ActionAnimator> getEffects() {
		return effects;
	}

	public GamePlayer getCurrentPlayer() {
		// Falls back to the game's active player, which is then kept for later calls until
		// setCurrentPlayer replaces it.
		if (currentPlayer == null) {
			currentPlayer = game.getActivePlayer();
		}
		return currentPlayer;
	}

	public GamePlayer getModePlayer() {
		GamePlayer player;

		switch (mode) {
		case OFF:
			player = GamePlayer.INVALID;
			break;
		// Going backward, the player is the one at the position of the last executed action, or
		// INVALID before the first.
		case BACKWARD: {
			final Action current = getPreviousAction();
			player = current != null ? game.getPlayerAt(current.position) : GamePlayer.INVALID;
			break;
		}
		default:
			player = game.getCurrentPlayer();
			break;
		}
		return player;
	}

	public boolean hasEffects() {
		return effects.isEmpty() == false;
	}

	public ActionAnimator getEffect(final BoardPosition coord) {
		return effects.getAt(coord);
	}

	public boolean isAtEnd() {
		return actionIndex == actions.size();
	}

	public boolean isStopped() {
		return !isPlaying();
	}

	public void pause() {
		paused = true;
	}

	/**
	 * Rewinds every action to its created state.
	 */
	public void resetActions() {
		for (final Action action : actions) {
			action.rewindToCreated();
		}
	}

	/**
	 * Stop action and forget all actions.
	 */
	public void clearActions() {
		removeAllEffects();
		actions.clear();
		actionIndex = 0;
	}

	public void resetGame() {
		game.board.clearSelection();
		game.visibility.update();
	}

	public void removeEffect(final ActionAnimator effect) {
		effects.removeValue(effect);
		final Action action = effect.action;
		if (action != null) {
			// Detaching the command stops the action from reporting a running command once its
			// animator is gone.
			action.runningCommand = null;
		}
	}

	public boolean step(final Feed feed) {
		// Returns whether playback was running before this call, even when it only waited on
		// cancellable animators and ran no action.
		final boolean isPlaying = isPlaying();
		if (isPlaying) {
			if (hasActiveEffects() == false) {
				game.cursor = BoardPosition.INVALID;
				if (actionIndex == 0 && game.initialized) {
					// At the very first action the game name is announced for twice its estimated
					// reading time.
					MessageOverlay.enqueuePriorityMessage(game.name, MessageOverlay.estimateDuration(game.name)*2, BoardPosition.INVALID, true);
				}

				final Action action = executeNextAction();
				if (action != null) {
					applyAction(action, feed);

					if(!inReplayCall){
						showCommentaries();
					}
				}
			}
		}
		return isPlaying;
	}

	public void setMode(final ReplayMode newMode) {
		if (newMode == ReplayMode.BACKWARD) {
			// Player stats are saved only on entering BACKWARD; if any revert fails, replay exits
			// and the mode is left OFF.
			if (mode != ReplayMode.BACKWARD) {
				savePlayers();
			}

			final boolean rewinded = rewindActions();
			if (!rewinded) {
				exitReplay();
				return;
			}
		}

		mode = newMode;
		game.board.clearSelection();
		actionIndex = 0;
		turnChanges = 0;

		if (mode == ReplayMode.FULL_REPLAY && actions.isEmpty() == false) {
			final Action first = actions.get(0);
			// In full replay the game's turn position starts at the first action's position.
			game.positionInTurn = first.position;
		}

		game.setNavigationMode(GameMap.AccessMode.VIEW_ONLY);

		focusCurrentAction();

		if (mode == ReplayMode.FULL_REPLAY) {
			// Only players without a saved state are saved, so an earlier snapshot is kept;
			// resetPlayers then sets each rank to the map's turn limit.
			savePlayers();
			resetPlayers();
			if (game.isTeamMatch()) {
				game.updateResourceIncome();
			}
		}
	}

	public void addActions(final ArrayList<Action> otherActions) {
		actions.addAll(otherActions);
	}

	public void queueAction(final Feed condition) {
		// Selection is cleared and visibility refreshed before the condition runs silently, and
		// the preview is refocused afterwards.
		resetGame();
		runWithoutFeedback(new RunConditionTask(this, condition));
		focusCurrentAction();
	}

	private void applyAction(final Action action, final Feed feed) {
		if (mode == ReplayMode.FULL_REPLAY) {
			action.discardInvalid(game);
		}

		// The action starts animated when the feed checks true or the action says it can animate;
		// a false start marks the replay as failed and shows an error dialog.
		if (action.start(game, feed.check() || action.canAnimate(game))) {
			if (action.hasRunningCommand() == false) {
				//replaying or finishing, finalize
				action.finalizeAction(game);

				// Update stats
				while (game.round > unitCounts.size()) {
					unitCounts.add(new ArrayList<Integer>());
				}

				final int i = game.round - 1;
				if (game.playback.mode == ReplayMode.FULL_REPLAY) {
					for (int j = 0; j < game.gamePlayers.length; j++) {
						if (j + 1 > unitCounts.get(i).size()) {
							unitCounts.get(i).add(0);
						}

						final GamePlayer player = game.gamePlayers[j];
						if (player == null) {
							continue;
						}
						// Each total is the player's rank plus, per owned unit, effective health
						// times health divided by 10 in integer arithmetic; for example, rank 3
						// and one unit with 20 and 7 gives 3 + 140/10 = 17.
						int count = player.rank;

						final List<BoardUnit> vec = game.getUnits().getValues();
						for (final BoardUnit currentUnit : vec) {
							if (currentUnit.owner == player.position) {
								count += ((currentUnit.unit.getEffectiveHealth() * currentUnit.health) / 10);
							}
						}
						ObjectPool.listPool.free(vec);

						// Stored at the player's position; the padding above covers positions
						// below gamePlayers.length.
						unitCounts.get(i).set(player.position, count);
					}
				}
			}

		} else {
			hasError = true;
			final DialogScene dialogScene = DialogScene.createErrorDialog("Due to an error, it is not possible to replay this game. We are working on fixing this issue. Please watch another replay."); 
			dialogScene.unloadCallback = new ResumeTask(this);
		}
	}

	public boolean isInputBlocked(final Action.ActionType type) {
		final boolean moveInput = type == Action.ActionType.MOVE || type == Action.ActionType.TELEPORT;
		// Any active replay mode blocks input; otherwise MOVE and TELEPORT depend on confirmMoves
		// and every other type on confirmActions.
		return (canvas.settings.confirmMoves && moveInput) || (canvas.settings.confirmActions && !moveInput) || mode != ReplayMode.OFF;
	}

	public void addEffect(final ActionAnimator animator) {
		// Finished or instant animators are completed at once and never stored.
		if (animator.isFinished() || animator.isInstant()) {
			animator.finish();
		} else {
			if (animator instanceof FloatingValueEffect) {
				final FloatingValueEffect damageEffect = (FloatingValueEffect) animator;
				final ActionAnimator old = effects.getAt(animator.coord);
				// A floating value at an occupied coordinate is merged into the existing one; for
				// example, 5 then 3 shows a single 8, and the new animator is dropped.
				if (old instanceof FloatingValueEffect) {
					((FloatingValueEffect) old).amount += damageEffect.amount;
					return;
				}
			}

			effects.put(animator.coord, animator);
		}
	}

	public enum ReplayMode {
		OFF, FORWARD, BACKWARD, FULL_REPLAY;

		public boolean isActive() {
			return this != ReplayMode.OFF;
		}
	}

	/**
	 * This and the short methods below only forward to addEffect, removeEffect, hasEffects, step,
	 * clearActions or the current-player accessors.
	 */
	public void add(final ActionAnimator animator) {
		addEffect(animator);
	}

	public void addAnimation(final ActionAnimator animator) {
		addEffect(animator);
	}

	public void notifyFinished(final ActionAnimator animator) {
		removeEffect(animator);
	}

	public boolean isTypeEnabled(final Action.ActionType type) {
		return type.animated;
	}

	public boolean isPending() {
		return hasEffects();
	}

	public void stepForward() {
		step(noInput);
	}

	public void reset() {
		clearActions();
	}

	public void setSpectatedPlayer(final GamePlayer player) {
		setCurrentPlayer(player);
	}

	public GamePlayer getActivePlayer() {
		return getCurrentPlayer();
	}

	/**
	 * check decides whether runUntil keeps stepping and, through applyAction, whether an action
	 * starts animated.
	 */
	public interface Feed {
		boolean check();
	}

}
