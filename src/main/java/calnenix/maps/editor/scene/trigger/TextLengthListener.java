/*
 * Resizes the dialog title field to the current text length in characters, so empty text requests
 * a width of 0.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.TextListener;

class TextLengthListener
  implements TextListener
{
  final EditActionShowDialogDialogScene outer;
  
  TextLengthListener(EditActionShowDialogDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onTextChanged(String text)
  {
    outer.titleField.setWidthInChars(text.length());
  }
}
