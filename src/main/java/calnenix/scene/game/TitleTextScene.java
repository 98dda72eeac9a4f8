/*
 * Row holding a heading and an editable text field, both made by the UI factory and spaced and
 * padded by its spacing. The field is seeded from a message id and widens to fill the row.
 */
package calnenix.scene.game;

import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.TextListener;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;

public class TitleTextScene extends Sprite2 {
    private final UiFactory ui = UiFactory.getInstance();
    public final TextInputField titleLabel = this.ui.createTextField();

    public TitleTextScene() {
        // The no-argument form uses message id 134.
        this(134);
    }

    public void addComponent(TextListener listener) {
        this.titleLabel.setTextListener(listener);
    }

    public TitleTextScene(int titleMsg) {
        // A weight of 1 on both the field and the row lets the field take the row's spare width.
        this.titleLabel.layoutWeightX = 1.0f;
        this.titleLabel.setInputTypeCode(8);
        this.titleLabel.startEditor(this.ui.getText(titleMsg), 24);
        LinearLayout rootLayout = new LinearLayout(this.ui.spacing);
        rootLayout.setAnchorY(Alignment.CENTER);
        this.setLayout(rootLayout);
        this.padding.right = this.padding.left = this.ui.spacing;
        this.layoutWeightX = 1.0f;
        Sprite2 titleSprite = this.ui.createHeading(this.ui.getHeadingText(titleMsg));
        this.addChild(titleSprite);
        this.addChild(this.titleLabel);
    }
}
