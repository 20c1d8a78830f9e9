package zalnozo.vdesk.GoAfterUpdate.Interfaces;

/**
 * Notified when a network GAU action identified by its tag is started
 */
public interface IOnNetworkGauStartedListener {
    /**
     * gauTag identifies which network action has started.
     */
    void onStarted(String gauTag);
}
