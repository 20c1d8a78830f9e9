/*
 * Child holder for separator rows, which looks up no views of its own.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;

public class ChildSeparatorViewHolder extends ChildParentHolder {
    public ChildSeparatorViewHolder(View v) {
        super(v);
    }
}
