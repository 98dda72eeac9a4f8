package calnenix.scene;

/**
 * Listener notified of an update.
 */
public interface UpdateListener {

    void onUpdate();

}
