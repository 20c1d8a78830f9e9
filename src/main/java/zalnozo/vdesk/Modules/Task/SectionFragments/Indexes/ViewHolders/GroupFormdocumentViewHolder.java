/*
 * Looks up the name, value and description text views of a group row once, when the holder is
 * built, and exposes them to the binding code.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;
import android.widget.TextView;

import zalnozo.vdesk.R;

/**
 * Holds the name, document id link and description of a form-document group row.
 */
public class GroupFormdocumentViewHolder extends GroupParentHolder {

    private TextView name;
    private TextView value;
    private TextView description;

    public GroupFormdocumentViewHolder(View v) {
        super(v);
        name = (TextView) v.findViewById(R.id.name);
        value = (TextView) v.findViewById(R.id.value);
        description = (TextView) v.findViewById(R.id.description);
    }

    public TextView getNameTextView() {
        return name;
    }

    public TextView getValueTextView() {
        return value;
    }

    public TextView getDescriptionTextView() {
        return description;
    }
}
