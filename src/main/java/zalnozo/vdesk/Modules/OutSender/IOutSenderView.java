package zalnozo.vdesk.Modules.OutSender;

/**
 * Callbacks the presenter uses after login succeeds or fails.
 */
public interface IOutSenderView {
    void retrieveActionSendData();
    void finishActivityWithInfo(int message);
}
