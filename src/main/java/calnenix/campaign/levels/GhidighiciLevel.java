/*
 * Builds a two-player winter mission on a fixed map, with the Titans at slot 0 against the
 * Khraleans at slot 1. Each side gets a unit roster, starting positions and spawned units. After
 * setup, three triggers are attached to the mission script. A start trigger shows the intro dialog
 * and adds the single objective. A victory trigger fires on the Khraleans having no units and no
 * free bases, and a defeat trigger fires on the Titans owning no property and having no units.
 */
package calnenix.campaign.levels;

import java.util.Arrays;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class GhidighiciLevel extends LevelBuilder {
    /**
     * Player slots used as indexes into mission.players and by the constraints; titansIndex is
     * also the Mission constructor's third argument.
     */
    int titansIndex = 0;
    int khraleansIndex = 1;
    /**
     * Index of the objective marked passed on victory; it is 0 because ActionAddObjective(462,
     * 462) is the first and only objective added.
     */
    int startIndex = 0;

    /**
     * Registers the victory trigger, combining two constraints on the Khralean slot: fewer than
     * one unit and no free bases.
     */
    private void addIntroDialog(Mission level) {
        final Trigger trigger = level.getScript().createTrigger(true);
        trigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, khraleansIndex));
        //all enemy units are destroyed
        trigger.addConstraint(new ConstraintNoFreeBases(khraleansIndex));
        // The toast shows text 462, the objective's text, and text 426 on separate lines.
        trigger.addAction(new ActionShowToast(getText(462) + "\n" + getText(426)));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, startIndex));
        trigger.addAction(new ActionCompleteMission(true));
    }

    /**
     * Registers the defeat trigger on the Titans slot, pairing a no-property check with a no-units
     * check; its only action ends the mission as lost.
     */
    private void addLossTriggers(Mission level) {
        final Trigger trigger = level.getScript().createTrigger(true);
        trigger.addConstraint(new ConstraintOwns(Comparison.LESS_THAN, 1, titansIndex));
        //player has no Property left
        trigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, titansIndex));
        //player has no Unit left
        trigger.addAction(new ActionCompleteMission(false));
    }

    private static BoardPosition coordinate(int x, int y) {
        return BoardPosition.get(x, y);
    }


    private void addFocusTriggers(Mission level) {
        // Shows the name and intro text set in createLevel, then adds objective 462, which is the
        // one startIndex refers to.
        Trigger trigger = level.getScript().createStartTrigger();
        trigger.addAction(new DialogAction(level.textIdName, level.textIdIntro));
        trigger.addAction(new ActionAddObjective(462, 462));
    }

    @Override
    public Mission createLevel(int i) {
        // The Titans slot is passed to the constructor, and the player count of 2 matches the two
        // slots configured below.
        Mission mission = new Mission(i, 2, titansIndex, false);
        mission.textIdName = 1411;
        mission.textIdIntro = 1903;
        // Sets up the script before the helpers below call getScript to create triggers.
        mission.initScript();
        mission.textIdCompletion = -1;
        mission.hasMapData = true;
        mission.mapId = "maps/new/battle_of_ghidighici_2.map";
        mission.theme = MapTheme.WINTER;

        mission.players[khraleansIndex].faction = Race.Khraleans;
        // Six unit types; the size of this list feeds setPlayerLimits below.
        mission.players[khraleansIndex].skills = Arrays.asList(UnitType.LEVIATHAN, UnitType.KRAKEN, UnitType.SALAMANDER, UnitType.SWARMER, UnitType.BORFLY, UnitType.GARUDA);
        mission.players[khraleansIndex].positions.add(coordinate(0, 8));
        mission.players[khraleansIndex].positions.add(coordinate(1, 10));
        mission.players[khraleansIndex].positions.add(coordinate(0, 6));
        // Six Khralean units are spawned: four salamanders and two krakens.
        mission.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.SALAMANDER), coordinate(2, 6));
        mission.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.SALAMANDER), coordinate(2, 8));
        mission.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.SALAMANDER), coordinate(2, 10));
        mission.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.SALAMANDER), coordinate(2, 4));
        mission.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.KRAKEN), coordinate(2, 7));
        mission.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.KRAKEN), coordinate(1, 4));

        mission.players[titansIndex].faction = Race.Titans;
        mission.players[titansIndex].skills = Arrays.asList(UnitType.MECHA, UnitType.SPEEDER, UnitType.PLASMA_TANK, UnitType.MANTISSE, UnitType.GUARDIAN, UnitType.ECLIPSE, UnitType.WALKER, UnitType.ASSIMILATOR, UnitType.HYDRONAUT, UnitType.SKIMMER);
        mission.players[titansIndex].positions.add(coordinate(8, 5));
        mission.players[titansIndex].positions.add(coordinate(6, 3));
        // Six Titan units are spawned: three mantisses, two skimmers and a walker.
        mission.players[titansIndex].spawnUnit(UnitData.getOrCreate(UnitType.MANTISSE), coordinate(8, 4));
        mission.players[titansIndex].spawnUnit(UnitData.getOrCreate(UnitType.MANTISSE), coordinate(9, 6));
        mission.players[titansIndex].spawnUnit(UnitData.getOrCreate(UnitType.MANTISSE), coordinate(8, 8));

        mission.players[titansIndex].spawnUnit(UnitData.getOrCreate(UnitType.SKIMMER), coordinate(7, 6));
        mission.players[titansIndex].spawnUnit(UnitData.getOrCreate(UnitType.SKIMMER), coordinate(7, 7));

        mission.players[titansIndex].spawnUnit(UnitData.getOrCreate(UnitType.WALKER), coordinate(10, 7));

        // All three limits equal the roster size, which is 6 for this list.
        mission.setPlayerLimits(khraleansIndex, mission.players[khraleansIndex].skills.size(), mission.players[khraleansIndex].skills.size(), mission.players[khraleansIndex].skills.size());

        // Read after the spawns above. The values are size minus 2, size minus 1 and size, so a
        // list of six gives 4, 5 and 6; the Titans line uses the plain count for all three.
        mission.setPlayerSizes(khraleansIndex, mission.players[khraleansIndex].units.size() - 2, mission.players[khraleansIndex].units.size() - 1, mission.players[khraleansIndex].units.size());
        mission.setPlayerSizes(titansIndex, mission.players[titansIndex].units.size(), mission.players[titansIndex].units.size(), mission.players[titansIndex].units.size());

        // Triggers are added only after both sides are configured, with the start trigger first.
        addFocusTriggers(mission);
        addIntroDialog(mission);
        addLossTriggers(mission);

        // Uses the Khralean faction's text ID together with the name and intro IDs set above.
        mission.setTextIds(mission.players[khraleansIndex].faction.getTextId(), mission.textIdName, mission.textIdIntro);
        setCameraBounds(mission);
        // Runs after setCameraBounds, which issued setViewOffset(-25, 0, 50), so these values are
        // the ones applied last.
        mission.setViewOffset(-25, 0, 25);
        return mission;
    }
}
