/*
 * Shows update progress for a named tool and hides it again.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

public interface IUpdateToolProgressViewPresenter
{
	void showUpdateToolProgress(String toolName);

	void hideToolProgress();
}
