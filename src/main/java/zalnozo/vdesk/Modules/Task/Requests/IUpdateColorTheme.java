/*
 * Receives the task type color that ColorValueRequest resolves.
 */
package zalnozo.vdesk.Modules.Task.Requests;

public interface IUpdateColorTheme {
    public void updateColorTheme(int color);
}
