package android.uniwar;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no GL, and the device's EGL classes are native. libGDX asks the device's EGL
 * whether it offers an OpenGL ES 2.0 configuration before it sets up its view; this answers yes,
 * so the view is set up. Nothing is drawn: no surface is ever created.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
