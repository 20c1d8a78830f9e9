/*
 * Starts file selection for a form control, which receives the result through IFormFile.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile;

public interface IFileSelectProvider {
    void startFileSelectProcess(IFormFile formFile);
}
