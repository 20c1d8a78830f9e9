/*
 * Group holder for separator rows, which looks up no views of its own.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;

public class GroupSeparatorViewHolder extends GroupParentHolder {


    public GroupSeparatorViewHolder(View v) {
        super(v);
    }
}
