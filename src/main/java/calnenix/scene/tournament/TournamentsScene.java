package calnenix.scene.tournament;

import java.util.ArrayList;
import java.util.Calendar;

import app.collections.IntList;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IconTabButton;
import tbs.scene.widget.TabButton;
import tbs.scene.widget.TabContainer;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.tournament.request.RegisteredTournamentsCommand;
import calnenix.scene.BackgroundType;
import calnenix.scene.account.TabScene;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.tournament.Tournament.TournamentState;

/**
 *
 * This scene is used to browse the tournaments by year.
 *
 */
public class TournamentsScene extends TabScene implements ProfileBarProvider {

    /**
     * Stays null until the registered ids are set; tab counts are skipped while it is null.
     */
    IntList registeredIds;

    private CommandHandler tournamentListener = new TournamentsRefreshCallback(this);
    /**
     * The profile bar, created when first needed.
     */
    ProfileBarScene sideMenu;

    public TournamentsScene() {
        this.background = BackgroundType.None;
    }

    /**
     * Lists years newest first; a current year three past the base year gives four entries.
     */
    private ArrayList<String> getYears() {
        ArrayList<String> years = new ArrayList<String>();
        int baseYear = 2015;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // the current year and the four before it, not earlier than the base year
        for (int i = 0; i < 5; i++) {
            int year = currentYear - i;
            if (year >= baseYear) {
                years.add(Integer.toString(year));
            }
        }
        return years;
    }

    /**
     * requests the tournaments from the server
     */
    final void requestTournaments() {
        RegisteredTournamentsCommand command = new RegisteredTournamentsCommand();
        command.addListener(new TournamentLoadedCallback(this, command));
        command.showOrSend();
    }

    /**
     * updates the text of the buttons according to the registered tournaments.
     */
    final void updateTabButtons() {
        // Only the selected tab gets the count text; every other tab goes back to its bare year.
        int selected = tabPanel.getSelectedTab();
        for (int i = 0; i < tabPanel.getPages().size(); i++) {
            TournamentYearTab view = (TournamentYearTab) tabPanel.getPages().get(i);
            LabeledButton button = (LabeledButton) tabPanel.getContent().get(i);
            if (selected == i) {
                // Counting reads registeredIds without a null check, so it must only run once they
                // are set.
                if (registeredIds != null) {
                    TournamentCountUpdater u = new TournamentCountUpdater(button, view);
                    u.countTournaments();
                    u.updateButtonText();
                }
            } else {
                button.setText(view.getYear());
            }
            view.releaseView();
        }
    }

    @Override
    public void unload() {
        // remove the command listener.
        ServerCommand.removeHandler((byte) 48, tournamentListener);
        ServerCommand.removeHandler((byte) 40, tournamentListener);
        super.unload();
    }

    @Override
    public ProfileBarScene getProfileBar() {
        // lazy creation only if needed
        if (sideMenu == null) {
            sideMenu = new ProfileBarScene(this);
        }
        return sideMenu;
    }

    @Override
    public void load() {
        // The parent scene is loaded before the command handlers are registered.
        super.load();
        // add the command listener on load.
        ServerCommand.addHandler((byte) 48, tournamentListener);
        ServerCommand.addHandler((byte) 40, tournamentListener);
    }

    /**
     * Checks if the given tournament state allows joining.
     */
    static boolean isJoinable(TournamentState ts) {
        // Only these two states count toward the registered number shown on a tab.
        return (ts == TournamentState.OPEN_FOR_REGISTRATION)
                || (ts == TournamentState.STARTED);
    }

    @Override
    protected void populateTabs(TabContainer tabs) {
        // show the profile bar
        contentPanel.addChildWithPriority(0, getProfileBar());

        // add the layers on top.
        addLayerAt(2, createDefaultButton());
        addLayerAt(2, uiFactory.createLabel(""));

        // add the tabs for each year.
        for (String year : getYears()) {
            LabeledButton yearButton = tabs.createLabeledTabButton(this, 38, year);
            // Each year page gets the button of its own tab for its selection callback.
            tabs.addTab(yearButton, new TournamentYearTab(year, new TournamentSelectedCallback(this, yearButton)));
        }

        // listen to tab changes.
        tabs.createEvent(new TournamentsSelectionChangeListener(this));
    }

    @Override
    protected TabButton createTab(LabeledButton button) {
        return new IconTabButton(this, button);
    }

    /**
     * class used to update the tab button with the number of registered
     * tournaments.
     *
     */
    class TournamentCountUpdater {

        TournamentYearTab yearTab;
        LabeledButton button;
        int tournamentCount;
        int registeredCount;

        /**
         *
         * @param b the tab button, having the number of tournaments of the year
         * added to it's text.
         * @param t the tab itself, holding the tournaments of the year.
         */
        TournamentCountUpdater(LabeledButton b, TournamentYearTab t) {
            this.yearTab = t;
            this.button = b;
        }

        /**
         * builds the text for the tab button.
         */
        void updateButtonText() {
            // Two registered out of five gives the year followed by "(2/5)"; none registered gives
            // "(5)".
            if (tournamentCount > 0) {
                StringBuilder text = new StringBuilder();
                text.append(yearTab.getYear());
                text.append(" (");
                // show the registered tournaments, ONLY if there are any.
                if (registeredCount > 0) {
                    text.append(registeredCount);
                    text.append('/');
                }
                text.append(tournamentCount);
                text.append(')');
                button.setText(text.toString());
            } else {
                button.setText(yearTab.getYear());
            }
        }

        /**
         * counts the tournaments that are not cancelled, and among them the
         * joinable ones the user is registered to.
         */
        void countTournaments() {
            // Both counts restart at zero on every call, so repeated calls never add up.
            tournamentCount = 0;
            registeredCount = 0;
            if (yearTab.getRounds() != null) {
                for (Tournament t : yearTab.getRounds()) {
                    TournamentState ts = t.getState();
                    // Cancelled tournaments are left out of both counts and their registered flag
                    // is not changed.
                    if (ts != TournamentState.CANCELLED) {
                        tournamentCount++;
                        if (isJoinable(ts) && registeredIds.contains(t.getId())) {
                            registeredCount++;
                            t.registeredCount = 1;
                        } else {
                            // Registered but no longer joinable also clears the flag.
                            t.registeredCount = 0;
                        }
                    }
                }
            }
        }
    }
}
