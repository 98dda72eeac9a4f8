/*
 * A focusable single-line text field that shows its text in a child label with a blinking cursor
 * sprite and edits it through a pushed TextEditorScene. setText lower- or uppercases the text,
 * runs the filter and the length cap, and only on a real change notifies the text listener,
 * rebuilds the shown string and moves the cursor. openEditor pushes the editor with the current
 * title, limit, text and input type, and the editor's result comes back through
 * EditorResultAdapter into setText and the change listener. Changes to focus and enabled swap the
 * background between the normal, active and disabled skins.
 */
package app.scene.sprite.gui;

import app.platform.TextInputDialog.DialogCallback;
import app.anim.CharUtils;
import app.anim.GlyphRenderer;
import app.anim.Margin;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.TextEditorScene;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import tbs.scene.animation.property.Property;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;

public class TextInputField extends StyledSprite implements TextFilter {

    /**
     * text is the stored value; displayText is what the label shows, masked or cut short with
     * "...", and it is kept so an equal result can be reused.
     */
    private String text = "", displayText = "";
    private WrappedLabel label;
    /**
     * A scratch builder shared by updateDisplay and maskText.
     */
    private StringBuilder buffer = new StringBuilder(32);
    private TextListener textListener;
    /**
     * Package-visible so EditorResultAdapter can call it.
     */
    ChangeListener changeListener;
    private int maxLength = 255;
    private NinePatchLayout normalSkin;
    private NinePatchLayout activeSkin;
    private String title = "";
    private boolean uppercase, lowercase;
    private TextEditorScene editorScene;
    private int inputType = 0;
    private char maskChar = '*';
    private float paddingY, paddingX;
    private ColorFillSprite cursor;
    private WrappedLabel textLabel;

    /**
     * Defaults to this field's own sanitizing filter method.
     */
    private TextFilter filter = this;

    public TextInputField(NinePatchLayout skin, GlyphRenderer font) {
        this.normalSkin = skin;
        this.activeSkin = skin;
        setBackgroundPatch(skin);
        {
            Margin base = skin.content;
            // The horizontal and vertical padding are the sums of the skin content margins and are
            // added to the measured sizes.
            paddingX = base.left + base.right;
            paddingY = base.top + base.bottom;
        }
        setFocusAllowed(true);
        setFocusable(true);
        // The cursor is three quarters of the advance of 'a' wide and as tall as the font
        // baseline.
        float cursorWidth = font.getCharAdvance('a');
        float cursorHeight = font.getBaseline();
        cursor = new ColorFillSprite(0, 0, cursorWidth * .75f, cursorHeight, 0xFFFFFF);
        cursor.alpha.oscillate(64, 192, 750);
        // The cursor stays hidden until updateDisplay sees the field enabled and focused with room
        // after the text.
        cursor.visible.set(false);
        textLabel = new WrappedLabel(font, "");
        textLabel.setAnchors(Alignment.START, Alignment.CENTER);
        textLabel.xProp.setValue(skin.content.left);
        height.setValue(font.getHeight() + paddingY);
        setWidthInChars(8);
        policyWidth = SizeSource.FIXED;
        // This runs after setWidthInChars, which sets the weight to 0, so the field still
        // stretches in layout.
        layoutWeightX = 1;
        policyHeight = SizeSource.FIXED;
        addChild(textLabel);
        addChild(cursor);
        layoutCursor();
    }

    private void layoutCursor() {
        // The label is centred vertically, and the cursor sits 2 to the right of the label's end
        // on its baseline.
        textLabel.yProp.setValue(height.floatValue() / 2f);
        cursor.setLocation(textLabel.xProp.floatValue() + textLabel.width.floatValue() + 2, textLabel.getDrawY() + textLabel.getBaselineOffset() + textLabel.getAnchorOffset());
    }

    private void updateDisplay() {
        float maxWidth = width.floatValue();
        String newText;
        boolean cursorVisible;
        GlyphRenderer font = textLabel.getFont();
        float textWidth = font.measureString(text);
        // If the whole text fits, it is shown in full or masked, and the cursor shows only when
        // its width also fits after the text.
        if (textWidth <= maxWidth) {
            newText = isMasked() ? maskText(text, displayText) : text;
            cursorVisible = (textWidth + cursor.width.floatValue()) <= maxWidth;
        } else {
            cursorVisible = false;
            int charCount = text.length();
            buffer.setLength(0);
            // Otherwise characters are inserted before "..." one at a time until the next one
            // overflows. For example, if "abc..." fits but "abcd..." does not, the result is
            // "abc...".
            buffer.append("...");
            for (int i = 0; i < charCount; i++) {
                buffer.insert(i, isMasked() ? maskChar : text.charAt(i));
                if (font.measureBuilder(buffer) > maxWidth) {
                    buffer.deleteCharAt(i);
                    break;
                }
            }
            // When the result matches displayText character by character, the old instance is
            // kept.
            boolean noChange = buffer.length() == displayText.length();
            if (noChange) {
                charCount = buffer.length();
                for (int i = 0; i < charCount; i++) {
                    if (displayText.charAt(i) != buffer.charAt(i)) {
                        noChange = false;
                        break;
                    }
                }
            }
            newText = noChange ? displayText : buffer.toString();
        }
        displayText = newText;
        // The cursor needs room, the field enabled and the field focused.
        cursor.visible.set(cursorVisible && enabled.get() && focused.get());
        textLabel.setText(newText);
    }

    private String maskText(String text, String displayText) {
        int len = text.length();
        // If displayText is already len mask characters, it is returned as is; otherwise a new
        // string is built, so "abc" becomes "***".
        boolean allMasked = displayText != null && displayText.length() == len;
        if (allMasked) {
            for (int i = 0; i < len; i++) {
                if (displayText.charAt(i) != maskChar) {
                    allMasked = false;
                    break;
                }
            }
        }
        if (allMasked) return displayText;
        buffer.setLength(0);
        while (buffer.length() < len) {
            buffer.append(maskChar);
        }
        return buffer.toString();
    }

    private DialogCallback createEditorListener() {
        return new EditorResultAdapter(this);
    }

    final void openEditor() {
        // The editor scene is built once and reused; reset clears it before each push.
        if (editorScene == null) {
            editorScene = new TextEditorScene(createEditorListener()) {

                @Override
                public void unload() {
                    // When the editor unloads, this field is removed as a layer from its scene, if
                    // it has one.
                    super.unload();
                    Scene scene = TextInputField.this.getScene();
                    if (scene != null)
                        scene.removeLayer(TextInputField.this);
                }
            };
        }
        editorScene.reset();
        editorScene.setTitle(title);
        editorScene.setMaxLength(maxLength);
        editorScene.setText(text);
        editorScene.setInputType(inputType);
        SceneManager.pushScene(editorScene);
    }

    // input type 7 shows the text as mask characters
    public boolean isMasked() {
        return inputType == 7;
    }

    public void setMaxLength(int maxLength) {
        // Existing longer text is cut through setText, so listeners fire; with a limit of 3,
        // "hello" becomes "hel".
        this.maxLength = maxLength;
        if (text.length() > maxLength)
            setText(text.substring(0, maxLength));
    }

    public void setWidthInChars(int charCount) {
        // The width is the space advance times (charCount + 1) plus padding; with an advance of 6,
        // 8 chars and padding of 10, that is 64. It also zeroes the layout weight, so the field no
        // longer stretches.
        width.setValue(textLabel.getFont().getCharAdvance(' ') * (charCount + 1) + paddingX);
        layoutWeightX = 0.0F;
    }

    public void setInputTypeCode(int inputType) {
        this.inputType = inputType;
    }

    public ColorFillSprite getCursor() {
        return cursor;
    }

    public String getText() {
        return text;
    }

    /**
     * Only sets the limit and title and makes a click open the editor; nothing opens here.
     */
    public void startEditor(String title, int maxLength) {
        setMaxLength(maxLength);
        this.title = title;
        super.setClickHandler(new EditorOpenAdapter(this));
    }

    public void setActiveSkin(NinePatchLayout selectedSkin) {
        this.activeSkin = selectedSkin;
    }

    /**
     * The skin shown while the field is not focused; it replaces the constructor's skin.
     */
    public void setInactiveSkin(NinePatchLayout skin) {
        this.normalSkin = skin;
        if (!focused.get()) {
            setBackgroundPatch(skin);
        }
    }

    /**
     * Opens the platform text editor for this field now.
     */
    public void startEditing() {
        openEditor();
    }

    @Override
    public String filter(String text) {
        return CharUtils.sanitize(text);
    }

    public void setText(String text) {
        // Null becomes empty, and lowercase takes precedence over uppercase. The length cap is
        // applied after filtering, so it counts filtered characters.
        if (text == null) text = "";
        if (lowercase) text = text.toLowerCase();
        else if (uppercase) text = text.toUpperCase();
        text = filter.filter(text);
        if (text.length() > maxLength) text = text.substring(0, maxLength);
        // Setting equal text does nothing, so listeners see only real changes.
        if (!this.text.equals(text)) {
            this.text = text;
            if (textListener != null) textListener.onTextChanged(text);
            updateDisplay();
            layoutCursor();
        }
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        // The cursor is re-placed every frame to follow the label's current width and position.
        layoutCursor();
    }

    public WrappedLabel getTextSprite() {
        return getLabel();
    }

    public WrappedLabel getLabel() {
        return label;
    }

    public WrappedLabel getCaption() {
        return getLabel();
    }

    public void setLabel(WrappedLabel label) {
        this.label = label;
    }

    @Override
    public final void setLayout(LayoutBase layoutManager) {
        // Any layout manager is rejected; the children are placed by layoutCursor.
        throw new RuntimeException();
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    /**
     * Replaces the single text listener rather than adding a second one.
     */
    public void addTextListener(TextListener textListener) {
        setTextListener(textListener);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeListener {
        void onChanged(boolean success, boolean modified);
    }

    @Override
    public void onPropertyChanged(Property property) {
        super.onPropertyChanged(property);
        if (property == width)
            updateDisplay();
        if (property == enabled || property == focused) {
            updateDisplay();
            // The disabled appearance wins while the field is disabled, if one exists; otherwise
            // the field shows the active skin when focused and the normal skin when not.
            NinePatchLayout skin = focused.get() ? activeSkin : normalSkin;
            NinePatchLayout disabledSkin = getDisabledAppearance();
            NinePatchLayout displaySkin = !enabled.get() && disabledSkin != null ? disabledSkin : skin;
            setBackgroundPatch(displaySkin);
        }
    }
}
