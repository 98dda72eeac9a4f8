package calnenix.maps.editor.sprite.trigger;

import calnenix.game.session.BoardPosition;

/**
 * Implemented by MapSelector, which stores the passed position and refreshes its label.
 */
public abstract interface MapChangeListener
{

   /**
    * Called with the newly selected position.
    *
    * @param newValue the selected position.
    */
   void removeInputHandler(BoardPosition newValue);

}
