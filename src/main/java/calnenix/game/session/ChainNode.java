package calnenix.game.session;

/**
 * Entry of a linked list.
 */
public interface ChainNode<T> {

    /** Returns the next item in the linked list. */
    ChainNode<T> next();

    /** Changes the next item in the linked list. */
    void setNext(ChainNode<T> record);

}
