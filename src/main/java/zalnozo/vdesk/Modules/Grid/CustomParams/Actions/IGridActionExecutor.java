package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

/**
 * Single callback that runs when the user taps an action that has one.
 */
public interface IGridActionExecutor {
    void execute();
}
