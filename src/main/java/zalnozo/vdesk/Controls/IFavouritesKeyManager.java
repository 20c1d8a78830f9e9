package zalnozo.vdesk.Controls;

/**
 * Gives the favourites key id of a user on a host, creating the key when it is missing.
 */
public interface IFavouritesKeyManager {
    /**
     * The id comes back whether the key was found or had to be made.
     */
    long getOrInsertFavouriteKey(String username, String host);
}
