/*
 * Supplies an IImagesWrapper from the Database package to whoever holds the provider.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import zalnozo.vdesk.Database.IImagesWrapper;

public interface IWrapperProvider {
    IImagesWrapper getWrapper();
}
