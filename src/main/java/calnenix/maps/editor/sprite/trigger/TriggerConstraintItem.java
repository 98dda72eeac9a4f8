/*
 * Wraps one trigger Constraint as a list row. edit opens a dialog matched to the constraint's
 * runtime type and gives the Mission context to the dialogs that take it. isEditable reports false
 * for eight kinds that edit has no branch for, and the panel uses this flag to disable the row's
 * edit button. Naming follows the action rows: localized text when the constraint carries an order
 * index, otherwise the class name. Every constraint row can be removed and moved.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.SceneManager;
import calnenix.ai.bot.Mission;
import calnenix.audio.UiFactory;
import calnenix.constraint.Constraint;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintBury;
import calnenix.constraint.ConstraintCapturingBase;
import calnenix.constraint.ConstraintCoordinateSelected;
import calnenix.constraint.ConstraintCredits;
import calnenix.constraint.ConstraintDetonateEMP;
import calnenix.constraint.ConstraintDetonateUV;
import calnenix.constraint.ConstraintDifficulty;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintHasUnitNearby;
import calnenix.constraint.ConstraintIsGangUp;
import calnenix.constraint.ConstraintMoves;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.ConstraintPlayerHasVeteranUnits;
import calnenix.constraint.ConstraintRepairs;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.constraint.ConstraintSpreadPlague;
import calnenix.constraint.ConstraintTeleport;
import calnenix.constraint.ConstraintTransforms;
import calnenix.constraint.ConstraintTwoMoves;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.ConstraintUnitOnHex;
import calnenix.constraint.ConstraintUnitPerformedAction;
import calnenix.constraint.UnitsWithMovesConstraint;
import calnenix.constraint.VarConstraint;
import calnenix.maps.editor.scene.trigger.EditConstraintAttacksDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintCapturingBaseDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintCoordinateSelectedDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintDifficultyDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintHasCreditDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintHasNoFreeBasesDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintHasUnitDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintHasVeteranUnitsDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintMovesDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintOwnsBasesDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintRoundsElapsedDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintTransformsDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintUnitBuiltDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintUnitHasUnitAroundDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintUnitOnHexDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintUnitPerformedActionDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintUnitsThatHaveMovesDialogScene;
import calnenix.maps.editor.scene.trigger.EditConstraintVarDialogScene;

public class TriggerConstraintItem extends TriggerListItem<Constraint> {
    /**
     * The wrapped constraint, handed unchanged to the editors and returned by getValue.
     */
    private Constraint constraint;
    /**
     * Forwarded only to the dialogs whose constructor takes it, such as the base-capture and
     * unit-on-hex editors.
     */
    private Mission context;

    public TriggerConstraintItem(Constraint constraint, Mission context) {
        this.constraint = constraint;
        this.context = context;
    }

    @Override
    public void edit() {
        // Eighteen instanceof branches are checked top-down, so if one listed type extends
        // another, the earlier test claims it; a constraint that matches none makes edit do
        // nothing.
        if (constraint instanceof ConstraintAttacks) {
            SceneManager.pushScene(new EditConstraintAttacksDialogScene((ConstraintAttacks) constraint));
        } else if (constraint instanceof ConstraintCapturingBase) {
            // This dialog receives the Mission context, while editors such as the attacks one
            // above are built from the constraint alone.
            SceneManager.pushScene(new EditConstraintCapturingBaseDialogScene((ConstraintCapturingBase) constraint, context));
        } else if (constraint instanceof ConstraintCoordinateSelected) {
            SceneManager.pushScene(new EditConstraintCoordinateSelectedDialogScene((ConstraintCoordinateSelected) constraint, context));
        } else if (constraint instanceof ConstraintDifficulty) {
            SceneManager.pushScene(new EditConstraintDifficultyDialogScene((ConstraintDifficulty) constraint));
        } else if (constraint instanceof ConstraintCredits) {
            // Constraint and dialog names differ here and in several branches below, so match the
            // pairs by type, not by name.
            SceneManager.pushScene(new EditConstraintHasCreditDialogScene((ConstraintCredits) constraint, context));
        } else if (constraint instanceof ConstraintHasUnit) {
            SceneManager.pushScene(new EditConstraintHasUnitDialogScene((ConstraintHasUnit) constraint, context));
        } else if (constraint instanceof ConstraintPlayerHasVeteranUnits) {
            SceneManager.pushScene(new EditConstraintHasVeteranUnitsDialogScene((ConstraintPlayerHasVeteranUnits) constraint, context));
        } else if (constraint instanceof ConstraintNoFreeBases) {
            SceneManager.pushScene(new EditConstraintHasNoFreeBasesDialogScene((ConstraintNoFreeBases) constraint, context));
        } else if (constraint instanceof ConstraintMoves) {
            SceneManager.pushScene(new EditConstraintMovesDialogScene((ConstraintMoves) constraint));
        } else if (constraint instanceof ConstraintOwns) {
            SceneManager.pushScene(new EditConstraintOwnsBasesDialogScene((ConstraintOwns) constraint, context));
        } else if (constraint instanceof ConstraintRoundsElapsed) {
            SceneManager.pushScene(new EditConstraintRoundsElapsedDialogScene((ConstraintRoundsElapsed) constraint));
        } else if (constraint instanceof ConstraintTransforms) {
            SceneManager.pushScene(new EditConstraintTransformsDialogScene((ConstraintTransforms) constraint));
        } else if (constraint instanceof ConstraintUnitBuilt) {
            SceneManager.pushScene(new EditConstraintUnitBuiltDialogScene((ConstraintUnitBuilt) constraint));
        } else if (constraint instanceof ConstraintUnitOnHex) {
            SceneManager.pushScene(new EditConstraintUnitOnHexDialogScene((ConstraintUnitOnHex) constraint, context));
        } else if (constraint instanceof ConstraintHasUnitNearby) {
            SceneManager.pushScene(new EditConstraintUnitHasUnitAroundDialogScene((ConstraintHasUnitNearby) constraint, context));
        } else if (constraint instanceof UnitsWithMovesConstraint) {
            SceneManager.pushScene(new EditConstraintUnitsThatHaveMovesDialogScene((UnitsWithMovesConstraint) constraint));
        } else if (constraint instanceof ConstraintUnitPerformedAction) {
            SceneManager.pushScene(new EditConstraintUnitPerformedActionDialogScene((ConstraintUnitPerformedAction) constraint, context));
        } else if (constraint instanceof VarConstraint) {
            // VarConstraint is the last branch, and its editor does not receive the mission.
            SceneManager.pushScene(new EditConstraintVarDialogScene((VarConstraint) constraint));
        }
    }

    @Override
    public String getDescription() {
        // The constraint's own toString serves as the detail text shown under the selected row.
        return constraint.toString();
    }

    @Override
    public String getName() {
        // An order index of -1 means no localized name: a ConstraintOwns with -1 is shown as
        // "ConstraintOwns", while any other value selects that entry from the UI text table.
        int orderIndex = constraint.getOrderIndex();
        if (orderIndex == -1) {
            // getSimpleName drops the package and gives the bare class name.
            return constraint.getClass().getSimpleName();
        } else {
            return UiFactory.getInstance().getText(orderIndex);
        }
    }

    @Override
    public boolean isEditable() {
        // The eight excluded kinds are exactly those with no branch in edit, so their rows get a
        // disabled edit button instead of one that does nothing. Adding an editor branch for one
        // of them means removing its exclusion here, and any new kind that stays editable needs a
        // branch in edit.
        return !(constraint instanceof ConstraintBury)
            && !(constraint instanceof ConstraintDetonateEMP)
            && !(constraint instanceof ConstraintDetonateUV)
            && !(constraint instanceof ConstraintIsGangUp)
            && !(constraint instanceof ConstraintRepairs)
            && !(constraint instanceof ConstraintSpreadPlague)
            && !(constraint instanceof ConstraintTeleport)
            && !(constraint instanceof ConstraintTwoMoves);
    }

    @Override
    public Constraint getValue() {
        // Returns the same object the editors receive, not a copy.
        return constraint;
    }

    @Override
    public boolean isRemovable() {
        // Unlike editing, removal and reordering are allowed for every constraint kind, including
        // the eight that have no editor.
        return true;
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
