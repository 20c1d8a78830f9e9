package zalnozo.vdesk.GoAfterUpdate.Interfaces;

/**
 * Defines Go After Update (GAU) action
 */
public interface IGauAction {
    /**
     * Implementations receive the executor so they can check whether it initiated the tool
     * execution.
     */
    void go(IToolExecutor executor);
}
