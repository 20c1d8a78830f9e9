/*
 * Base view holder for group rows, built on the expandable item holder of the advrecyclerview
 * library.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public class GroupParentHolder extends AbstractExpandableItemViewHolder {


    public GroupParentHolder(View v) {
        super(v);
    }
}
