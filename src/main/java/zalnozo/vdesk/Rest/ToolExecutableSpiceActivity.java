/*
 * Spice activity base that supplies a shared default IToolExecutor.
 */
package zalnozo.vdesk.Rest;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;

public abstract class ToolExecutableSpiceActivity extends BaseSpiceActivity {

    /**
     * Default executor that always reports this activity as the tool execution initiator.
     */
    private IToolExecutor defaultToolExecutor = new IToolExecutor() {
        @Override
        public boolean isToolExecutingInitiator() {
            return true;
        }
    };

    public IToolExecutor getDefaultToolExecutor() {
        return defaultToolExecutor;
    }

}
