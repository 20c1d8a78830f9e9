package zalnozo.vdesk.Controls;

/**
 * Told when a smooth scroll has reached its target.
 */
public interface IOnScrollEnded {
    void onScrollEnded();
}
