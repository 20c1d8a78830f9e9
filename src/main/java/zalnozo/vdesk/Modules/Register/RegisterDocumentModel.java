/*
 * Carries the document id returned by option-based registration.
 */
package zalnozo.vdesk.Modules.Register;

public class RegisterDocumentModel {
  private String documentId;

  public String getDocumentId() {
    return documentId;
  }
}
