/*
 * Receives the path of the file chosen for a form file control.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile;

public interface IFormFile {
    void setResult(String filePath);
}
