/*
 * Marks or unmarks a document as favourite using only its id, with no key.
 */
package zalnozo.vdesk.Database;

public interface IFavouritesWrapper {
    void addFavouriteDocument(String documentId);
    void removeFavouriteDocument(String documentId);
}
