/*
 * Fills a help dialog with entries that each pair a glyph character with a localized text. The
 * entries come in four groups, one of which has a blank-character entry. The dialog's close button
 * is hidden, and its hint text comes from text id 762.
 */
package calnenix.scene.game;

public class GameHelpDialogScene extends PairDialogScene {

    @Override
    protected String getHintText() {
        return getText(762);
    }

    public GameHelpDialogScene() {
        addCharEntry('\u2804', textUtil.getText(611));
        addCharEntry('\u2802', textUtil.getStyledText(490) + " " + getText(760));
        // Uses the same styled prefix as the entry above, and adds a fixed English suffix that is
        // not looked up by text id.
        addCharEntry('\u2803', textUtil.getStyledText(490) + " " + getText(761) + " (coming soon)");
        addCharEntry(' ', textUtil.getText(170));

        addCharEntry('\u280a', getText(145));
        addCharEntry('\u280b', getText(146));
        addCharEntry('\u2847', getText(251));
        addCharEntry('\u2806', getText(236));

        addCharEntry('\u280d', getText(771));
        addCharEntry('\u280e', getText(772));
        addCharEntry('\u280f', getText(773));

        addCharEntry('\u2817', getText(769));
        addCharEntry('\u2818', getText(770));
        addCharEntry('\u2805', getText(297));
        addCharEntry('\u2807', getText(758));
        addCharEntry('\u2808', getText(759));

        // The dialog is built without a close button.
        setShowCloseButton(false);
    }
}
