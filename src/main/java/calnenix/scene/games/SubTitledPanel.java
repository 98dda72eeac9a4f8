package calnenix.scene.games;

import app.anim.NinePatchLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.BackgroundWidget;

/**
 * A row of children drawn over a nine-patch background, such as the profile bar or a title strip.
 */
public class SubTitledPanel extends BackgroundWidget {

    public SubTitledPanel(NinePatchLayout background) {
        super(new LinearLayout(), background);
        // The row spans its parent; springs between the children share the width left over.
        policyWidth = SizeSource.FROM_PARENT;
    }
}
