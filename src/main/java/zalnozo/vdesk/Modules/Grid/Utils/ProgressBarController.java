/*
 * Counts show and close calls so the bar stays visible until every show has a matching close.
 * Extra close calls hide it and reset the count to 0.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarController {
    private int localCount;
    private ProgressBar progressBar;

    public ProgressBarController(ProgressBar progressBar) {
        this.progressBar = progressBar;
        localCount = 0;
    }

    public void show()  {
        localCount++;

        progressBar.setVisibility(View.VISIBLE);
    }

    public void close() {
        localCount--;
        if (localCount <= 0)    {
            progressBar.setVisibility(View.GONE);
            localCount=0;
        }
    }

}
