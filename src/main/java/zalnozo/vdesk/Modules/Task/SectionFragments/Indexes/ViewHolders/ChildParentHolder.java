/*
 * Base view holder for child rows, built on the expandable item holder of the advrecyclerview
 * library.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public class ChildParentHolder extends AbstractExpandableItemViewHolder {

    public ChildParentHolder(View v) {
        super(v);
    }
}
