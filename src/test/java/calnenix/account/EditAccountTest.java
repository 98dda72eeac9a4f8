package calnenix.account;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calnenix.CalneNixCanvas;

public class EditAccountTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** The account screen loads the account, saves the edited one, and finds the edits on reload. */
    @Test
    public void editedAccountIsSavedAndTheNewNameLogsIn() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Lou", "secret"));
        CalneNixCanvas canvas = session.game.canvas();

        Account account = load();
        account.name = "Louis";
        account.profile = "Plays on weekends";
        account.email = "louis@mail.example";
        List<Boolean> saved = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new AccountUpdateRequest(account), saved);
        assertEquals(Arrays.asList(true), saved);
        // Saving also puts the new name into the local settings at once, without a reload.
        assertEquals("Louis", canvas.settings.name);

        Account reloaded = load();
        assertEquals("Louis", reloaded.name);
        assertEquals("Plays on weekends", reloaded.profile);
        assertEquals("louis@mail.example", reloaded.email);
        assertEquals(Arrays.asList(true), session.logIn("Louis", "secret"));
    }

    /**
     * Runs AccountRequest through the session and fails unless its listener was told exactly once,
     * with true; the account is then read from the finished request.
     */
    private static Account load() throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        AccountRequest request = session.execute(AccountRequest::new, results);
        assertEquals(Arrays.asList(true), results);
        return request.account;
    }
}
