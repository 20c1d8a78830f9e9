/*
 * Supplies an IImagesWrapper so callers can reach image bookkeeping without building one.
 */
package zalnozo.vdesk.Database;

public interface IImageWrapperProvider {
    IImagesWrapper getImagesWrapper();
}
