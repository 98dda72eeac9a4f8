/*
 * Groups constraints with the actions they guard, plus flags that govern when constraints may be
 * marked completed and which ones may be added. `shouldFire` gates `fire`, `advance` and
 * `fireOnConstraint` by turn: `alwaysFire` passes on any turn, `conditionNegated` passes only off
 * the player's own turn, and otherwise only on the own turn. A negated constraint is the action
 * constraint: `addConstraint` accepts at most one, and only while neither `triggerWhenMet` nor
 * `triggerWhenUnmet` is set. Entering either mode removes it. A locked trigger rejects new
 * constraints, ignores met/unmet/clear mode changes and always counts as met.
 */
package calnenix.constraint;

import java.util.ArrayList;
import java.util.List;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.MoveCalculator;

/**
 * Contains one or more {@link Constraint}s, that form the necessary preconditions in order for the associated set of
 * {@link Action}s to be executed.
 */
public class Trigger extends ByteSerializer {
    public List<Constraint> constraints;
    public List<Action> actions;
    /**
     * `triggerWhenMet` and `triggerWhenUnmet` are never both set by the mode setters; clearing
     * both puts the trigger in freeform mode when it is unlocked.
     */
    private boolean triggerWhenMet;
    private boolean triggerWhenUnmet;
    private boolean locked;
    private boolean conditionNegated;
    private boolean alwaysFire;
    private boolean persistent;
    private boolean actionConstrained;
    private boolean flagged;
    private String name;

    /**
     * Starts unlocked, unflagged and without an action constraint; the remaining flags come from
     * the arguments.
     */
    Trigger(boolean triggerWhenMet, boolean triggerWhenUnmet, boolean conditionNegated, boolean alwaysFire, boolean persistent) {
        constraints = new ArrayList<>();
        actions = new ArrayList<>();
        this.triggerWhenMet = triggerWhenMet;
        this.triggerWhenUnmet = triggerWhenUnmet;
        this.locked = false;
        this.conditionNegated = conditionNegated;
        this.alwaysFire = alwaysFire;
        this.persistent = persistent;
        actionConstrained = false;
        this.flagged = false;
    }

    /**
     * Removes only the first negated constraint. This relies on `addConstraint` keeping at most
     * one, and `actionConstrained` is cleared even if none was found.
     */
    private void removeActionConstraint() {
        if (actionConstrained) {
            for (int i = 0; i < constraints.size(); i++) {
                if (constraints.get(i).isNegated()) {
                    constraints.remove(i);
                    break; // at most 1 action constraint can exist
                }
            }
            actionConstrained = false;
        }
    }

    /**
     * For example, with `conditionNegated` set and `alwaysFire` clear, this returns false during
     * the player's own turn and true otherwise.
     */
    private boolean shouldFire(Game game) {
        if (this.alwaysFire) {
            return true;
        } else if (this.conditionNegated && !game.isOwnTurn()) {
            return true;
        } else if (!this.conditionNegated && game.isOwnTurn()) {
            return true;
        }

        return false;
    }

    /**
     * The limit is the largest unsigned 16-bit value. Exceeding it throws before that list's count
     * is written.
     */
    private void checkLimit(int size) {
        // the count is written as an unsigned short
        if (size > 65535) {
            throw new RuntimeException("Unsupported amount of constraints or actions");
        }
    }

    /**
     * Whether every constraint has been completed. A locked trigger always counts as met.
     */
    public boolean allConstraintsMet() {
        // The lock check comes first, so a locked trigger is met even with uncompleted
        // constraints. An empty list also counts as met.
        if (locked) {
            return true;
        }

        for (Constraint c : constraints) {
            if (!c.isCompleted()) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return The position in this {@link Trigger} where the action constraint exists. -1 if it doesn't exist.
     */
    public int indexOfActionConstraint() {
        // Reports the first negated constraint, the same one `removeActionConstraint` would drop.
        for (int i = 0; i < constraints.size(); i++) {
            if (constraints.get(i).isNegated()) {
                return i;
            }
        }
        return -1;
    }

    public boolean isActionConstrained() {
        return actionConstrained;
    }

    /**
     * True means neither `alwaysFire` nor `conditionNegated` is set, so constraints are only
     * evaluated on the player's own turn.
     */
    public boolean isConditional() {
        return !conditionNegated && !alwaysFire;
    }

    /**
     * Freeform triggers refuse `SpawnUnit` actions in `validateAction`.
     */
    public boolean isFreeform() {
        return !locked && !triggerWhenUnmet && !triggerWhenMet;
    }

    public boolean isTriggerWhenMet() {
        return triggerWhenMet;
    }

    public boolean isLocked() {
        return locked;
    }

    public void moveActionDown(int index) {
        // The index needs a successor. For example, with 3 actions, index 1 swaps with 2, while
        // index 2 or -1 are ignored.
        if (index < actions.size() - 1 && index > -1) {
            Action a = actions.get(index);
            Action b = actions.get(index + 1);
            actions.set(index + 1, a);
            actions.set(index, b);
        }
    }

    public boolean isTriggerWhenUnmet() {
        return triggerWhenUnmet;
    }

    /**
     * Each constraint and then each action receives the same offset, so position-based entries,
     * such as a campaign arrow's cell, move together.
     */
    public void remap(int dx, int dy) {
        for (Constraint c : constraints) {
            c.notifyChanged(dx, dy);
        }

        for (Action a : actions) {
            a.notifyChanged(dx, dy);
        }
    }

    public void moveActionUp(int index) {
        // Index 0 has nothing above it, and indices at or past the size are ignored.
        if (index > 0 && index < actions.size()) {
            Action a = actions.get(index - 1);
            Action b = actions.get(index);
            actions.set(index - 1, b);
            actions.set(index, a);
        }
    }

    public boolean isAlwaysFire() {
        return this.alwaysFire;
    }


    /**
     * Move the constraint at index downwards, by 1 position
     *
     * @param index position in the trigger, starting from 0
     */
    public void moveConstraintDown(int index) {
        // Same swap rule as `moveActionDown`, applied to the constraint list.
        if (index < constraints.size() - 1 && index > -1) {
            Constraint a = constraints.get(index);
            Constraint b = constraints.get(index + 1);
            constraints.set(index + 1, a);
            constraints.set(index, b);
        }
    }

    public boolean isConditionNegated() {
        return conditionNegated;
    }

    /**
     * Move the constraint at index upwards, by 1 position
     *
     * @param index position in the trigger, starting from 0
     */
    public void moveConstraintUp(int index) {
        if (index > 0 && index < constraints.size()) {
            Constraint a = constraints.get(index - 1);
            Constraint b = constraints.get(index);
            constraints.set(index - 1, b);
            constraints.set(index, a);
        }
    }


    /**
     * Reset all known constraints to their non-satisfied state.
     */
    public void resetConstraints() {
        for (Constraint c : constraints) {
            // A null entry ends the reset, leaving any later constraints with their completed
            // state unchanged.
            if (c == null) {
                return;
            }
            c.clearCompleted();
        }
    }

    public void removeConstraint(int index) {
        // `ArrayList` throws for an index outside the list before anything is removed.
        Constraint c = constraints.get(index);
        constraints.remove(index);

        // Removing the action constraint frees its slot, so `addConstraint` will accept a new
        // negated constraint.
        if (c.isNegated()) {
            actionConstrained = false;
        }
    }

    public void clearTriggerMode() {
        // Locked triggers keep their mode, matching the checks in the two setters below.
        if (!locked) {
            this.triggerWhenUnmet = false;
            this.triggerWhenMet = false;
        }
    }

    public void setTriggerWhenMet() {
        if (!locked) {
            this.triggerWhenUnmet = false;
            this.triggerWhenMet = true;
            // These modes do not accept negated constraints, so an existing action constraint is
            // dropped on entry.
            removeActionConstraint();
        }
    }

    public void setTriggerWhenUnmet() {
        if (!locked) {
            this.triggerWhenUnmet = true;
            this.triggerWhenMet = false;
            //automatically discard action constraint

            removeActionConstraint();
        }
    }

    /**
     * `conditionNegated` is left as it was. `alwaysFire` is tested first in `shouldFire`, so it
     * wins while set.
     */
    public void setAlwaysFire() {
        alwaysFire = true;
    }

    /**
     * With both flags cleared, `shouldFire` passes only on the player's own turn.
     */
    public void clearConditionFlags() {
        alwaysFire = false;
        conditionNegated = false;
    }

    /**
     * `alwaysFire` is cleared here so that the off-turn rule actually takes effect.
     */
    public void setConditionNegated() {
        alwaysFire = false;
        conditionNegated = true;
    }


    /**
     * Add a new {@link Constraint} to use for the trigger. An exception is the inversion constraint for specifying
     * actions to execute based on the player initiated action.
     */
    public boolean addConstraint(Constraint constraint) {
        // Locked triggers accept nothing, and a null constraint also yields false.
        if (locked) {
            return false;
        }

        boolean added = false;

        //in trigger modes, action constraints are not accepted
        if (constraint != null) {
            // With no trigger mode set, a negated constraint fills the single action-constraint
            // slot, and a second one is refused with a console message. In a trigger mode, negated
            // constraints are refused silently and all others are added.
            if (!triggerWhenMet && !triggerWhenUnmet) {
                if (constraint.isNegated()) {
                    //only one action constraint is allowed
                    if (!actionConstrained) {
                        constraints.add(constraint);
                        actionConstrained = true;
                        added = true;
                    } else {
                        //apparently attempted to include multiple inversion constraints
                        System.out.println("Attempting to include more than 1 action constraint for an action trigger results in error!");
                    }
                } else {
                    constraints.add(constraint);
                    added = true;
                }
            } else if (!constraint.isNegated()) {
                constraints.add(constraint);
                added = true;
            }
        }

        return added;
    }

    public void fire(Game game, calnenix.action.Action playerAction) {
        // An empty constraint list or a failing turn check leaves everything untouched.
        if (constraints.size() <= 0) {
            return;
        }

        if (shouldFire(game)) {
            for (Constraint c : constraints) {
                if (c == null) {
                    continue;
                }

                // Every non-null constraint is tested against the player's action, including ones
                // already completed, and testing does not stop at an unsatisfied one.
                if (c.isSatisfied(game, playerAction)) {
                    //mark as completed
                    c.markCompleted();
                }
            }
        }
    }

    public Trigger copy() {
        // This is a deep copy: the private constructor copies each constraint and action, so
        // editing the copy leaves this trigger unchanged.
        return new Trigger(this);
    }

    public List<Action> getActions() {
        return actions;
    }

    public String getName() {
        return name;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setName(String name) {
        // Longer names are cut to their first 32 characters. For example, a 40-character name
        // keeps only characters 0 to 31.
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }

        this.name = name;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Marks each not yet completed constraint that the game state satisfies as completed, stopping at the first one
     * that isn't satisfied. Always returns false.
     */
    public boolean advance(Game game) {
        // Completed constraints are skipped, so repeated calls pick up at the first constraint
        // that was not yet satisfied. A null entry also ends the pass. No player action is passed,
        // so only game state decides.
        if (shouldFire(game)) {
            for (Constraint c : constraints) {
                if (c == null) {
                    return false;
                }

                if (c.isCompleted()) {
                    continue;
                }

                if (c.isSatisfied(game, null)) {
                    c.markCompleted();
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Marks each {@link Constraint} that is blocked by the given tile as completed.
     */
    public void fireOnConstraint(Game game, BoardPosition blockedTile) {
        // Unlike `advance`, this checks every non-null constraint and does not stop at one that is
        // not blocked.
        if (constraints.size() <= 0) {
            return;
        }

        if (shouldFire(game)) {
            for (Constraint c : constraints) {
                if (c == null) {
                    continue;
                }

                if (c.isBlocked(game, blockedTile)) {
                    //mark as completed
                    c.markCompleted();
                }
            }
        }
    }

    /**
     * Adds an {@link Action} to this trigger's set of actions.
     *
     * @return True if the action was added, false if it was null.
     */
    public boolean addAction(Action action) {
        if (action != null) {
            // `validateAction` throws before the add, so a refused action leaves the list
            // unchanged.
            validateAction(action);
            this.actions.add(action);
            return true;
        }

        return false;
    }

    public boolean add(Action action) {
        return addAction(action);
    }

    public boolean add(Constraint constraint) {
        return addConstraint(constraint);
    }

    /**
     * These aliases map once to `triggerWhenMet`, repeating to `triggerWhenUnmet` and every turn
     * to no mode. The choice setters below map first to `conditionNegated`, second to own-turn
     * only and default to `alwaysFire`.
     */
    public boolean isOnce() {
        return isTriggerWhenMet();
    }

    public void setOnce() {
        setTriggerWhenMet();
    }

    public boolean isRepeating() {
        return isTriggerWhenUnmet();
    }

    public void setRepeating() {
        setTriggerWhenUnmet();
    }

    public void setEveryTurn() {
        clearTriggerMode();
    }

    public boolean checkAction(Action action) {
        return validateAction(action);
    }

    public void setFirstChoice() {
        setConditionNegated();
    }

    public void setSecondChoice() {
        clearConditionFlags();
    }

    public void setDefaultChoice() {
        setAlwaysFire();
    }

    public void apply(MoveCalculator calculator) {
        // Actions are notified before constraints, each list in its stored order.
        for (Action action : this.actions) {
            action.notifyEvent(calculator);
        }

        for (Constraint c : constraints) {
            c.notifyEvent(calculator);
        }
    }

    public Trigger(boolean locked) {
        constraints = new ArrayList<>();
        actions = new ArrayList<>();
        triggerWhenMet = false;
        triggerWhenUnmet = false;
        this.locked = locked;
        // Unlike the package-private constructor, this one starts with `conditionNegated` set, so
        // constraints are evaluated only off the player's own turn until the mode changes.
        conditionNegated = true;
        alwaysFire = false;
        persistent = false;
        actionConstrained = false;
        flagged = false;
    }


    @Override
    public void readFrom(ByteArrayReader r) {
        // Bit layout: 0x80 met, 0x40 unmet, 0x20 locked, 0x10 flagged, 0x08 negated, 0x04
        // persistent, 0x02 always fire, 0x01 action constrained. For example, 0x88 sets
        // `triggerWhenMet` and `conditionNegated` only.
        byte flags = r.readByte();
        triggerWhenMet = (flags & 0x80) != 0;
        triggerWhenUnmet = (flags & 0x40) != 0;
        locked = (flags & 0x20) != 0;
        flagged = (flags & 0x10) != 0;
        conditionNegated = (flags & 0x08) != 0;
        persistent = (flags & 0x04) != 0;
        alwaysFire = (flags & 0x02) != 0;
        actionConstrained = (flags & 0x01) != 0;
        name = r.readUTF();

        // Read entries are appended to the existing lists, so reading into a trigger that already
        // holds entries keeps the old ones in front.
        short constraints = r.readShort();

        for (int i = 0; i < constraints; i++) {
            Constraint c = Constraint.readConstraint(r);
            this.constraints.add(c);
        }

        short actions = r.readShort();

        for (int i = 0; i < actions; i++) {
            Action action = Action.readAction(r);
            this.actions.add(action);
        }
    }

    /**
     * Throws if the given action is not supported in this trigger's mode.
     */
    public boolean validateAction(Action action) {
        // action injection not supported in freeform
        if (action instanceof SpawnUnit && isFreeform()) {
            // The message comes from the UI text table. Any other action, or any action in a
            // non-freeform trigger, passes, so callers get either true or an exception.
            throw new UnsupportedOperationException(UiFactory.getInstance()
                    .getText(1917));
        }

        return true;
    }

    private Trigger(Trigger trigger) {
        constraints = new ArrayList<>();
        actions = new ArrayList<>();
        triggerWhenMet = trigger.triggerWhenMet;
        triggerWhenUnmet = trigger.triggerWhenUnmet;
        locked = trigger.locked;
        conditionNegated = trigger.conditionNegated;
        alwaysFire = trigger.alwaysFire;
        persistent = trigger.persistent;
        actionConstrained = trigger.actionConstrained;
        this.flagged = trigger.flagged;
        // Flags and name are carried over as-is, while the lists get fresh copies below.
        this.name = trigger.name;

        for (Constraint c : trigger.constraints) {
            constraints.add(c.copy());
        }

        for (Action a : trigger.actions) {
            actions.add(a.copy());
        }
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        // Each bit set here must match the masks that `readFrom` tests, or flags would load into
        // the wrong fields.
        byte flags = 0;

        if (triggerWhenMet) {
            flags |= 0x80;
        }

        if (triggerWhenUnmet) {
            flags |= 0x40;
        }

        if (locked) {
            flags |= 0x20;
        }

        if (flagged) {
            flags |= 0x10;
        }

        if (conditionNegated) {
            flags |= 0x08;
        }

        if (persistent) {
            flags |= 0x04;
        }

        if (alwaysFire) {
            flags |= 0x02;
        }

        if (actionConstrained) {
            flags |= 0x01;
        }

        w.writeByte(flags);
        w.writeUTF(name);

        // Each count is checked right before it is written, so a too-large action list throws only
        // after the constraints have been written.
        checkLimit(constraints.size());
        w.writeShort((short) constraints.size());

        for (Constraint c : constraints) {
            c.writeTo(w);
        }

        checkLimit(actions.size());
        w.writeShort((short) actions.size());

        for (Action a : actions) {
            a.writeTo(w);
        }
    }
}
