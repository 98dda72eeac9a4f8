package calnenix.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Test;

import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.HeadlessGame;

/**
 * A short message (toast) goes to the active scene's message queue, which places it on screen,
 * draws it over the scene, and drops it once it has faded out.
 */
public class ToastTest {

    @Test
    public void aToastShowsOnScreenAndGoesWhenItHasFaded() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Scene scene = app.activeScene();
        app.run(() -> MessageOverlay.enqueueTimed("Three units left", 300));
        app.waitUntil(() -> shown(scene).size() == 1 && shown(scene).iterator().next().yProp.get() > 0);

        MessageOverlay toast = app.call(() -> shown(scene).iterator().next());
        assertEquals("Three units left", app.call(() -> ((SingleLineLabel) toast.get(0)).getText()));
        float top = app.call(() -> toast.yProp.get() - toast.height.get() / 2);
        float bottom = app.call(() -> toast.yProp.get() + toast.height.get() / 2);
        assertTrue("the toast lies on the screen: " + top + ".." + bottom, top > 0 && bottom < SceneManager.getHeight());
        assertTrue(app.call(() -> toast.visible.get() && toast.alpha.get() > 0));

        app.waitUntil(() -> shown(scene).isEmpty());
        assertTrue(app.call(toast::isFinished));
    }

    /** The messages the scene shows (Scene.showDialog queues them). */
    @SuppressWarnings("unchecked")
    private static Collection<MessageOverlay> shown(Scene scene) throws Exception {
        Field queue = Scene.class.getDeclaredField("pendingPopups");
        queue.setAccessible(true);
        Collection<MessageOverlay> messages = (Collection<MessageOverlay>) queue.get(scene);
        return messages == null ? java.util.Collections.<MessageOverlay>emptyList() : messages;
    }
}
