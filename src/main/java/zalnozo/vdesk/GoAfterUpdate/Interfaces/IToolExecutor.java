/*
 * Passed to IGauAction.go, this exposes one boolean query about the executor.
 */
package zalnozo.vdesk.GoAfterUpdate.Interfaces;

public interface IToolExecutor {
    boolean isToolExecutingInitiator();
}
