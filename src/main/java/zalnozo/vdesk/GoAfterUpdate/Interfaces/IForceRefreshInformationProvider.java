/*
 * Answers one question: whether a forced refresh is needed.
 */
package zalnozo.vdesk.GoAfterUpdate.Interfaces;

public interface IForceRefreshInformationProvider {
    boolean needToRefresh();
}
