/*
 * Favourites grouped under a username and server key: get a key id from addInformationKey or
 * getInformationKeyId first, then link documents to it; removeDocumentFavourite takes the key id
 * first.
 */
package zalnozo.vdesk.Database;

public interface IFavouritesNewWrapper {
    void addFavouriteDocument(String documentId, String keyId);
    boolean isDocumentFavourite(String documentId, String keyId);
    boolean isDocumentFavourite(String documentId, String keyUsername, String server);
    void removeDocumentFavourite(String keyId, String documentId);

    long addInformationKey(String username, String server);
    long getInformationKeyId(String username, String server);

    void closeConnection();
}
