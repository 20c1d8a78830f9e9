/*
 * Resolves a username and host pair to a favourites key id, creating the key row when the lookup
 * finds none.
 */
package zalnozo.vdesk.Database;

import zalnozo.vdesk.Controls.IFavouritesKeyManager;

public class FavouritesKeyManager implements IFavouritesKeyManager {

    private IFavouritesNewWrapper favouritesWrapper;

    public FavouritesKeyManager(IFavouritesNewWrapper favouritesWrapper) {
        this.favouritesWrapper = favouritesWrapper;
    }

    @Override
    public long getOrInsertFavouriteKey(String username, String host) {
        long id;

        id = favouritesWrapper.getInformationKeyId(username, host);

        // WRONG_ID covers both no match and a failed query; either way an insert is tried, and its
        // own failure also returns WRONG_ID.
        if(id == FavouritesDataBaseHelper.WRONG_ID) {
            return favouritesWrapper.addInformationKey(username, host);
        }

        return id;
    }
}
