package tbs.scene.layout;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import tbs.scene.widget.Sprite2;

/**
 * Shared by the layout and sprite tests: sprites read Gdx.app, and layouts run only once an
 * orientation is known, as in the program after the scene manager has read the screen size.
 */
public final class LayoutFixture
{
    private LayoutFixture()
    {
    }

    public static void start()
    {
        if (Gdx.app == null)
        {
            new HeadlessApplication(new ApplicationAdapter()
            {
            });
        }
        LayoutBase.defaultOrientation = Orientation.PORTRAIT;
    }

    /**
     * A child with a size of its own, like a label or an icon.
     */
    public static Sprite2 box(final float width, final float height)
    {
        final Sprite2 box = new Sprite2(SizeSource.FIXED, SizeSource.FIXED, true);
        box.width.set(width);
        box.height.set(height);
        return box;
    }

    public static Sprite2 fixedParent(final LayoutBase layout, final float width, final float height)
    {
        final Sprite2 parent = new Sprite2(layout, SizeSource.FIXED, SizeSource.FIXED, true);
        parent.width.set(width);
        parent.height.set(height);
        return parent;
    }
}
