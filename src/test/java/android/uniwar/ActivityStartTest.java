/*
 * Starts the game's activity under Robolectric and checks that libGDX's application and view are
 * set up and that the platform offers its purchase and login services. A second test drives frames
 * through the fixture until the login-method scene is active.
 */
package android.uniwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.platform.LoginMethod;
import app.platform.AndroidPlatform;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class ActivityStartTest {

    @Test
    public void activitySetsUpTheGameView() {
        UniWarActivity activity = Robolectric.buildActivity(UniWarActivity.class).setup().get();

        assertSame(activity, Gdx.app);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's content holds a layout whose first child must be libGDX's own view.
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));
        AndroidPlatform platform = activity.getPlatformFacade();
        assertEquals("Google", platform.getPurchaseService().getImplementationName());
        assertNotNull(platform.getAuthProvider(LoginMethod.Google));
        assertNotNull(platform.getAuthProvider(LoginMethod.Facebook));
    }

    @Test
    public void gameLoadsToTheLoginMethods() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();

        // Up to 300 frames of about 16 ms each, so roughly five seconds pass before this gives up
        // and returns null.
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
    }
}
