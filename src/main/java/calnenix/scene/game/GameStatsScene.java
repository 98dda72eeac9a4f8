/*
 * Draws a line chart of per-turn values for each player of a game, inside a fixed-size framed
 * panel placed relative to the screen. Each update, the outer widget sizes itself from the screen
 * orientation and positions the inner GraphPanel one margin in from its right edge, below the
 * title. GraphPanel reads battle.playback.turnValues, which holds one list per turn with one value
 * per player. Once playback is finished, it rebuilds the axis labels; building the y labels also
 * sets the shared scale that turns values into heights. Drawing fills the background, draws grid
 * lines at visible labels and draws one coloured segment per player per turn.
 */
package calnenix.scene.game;

import java.util.ArrayList;

import app.anim.NinePatchLayout;
import app.CanvasGraphics;
import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.map.PlayerColor;

public class GameStatsScene
        extends BackgroundWidget {

    /**
     * Chart area. Labels are reused across updates: new ones are created only when more are
     * needed, and surplus ones are hidden, never removed.
     */
    public class GraphPanel
            extends BackgroundWidget {

        /**
         * Turn-number labels; their x positions also mark where the vertical grid lines are drawn.
         */
        private ArrayList<WrappedLabel> xLabels = new ArrayList<WrappedLabel>();
        private ArrayList<WrappedLabel> yLabels = new ArrayList<WrappedLabel>();

        /**
         * The width leaves room for the y labels, measured from the first one, and stays unchanged
         * while none exist. The height leaves two margins and the title height.
         */
        private void updateBounds(float sceneWidth, float sceneHeight) {
            if (yLabels.size() > 0) {
                width.setValue(sceneWidth - app.panelMargin * 2.0f - yLabels.get(0).width.get());
            }
            graphPanel.height.setValue(sceneHeight - app.panelMargin * 2.0f - app.titleHeight);
            graphPanel.xProp.setValue(sceneWidth - app.panelMargin);
            graphPanel.yProp.setValue(app.topOffset + app.titleHeight);
        }

        /**
         * Finds the largest value across all turns and players, then places one label per step
         * from 0 up to but excluding max. With max 0, scale is 1 and every y label is hidden.
         */
        private void updateYLabels() {
            int max = 0;
            for (int i = 0; i < battle.playback.turnValues.size(); ++i) {
                for (int j = 0; j < battle.playback.turnValues.get(i).size(); ++j) {
                    if (battle.playback.turnValues.get(i).get(j).intValue() > max) {
                        max = battle.playback.turnValues.get(i).get(j).intValue();
                    }
                }
            }

            // This makes max reach the full height. For a height of 300 and a max of 1000, scale
            // is 0.3, so a value of 500 is drawn 150 up.
            scale = max > 0 ? height.get() / ((float) max) : 1;

            // max/3 is rounded down to a multiple of 100, with 100 as the least. For max 1000 the
            // step is 300, giving labels 0, 300, 600 and 900. For max 250 it is 83/100 = 0
            // hundreds, so the step becomes 100, giving labels 0, 100 and 200.
            int labelStep = Math.max(1, max / 3 / 100) * 100;
            int idx = 0;
            for (int n = 0; n < max; n += labelStep, idx++) {
                while (yLabels.size() < idx + 1) {
                    // A new label starts with the text of max, the largest value in the chart,
                    // before its width layout is reset; setText below replaces that text.
                    final WrappedLabel label = app.createLabel(" " + max + "⠜ ");
                    label.setFont(app.labelFont);
                    label.setTextAlignment(Alignment.RIGHT);
                    label.anchorX = Alignment.RIGHT;
                    label.anchorY = Alignment.CENTER;
                    label.xProp.setValue(0);
                    label.resetWidthLayout();
                    addChild(label);
                    yLabels.add(label);
                }
                final WrappedLabel label = yLabels.get(idx);
                label.setText(n + "⠜ ");
                // Y grows downward, so value n sits height*n/max above the bottom. For a height of
                // 300, a max of 1000 and n of 300, y is 210.
                label.yProp.setValue(height.get() - (height.get() / max) * n);
                label.visible.set(true);
            }
            // Hides labels left over from an earlier, larger max.
            for (int i = idx; i < yLabels.size(); ++i) {
                yLabels.get(i).visible.set(false);
            }
        }

        /**
         * Aims for about six turn labels: the step is a sixth of the turn count, at least 1. For
         * 20 turns the step is 3, giving labels 0 to 18; the final turn gets a label only when the
         * step divides the count. With no turns, the labels are left as they were.
         */
        private void updateXLabels() {
            final int labelStep = Math.max(1, battle.playback.turnValues.size() / 6);

            if (battle.playback.turnValues.size() > 0) {
                int n = 0;
                int labelIdx = 0;

                while (n <= battle.playback.turnValues.size()) {
                    while (xLabels.size() < labelIdx + 1) {
                        final WrappedLabel label = new WrappedLabel(app.labelFont, "" + n);
                        addChild(label);
                        xLabels.add(label);
                    }
                    final WrappedLabel label = xLabels.get(labelIdx);
                    label.setText("" + n);
                    // Label n sits at the end of turn n's segment. For a width of 600, 20 turns
                    // and n of 3, x is 90.
                    label.xProp.setValue(((width.get() / battle.playback.turnValues.size()) * n));
                    label.yProp.setValue(height.get());
                    label.anchorY = Alignment.TOP;
                    label.anchorX = Alignment.CENTER;
                    label.visible.set(true);

                    n += labelStep;
                    labelIdx++;
                }
                for (int i = labelIdx; i < xLabels.size(); ++i) {
                    xLabels.get(i).visible.set(false);
                }
            }
        }

        protected void paintBackground(CanvasGraphics g, float absX, float absY, float width, float height) {
            g.fillRect(absX, absY, width, height, 0xFF202020);
            paintGrid(g, absX, absY, width, height);
        }

        /**
         * Draws translucent vertical lines at visible turn labels, plus one at the right edge,
         * which no label may reach, and horizontal lines at visible value labels.
         */
        protected void paintGrid(CanvasGraphics g, float absX, float absY, float width, float height) {
            for (WrappedLabel label : xLabels) {
                if (label.visible.get()) {
                    g.drawLine(absX + label.xProp.get(), absY, absX + label.xProp.get(), absY + height, 0x20FFFFFF);
                }
            }
            g.drawLine(absX + width, absY, absX + width, absY + height, 0x20FFFFFF);

            for (WrappedLabel label : yLabels) {
                if (label.visible.get()) {
                    g.drawLine(absX, absY + label.yProp.get(), absX + width, absY + label.yProp.get(), 0x20FFFFFF);
                }
            }
        }

        @Override
        public void onUpdate(int dt) {
            super.onUpdate(dt);

            // Labels and scale are rebuilt only once playback has finished and while the panel is
            // visible; until then, drawing uses the initial scale of 1.
            if (battle.playback.isFinished() && visible.get()) {
                updateXLabels();
                updateYLabels();
            }
        }

        @Override
        protected void drawContent(final CanvasGraphics g, float absX, float absY) {
            super.drawContent(g, absX, absY);

            final int turns = battle.playback.turnValues.size();

            if (turns > 0) {
                paintBackground(g, absX, absY, width.get(), height.get());

                for (int dIter = 0; dIter < battle.playback.turnValues.size(); ++dIter) {
                    // The player count comes from the first turn's list.
                    for (int pIdx = 0; pIdx < battle.playback.turnValues.get(0).size(); ++pIdx) {
                        //
                        // Do not draw lines for non-participating players.
                        //
                        if (battle.gamePlayers[pIdx] == null) {
                            continue;
                        }

                        // The segment for turn dIter runs from the previous turn's value to this
                        // turn's value across one turn's width; the first segment starts from 0.
                        // For a width of 600 and 20 turns, turn 2 spans x 60 to 90.
                        final float x1 = (width.get() * dIter) / turns;
                        final float y1 = (dIter == 0) ? 0 : scale * battle.playback.turnValues.get(dIter - 1).get(pIdx).intValue();
                        final float x2 = (width.get() * (dIter + 1)) / turns;
                        final float y2 = scale * battle.playback.turnValues.get(dIter).get(pIdx).intValue();
                        // The colour comes from the player's colour index, with full opacity
                        // forced.
                        final int rgb = PlayerColor.values()[battle.gamePlayers[pIdx].getColorIndex()].rgbPrimary | 0xFF000000;

                        // Heights are measured up from the panel's bottom edge.
                        g.drawLine(absX + x1, absY + height.get() - y1, absX + x2, absY + height.get() - y2, rgb);
                    }
                }
            }
        }
    }

    private Game battle;
    private GraphPanel graphPanel;
    /**
     * Pixels per value unit, shared with GraphPanel; updateYLabels writes it and drawContent reads
     * it.
     */
    private float scale = 1;
    private UiFactory app = UiFactory.getInstance();
    private CalneNixCanvas canvas = UiFactory.getCanvas();

    /**
     * Uses frame 8's nine-patch as padding, with every content margin set to its vertical span. It
     * then adds the chart, sizes the widget once, centres the anchor and fixes both size policies.
     */
    public GameStatsScene(Game battle) {

        this.battle = battle;

        NinePatchLayout p = app.guiSheet.getFrame(8).getNinePatch();
        final int margin = (int) p.verticalSpan;
        p.setContentMargins(new int[]{margin, margin, margin, margin});
        setPadding(p.content);

        graphPanel = new GraphPanel();
        graphPanel.anchorX = Alignment.RIGHT;
        graphPanel.anchorY = Alignment.TOP;
        addChild(graphPanel);

        updateLayout();

        anchorY = anchorX = Alignment.CENTER;
        setPolicies(SizeSource.FIXED, SizeSource.FIXED);
    }

    /**
     * Runs on every update. Children are re-added and the layout revalidated only when the target
     * size changes, while the chart bounds are recomputed every time. Landscape uses 70% of the
     * screen width and a height of 400; portrait uses 90% and 450.
     */
    private void updateLayout() {
        float w0 = SceneManager.getWidth() * 7.0f / 10.0f;
        float h0;
        if (SceneManager.get().isPortrait()) {
            w0 = SceneManager.getWidth() * 9.0f / 10.0f;
            h0 = 450;
        } else {
            h0 = 400;
        }

        // The comparison must happen before the new size is set, or it would never detect a
        // change.
        final boolean requireLayout = width.get() != w0 || height.get() != h0;

        this.width.setValue(w0);
        this.height.setValue(h0);
        if (requireLayout) {
            removeAll();
            addChild(graphPanel);
            validateLayout();
        }
        graphPanel.updateBounds(this.width.get(), this.height.get());
    }

    @Override
    public void onUpdate(int dt) {
        super.onUpdate(dt);

        updateLayout();

        // Centred horizontally, with its anchor at two thirds of the screen height.
        this.xProp.setValue(SceneManager.getWidth() / 2.0f);
        this.yProp.setValue(SceneManager.getHeight() * 2.0f / 3.0f);
    }

    @Override
    protected void drawContent(final CanvasGraphics g, float absX, float absY) {
        super.drawContent(g, absX, absY);
    }

}
