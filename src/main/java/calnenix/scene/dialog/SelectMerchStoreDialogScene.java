package calnenix.scene.dialog;

import java.util.ArrayList;

import calnenix.audio.CountryEntry;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * Lists the merch stores the server sent with the player data, one button per country; a button
 * closes the dialog and opens that store.
 */
public class SelectMerchStoreDialogScene extends MenuDialogScene {

    /**
     * Filled from the player data; the shop shows the merch item only while this is not empty.
     */
    public static ArrayList<CountryEntry> merchStores = new ArrayList<CountryEntry>();

    public static void setEntries(ArrayList<CountryEntry> entries) {
        merchStores = entries;
    }

    public SelectMerchStoreDialogScene() {
        super(953, -1);
        setShowCloseButton(true);
        for (CountryEntry store : merchStores) {
            addTextButton(store.name, new SelectMerchStoreListener(this, store));
        }
    }
}
