/*
 * Drives the account screen end to end against a server started once for the class. It logs in,
 * walks the country picker down to the first flag of a continent's first row, fills the password
 * and e-mail fields of the form panel, and saves. It then checks the save by logging in with both
 * passwords and by loading the account back with an account request. Every step that touches the
 * game goes through run, call or tap, and each step first waits for the scene it expects.
 */
package calnenix.scene.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.account.AccountRequest;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.scene.Sprites;
import calnenix.scene.account.AccountFormPanel;

/**
 * The account screen, opened as the settings' account button opens it: the player picks a country
 * of a continent and types a new password, and saves; the new password then logs in, the old one
 * is refused, and the server gives the country back.
 */
public class AccountScreenTest {

    /**
     * Shared by the class's tests; set before any test runs and stopped after the last one.
     */
    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void theNewPasswordAndTheCountryOfAContinentAreSaved() throws Exception {
        // logIn reports its outcome as a list, where a single true means the login went through.
        // The old password has to work here so that its refusal later shows the save changed it.
        assertEquals(Arrays.asList(true), session.logIn("Ida", "secret"));
        session.game.run(PlayerAccountScene::openDefault);
        // Waiting also for no server command activity lets the screen's own load finish before its
        // buttons are searched.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerAccountScene
                && !ServerCommand.anyActivity.get());
        PlayerAccountScene screen = (PlayerAccountScene) session.game.activeScene();

        // the country button, a continent's header, then the first flag of its first row
        session.game.tap(button(screen, OpenCountryDialogAction.class));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectCountryDialogScene);
        SelectCountryDialogScene countries = (SelectCountryDialogScene) session.game.activeScene();
        session.game.tap(session.game.call(() -> (LabeledButton) Sprites.find(countries,
                s -> s instanceof LabeledButton && ((LabeledButton) s).getText().contains("Europe"))));
        session.game.waitUntil(() -> firstFlag(countries) != null);
        // The flag button sits two parents below its row cell, so climbing twice reaches the cell.
        // That cell's row holds the countries, and the first one's code is the code the server
        // must give back.
        CountrySelectionScene.RowCell row = session.game.call(() -> (CountrySelectionScene.RowCell) firstFlag(countries)
                .getParent().getParent());
        String country = session.game.call(() -> row.row.countries.get(0).iso3166);
        session.game.tap(session.game.call(() -> firstFlag(countries)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() == screen);
        assertNotEquals("UW", country);

        session.game.run(() -> {
            AccountFormPanel form = (AccountFormPanel) Sprites.find(screen, s -> s instanceof AccountFormPanel);
            form.password.setText("newsecret");
            form.emailField.setText("ida@mail.example");
        });
        session.game.tap(button(screen, AccountEditHandler.class));
        // The save is complete once the screen has left the scene stack and no server command is
        // pending. Only then can the login checks below see the new password.
        session.game.waitUntil(() -> !SceneManager.containsScene(screen) && !ServerCommand.anyActivity.get());

        assertEquals(Arrays.asList(false), session.logIn("Ida", "secret"));
        assertEquals(Arrays.asList(true), session.logIn("Ida", "newsecret"));
        // execute adds the request's outcomes to this list; one true means the account loaded.
        List<Boolean> loaded = new CopyOnWriteArrayList<Boolean>();
        AccountRequest request = session.execute(AccountRequest::new, loaded);
        assertEquals(Arrays.asList(true), loaded);
        assertEquals(country, session.game.call(() -> request.account.country));
    }

    /** The screen's button whose action is of the given type. */
    private static LabeledButton button(PlayerAccountScene screen, Class<?> action) throws Exception {
        // Finds the button by the class of its action listener rather than by its text.
        return session.game.call(() -> (LabeledButton) Sprites.find(screen,
                s -> s instanceof LabeledButton && action.isInstance(((LabeledButton) s).getActionListener())));
    }

    /**
     * Any labeled button whose grandparent is a row cell counts as a flag. The result is null
     * until the continent's rows are built, which the test waits on.
     */
    private static LabeledButton firstFlag(SelectCountryDialogScene countries) {
        return (LabeledButton) Sprites.find(countries, s -> s instanceof LabeledButton && s.getParent() != null
                && s.getParent().getParent() instanceof CountrySelectionScene.RowCell);
    }
}
