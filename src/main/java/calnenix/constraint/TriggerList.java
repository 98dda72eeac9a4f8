/*
 * Holds a mission's ordered triggers and runs them against the game. Builder methods create
 * triggers with different flag combinations and append them. Once attachToGame links a Game, each
 * finalized game action is fed to every trigger. The list then advances triggers, collects the
 * actions of those whose constraints are met, chains ordered deferred actions and applies them,
 * and finally resets the constraints. The list can also be reordered, remapped for board and
 * objective changes, copied for another mission, and serialized as a version byte, a count and the
 * triggers in order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

public class TriggerList extends ByteSerializer implements calnenix.action.Action.ActionListener {
    /**
     * readFrom overwrites this field with the version byte actually read, while writeTo always
     * writes 2. Because the field is static, after older data is loaded every instance reports
     * that data's version.
     */
    public static byte serialVersion = 2;
    /**
     * This is null until setGame or attachToGame runs. onAction ignores events while it is null.
     */
    Game game;
    private List<Trigger> triggers  =  new ArrayList<Trigger>();
    /**
     * Supplies the player count, human index and objective pages used by the built-in triggers,
     * and is passed to deferred actions when they are chained.
     */
    private Mission levelViewer;

    public TriggerList(Mission gameLevelViewer) {
        levelViewer = gameLevelViewer;
    }

    /**
     * Removes the ordered actions from the list and chains the deferred ones so that
     * each starts the following one when done; the head of the chain is put back.
     */
    private void chainDeferred(List<Action> actionList) {
        // Example: ordered actions A, B, C in list order are removed and queued as C, B, A. C
        // becomes previous, then B is set to start C when it finishes, then A is set to start B.
        // Only A goes back, at the end of the list, so applying A runs A, B and C in turn.
        Queue<Action> queue = new ArrayDeque<Action>();
        Action action = null;
        Action action2 = null;
        for (int i = actionList.size() - 1; i >= 0; --i) {
            if (!actionList.get(i).isOrdered()) continue;
            queue.add(actionList.get(i));
            action2 = actionList.get(i);
            actionList.remove(i);
        }
        // With a single ordered action nothing is chained, and that action is put back at the end
        // of the list. With no ordered actions the list is left as it was.
        if (queue.size() <= 1) {
            if (action2 != null) {
                actionList.add(action2);
            }
            return;
        }
        Action previous = queue.remove();
        while (!queue.isEmpty()) {
            action = queue.remove();

             // Only DeferredAction entries are linked. execute is called on them here, before any
             // action is applied.
             if(action instanceof DeferredAction) {
                 DeferredAction deferred = (DeferredAction) action;
                 chainInto(deferred, previous);
                 previous = deferred;
             }
        }
        if (action != null) {
            actionList.add(action);
        }
    }

    private Trigger createFlaggedTrigger(boolean persistent, boolean triggerWhenUnMet, boolean processAfter, boolean oneShot) {
        // Differs from createTrigger only in passing true as the third Trigger constructor
        // argument.
        Trigger trigger = new Trigger(persistent, triggerWhenUnMet, true, processAfter, oneShot);
        triggers.add(trigger);

        return trigger;
    }

    public void swapCoordinates(int y, int x) {
        for (Trigger trigger : triggers) {
            trigger.remap(y, x);
        }
    }

    /**
     * Example: with y 0 and x 2, an action with index 0 gets 2, one with index 2 gets 0, and index
     * 1 is left alone.
     */
    public void swapObjectiveIndices(int y, int x) {
        for (Trigger trigger : triggers) {
            for (Action action : trigger.actions) {
                if (!(action instanceof Indexed))
                    continue;
                Indexed indexed = (Indexed) action;
                int n = indexed.getIndex();
                if (n == y) {
                    indexed.setIndex(x);
                    continue;
                }
                if (n != x) continue;
                indexed.setIndex(y);
            }
        }
    }

    public void moveDown(int n) {
        // Swaps entries n and n+1. The last index and negative values are ignored, so moving the
        // bottom trigger down does nothing.
        if (n < this.triggers.size() - 1 && n > -1) {
            Trigger actionTrigger = this.triggers.get(n);
            Trigger actionTrigger2 = this.triggers.get(n + 1);
            this.triggers.set(n, actionTrigger2);
            this.triggers.set(n + 1, actionTrigger);
        }
    }

    public void moveUp(int n) {
        // Swaps entries n-1 and n. Index 0 and indices past the end are ignored.
        if (n > 0 && n < this.triggers.size()) {
            Trigger actionTrigger = this.triggers.get(n - 1);
            Trigger actionTrigger2 = this.triggers.get(n);
            this.triggers.set(n - 1, actionTrigger2);
            this.triggers.set(n, actionTrigger);
        }
    }

    public void removeAt(int n) {
        if (n < 0 || n >= this.triggers.size()) {
            return;
        }
        this.triggers.remove(n);
    }

    public boolean hasActiveTrigger() {
        for (Trigger trigger : triggers) {
            // True when some trigger has all its constraints met and neither mode flag set.
            // hasPendingTrigger tests the same condition written in positive form.
            if (!trigger.allConstraintsMet() || trigger.isTriggerWhenMet() || trigger.isTriggerWhenUnmet()) continue;
            return true;
        }
        return false;
    }

    public Trigger addPlainTrigger() {
        Trigger trigger = createFlaggedTrigger(false, false, false, false);
        return trigger;
    }

    /**
     * Adds a persistent trigger that completes the mission as not won once the
     * human player has no free bases and no units left.
     */
    public Trigger addEndTurnTrigger() {
        // Built as a conditional trigger and then made persistent, so processTriggers keeps it
        // after it fires unless one of its stepped counted constraints has met its target.
        Trigger trigger = addConditionalTrigger(false);
        trigger.addConstraint(new ConstraintNoFreeBases(levelViewer.humanIndex));
        trigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, 1, levelViewer.humanIndex));
        trigger.addAction(new ActionCompleteMission(false));

        trigger.setPersistent(true);
        return trigger;
    }


    /**
     * Adds a persistent trigger that completes the mission as won once every
     * other player has no free bases and no units left.
     */
    public Trigger addVictoryTrigger() {
        Trigger trigger = addPassiveTrigger();
        // Only non-human players get constraints, two each. With players 0, 1 and 2 and a human
        // index of 0, the trigger holds four constraints.
        for (int m = 0; m < levelViewer.players.length; m++) {
            if (m != levelViewer.humanIndex) {
                trigger.addConstraint(new ConstraintNoFreeBases(m));
                trigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, 1, m));
            }
        }

        trigger.addAction(new ActionCompleteMission(true));
        if(levelViewer.getPages().size() == 1) /* if there is one objective then auto complete it */
            trigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));

        trigger.setPersistent(true);
        return trigger;
    }

    public Trigger addSingleShotTrigger() {
        return createTrigger(true, false, false, false);
    }


    public Trigger addEmptyTrigger() {
        // Unlike the other builders, this one uses the one-argument Trigger constructor, and
        // addStartTrigger relies on it.
        Trigger trigger = new Trigger(true);
        triggers.add(trigger);
        return trigger;
    }

    /**
     * The missions' introduction: a trigger with no condition, which fires once, at the start.
     */
    public Trigger addStartTrigger() {
        return addEmptyTrigger();
    }

    public Trigger addPassiveTrigger() {
        return createTrigger(false, true, false, false);
    }


    public void applyTo(calnenix.action.Action event) {
        for (Trigger trigger : triggers) {
            if (trigger != null)
                trigger.fire(game, event);
        }
    }

    public void fireAll() {
        for (Trigger trigger : triggers) {
            trigger.apply(game.board);
        }
    }

    public Trigger addRepeatingTrigger(boolean isPersistent) {
        // isPersistent is passed in the processAfter position, while the trigger itself is always
        // persistent and one-shot.
        return createFlaggedTrigger(true, false, isPersistent, true);
    }

    public boolean hasPendingTrigger() {
        for (Trigger trigger : triggers) {
            if (trigger.allConstraintsMet() && !trigger.isTriggerWhenMet() && !trigger.isTriggerWhenUnmet()) {
                return true;
            }
        }
        return false;
    }

    public Trigger addPersistentTrigger(boolean processAfter) {
        return createFlaggedTrigger(true, false, processAfter, false);
    }

    public void refresh() {
        // Constraints are reset only after the collected actions have run, so the next pass
        // evaluates them afresh.
        processTriggers();
        resetTriggers();
    }

    public Trigger addConditionalTrigger(boolean processAfter) {
        return createFlaggedTrigger(false, true, processAfter, false);
    }

    public void runAllStages() {
        // Triggers in the fire-when-met mode advance before the constraints are checked.
        fireFinished();
        processTriggers();
        resetTriggers();
    }

    public void refreshDeferred() {
        fireDeferred();
        processTriggers();
        resetTriggers();
    }

    public void fireFinished() {
        for (Trigger trigger : triggers) {
            if (trigger == null) continue;
            if (!trigger.isTriggerWhenMet()) continue;
            trigger.advance(game);
        }
    }

    public void fireDeferred() {
        for (Trigger trigger : triggers) {
            if (trigger == null) continue;
            if (!trigger.isTriggerWhenUnmet()) continue;
            trigger.advance(game);
        }
    }

    /**
     * Collects the actions of all triggers whose constraints are met, removes the
     * fired triggers that are not kept, then applies the collected actions.
     */
    public void processTriggers() {
        boolean fired = false;
        List<Action> actions = new ArrayList<Action>();
        Iterator<Trigger> iterator = triggers.iterator();
        Trigger trigger;
        while (iterator.hasNext()) {
            trigger = iterator.next();

            // Every constraint check happens during collection, before any action is applied. One
            // trigger's actions therefore cannot decide whether a later trigger fires in the same
            // pass.
            if (!trigger.allConstraintsMet()) continue;

            fired = true;
            for (Action action : trigger.getActions()) {

                actions.add(action);
            }

            // A persistent trigger stays for later passes, and the delta of each stepped counted
            // constraint is applied. A non-persistent trigger, or a persistent one whose stepped
            // counted constraint has already met its target, is removed through the iterator.
            if (trigger.isPersistent() && !hasBlockingEffect(trigger)) {
                stopEffects(trigger);
            } else {
                iterator.remove();
            }

        }

        // Ordered actions are taken out and chained before the loop below, so only the head of
        // each chain is applied directly.
        chainDeferred(actions);
        if (actions.size() > 0) {
            for (Action a : actions) {
                a.apply(game);
            }
        }
        // Any fired trigger causes a controller refresh and a save, even when its action list was
        // empty.
        if (fired) {
            game.actionController.refresh();
            game.canvas.localGamePersister.save(game);
        }
    }

    public void refreshTriggers() {
        processTriggers();
        resetTriggers();
    }

    public int getTriggerCount() {
        return triggers.size();
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public void resetTriggers() {
        for (Trigger trigger : triggers) {
            if (trigger != null)
                trigger.resetConstraints();
        }
    }

    public boolean handleEventAndCheck(BoardPosition BoardPosition) {
        // The position is offered to every trigger first, and the result reflects the constraints
        // after that.
        dispatch(BoardPosition);
        return hasPendingTrigger();
    }

    public void dispatch(BoardPosition BoardPosition) {
        for (Trigger trigger : triggers) {
            if (trigger != null)
                trigger.fireOnConstraint(game, BoardPosition);
        }
    }

    public void setGame(Game game) {
        this.game = game;
    }

    private Trigger createTrigger(boolean persistent, boolean triggerWhenUnMet, boolean processAfter, boolean oneShot) {
        Trigger trigger = new Trigger(persistent, triggerWhenUnMet, false, processAfter, oneShot);
        triggers.add(trigger);
        return trigger;
    }

    private void stopEffects(Trigger trigger) {
        // Only counted constraints that have a step are changed; all other constraints are left as
        // they are.
        for (Constraint constraint : trigger.constraints) {
            if (!(constraint instanceof CountedConstraint)) continue;
            CountedConstraint countedConstraint = (CountedConstraint) constraint;
            if (!countedConstraint.hasStep()) continue;
            countedConstraint.applyDelta();
        }
    }

    public boolean triggerOnce(calnenix.action.Action event) {
        // The processed flag makes each event reach the triggers at most once, whichever caller
        // passes it first.
        if (event.processed)
            return false;

       applyTo(event);
        event.processed = true;

        return hasActiveTrigger();
    }

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
    }

    /**
     * Each no-argument alias here returns a plain trigger from addPlainTrigger. This includes
     * createStartTrigger, whose result differs from the empty trigger that addStartTrigger
     * returns.
     */
    public Trigger addTrigger() {
        return addPlainTrigger();
    }

    public Trigger createTrigger() {
        return addPlainTrigger();
    }

    public Trigger newTrigger() {
        return addPlainTrigger();
    }

    public Trigger addEventTrigger() {
        return addPlainTrigger();
    }

    public Trigger newActionTrigger() {
        return addPlainTrigger();
    }

    public Trigger createStartTrigger() {
        return addPlainTrigger();
    }

    public Trigger createTurnTrigger() {
        return addPlainTrigger();
    }

    public Trigger addTurnTrigger() {
        return addPlainTrigger();
    }

    /**
     * Each boolean alias here returns addPersistentTrigger(processAfter).
     */
    public Trigger addTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger createTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger newTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger newObjectiveTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger addEventTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger addActionTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger createTurnTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    public Trigger addTurnStartTrigger(boolean processAfter) {
        return addPersistentTrigger(processAfter);
    }

    /**
     * Each alias from here on returns addConditionalTrigger(processAfter).
     */
    public Trigger createEndTrigger(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    public Trigger addEndTrigger(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    public Trigger addTurnEndTrigger(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    public Trigger addEndCondition(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    public Trigger addConditionTrigger(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    public Trigger addCondition(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    public Trigger addCheckTrigger(boolean processAfter) {
        return addConditionalTrigger(processAfter);
    }

    /**
     * This swaps rather than shifts: moving 0 to 2 exchanges the references to objectives 0 and 2
     * and leaves 1 unchanged.
     */
    public void moveObjective(int from, int to) {
        swapObjectiveIndices(from, to);
    }

    /**
     * The script follows the game: every finished action of the game is fed to the triggers.
     */
    public void attachToGame(Game game) {
        setGame(game);
        game.setActionListener(this);
    }

    /**
     * Triggers without conditions, such as the introduction, fire at once.
     */
    public void start() {
        runAllStages();
    }

    /**
     * The query also dispatches the position to every trigger as a side effect.
     */
    public boolean isWaitingFor(BoardPosition position) {
        return handleEventAndCheck(position);
    }

    public void advance() {
        runAllStages();
    }

    /**
     * Board conditions are looked at again, for the triggers of both modes.
     */
    public void update() {
        // processTriggers runs twice here, once after the fire-when-met triggers advance and once
        // after the fire-when-unmet ones.
        runAllStages();
        refreshDeferred();
    }

    @Override
    public void onAction(calnenix.action.Action action) {
        // Only finalized, not yet processed actions count, and only once a game is attached.
        if (game != null && action.getState() == calnenix.action.Action.ActionState.FINALIZED && !action.processed) {
            triggerOnce(action);
            update();
        }
    }

    private DeferredAction chainInto(DeferredAction deferred, final Action action) {
        // The ActionTask built from this list and the previous action becomes the callback the
        // deferred action runs when it finishes.
        ActionTask task = new ActionTask(this, action);
        deferred.execute(task, levelViewer);
        return deferred;
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        serialVersion = byteArrayReader.readByte();
        // A different version is only reported on standard output, and reading continues in the
        // current format.
        if (serialVersion != 2) {
            System.out.println("Mismatched serial versions: read=" + serialVersion + ", current=2");
        }
        int n = byteArrayReader.readInt();
        for (int i = 0; i < n; ++i) {
            // Loaded triggers are appended to any already in the list rather than replacing them.
            Trigger trigger = new Trigger(false);
            trigger.readFrom(byteArrayReader);
            this.triggers.add(trigger);
        }
    }

    /**
     * Returning true makes processTriggers drop the trigger even if it is persistent.
     */
    private boolean hasBlockingEffect(Trigger trigger) {
        for (Constraint constraint : trigger.constraints) {
            if (!(constraint instanceof CountedConstraint)) continue;
            CountedConstraint countedConstraint = (CountedConstraint) constraint;
            if (!countedConstraint.hasStep()) continue;
            if (countedConstraint.isTargetMet()) {
                return true;
            }
        }
        return false;
    }

    public TriggerList copyFor(Mission level) {
        // The copy is bound to the given mission but shares the same game. Each trigger is copied
        // through Trigger.copy.
        TriggerList triggerList = new TriggerList(level);
        triggerList.game = game;
        for (Trigger trigger : triggers) {
            triggerList.triggers.add(trigger.copy());
        }
        return triggerList;
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        // readFrom reads these back in the same order: the version byte, the int count, then the
        // triggers.
        byteArrayWriter.writeByte((byte) 2);
        byteArrayWriter.writeInt(this.triggers.size());
        Iterator<Trigger> iterator = this.triggers.iterator();
        while (iterator.hasNext()) {
            iterator.next().writeTo(byteArrayWriter);
        }
    }

    public void describeTo(ChatRoom chatRoom) {
        // Messages are collected in trigger and action order and added in one call. Only
        // Describable actions, such as DialogAction, contribute text.
        ArrayList<ChatRoomMessage> arrayList = new ArrayList<ChatRoomMessage>();
        Iterator<Trigger> iterator = this.triggers.iterator();
        while (iterator.hasNext()) {
            for (Action action : iterator.next().actions) {
                if (!(action instanceof Describable)) continue;
                Describable describable = (Describable) action;
                arrayList.add(new ChatRoomMessage(1, describable.describe()));
            }
        }
        chatRoom.addAllMessages(arrayList);
    }

}
