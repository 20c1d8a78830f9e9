package zalnozo.vdesk.Modules.Tools.ToolScene;

/**
 * Thrown by IToolView.getCallParams when a required tool field has no value.
 */
public class EmptyRequiredFieldException extends Exception {
}
