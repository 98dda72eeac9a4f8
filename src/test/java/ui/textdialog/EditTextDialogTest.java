/*
 * Runs the game under Robolectric, with ShadowAndroidGraphics, and checks the device text dialog
 * that editing a TextInputField opens: OK writes the typed text into the field, and Cancel leaves
 * the field as it was. Each test starts its own AndroidGameFixture, waits for
 * SelectLoginMethodScene, then switches to the canvas's loginScene. openDialog starts editing and
 * steps frames until ShadowAlertDialog's latest dialog holds an EditText. The game moves on only
 * as frames are stepped, so every check comes after a bounded framesUntil wait.
 */
package ui.textdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.uniwar.AndroidGameFixture;
import android.uniwar.ShadowAndroidGraphics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.AppContext;
import app.scene.SceneManager;
import app.scene.sprite.gui.TextInputField;
import calnenix.audio.UiFactory;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class EditTextDialogTest {

    @Test
    public void typedTextReachesTheField() {
        AndroidGameFixture game = startOnLoginScene();
        TextInputField userName = AndroidGameFixture.findSprite(TextInputField.class);

        AlertDialog dialog = openDialog(game, userName);
        // The text is put straight into the dialog's EditText before OK is clicked. The field
        // changes in a later frame, so the test waits up to 30 frames for it.
        findEditText(dialog.getWindow().getDecorView()).setText("Commander");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        game.framesUntil(30, () -> "Commander".equals(userName.getText()));
        assertEquals("Commander", userName.getText());
    }

    @Test
    public void cancelledTextLeavesTheField() {
        AndroidGameFixture game = startOnLoginScene();
        TextInputField userName = AndroidGameFixture.findSprite(TextInputField.class);
        String before = userName.getText();

        AlertDialog dialog = openDialog(game, userName);
        findEditText(dialog.getWindow().getDecorView()).setText("Commander");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A cancelled edit gives no change of text to wait for, so the test waits for the text
        // editor to hide. One more frame then runs, so that a late update would show before the
        // check.
        assertTrue(game.framesUntil(30, () -> !AppContext.get().getTextEditor().isVisible()));
        game.frame();
        assertEquals(before, userName.getText());
    }

    /** The game started, on the account login scene (where its CalneNix button leads). */
    private static AndroidGameFixture startOnLoginScene() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        // Start-up gets up to 300 frames to reach the login method scene; a null result means it
        // never did.
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        // setFirstScene goes straight to the canvas's login scene instead of tapping through to
        // it. The wait lets that scene become active before the field is looked up.
        SceneManager.setFirstScene(UiFactory.getCanvas().loginScene);
        game.framesUntil(30, () -> SceneManager.getActiveScene() == UiFactory.getCanvas().loginScene);
        return game;
    }

    /** A tap on the field: the game opens the device's text dialog. */
    private static AlertDialog openDialog(AndroidGameFixture game, TextInputField field) {
        field.startEditing();
        // The dialog appears only after later frames, so frames run until it does, up to 300.
        assertTrue(game.framesUntil(300, () -> textDialog() != null));
        return textDialog();
    }

    /** The text dialog, once it is the latest dialog shown. */
    private static AlertDialog textDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A latest dialog that holds no EditText is some other dialog, so this gives null and the
        // wait goes on.
        return dialog != null && findEditText(dialog.getWindow().getDecorView()) != null ? dialog : null;
    }

    /**
     * Searches the view tree depth-first and returns the first EditText in child order, or null if
     * there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
