package zalnozo.vdesk.VDeskAPI.Errors;

public class XErrorMessageException extends Exception {
    public XErrorMessageException(String message) {
        super(message);
    }
}
