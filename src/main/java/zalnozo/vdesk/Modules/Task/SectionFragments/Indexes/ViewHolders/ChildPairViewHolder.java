/*
 * Finds the key and value text views of a record-set child row once, at construction, so binding
 * does not search the layout again.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;
import android.widget.TextView;

import zalnozo.vdesk.R;

/**
 * Holds the key and value of a record-set field row.
 */
public class ChildPairViewHolder extends ChildParentHolder {

    private TextView key;
    private TextView value;

    public ChildPairViewHolder(View v) {
        super(v);
        key = (TextView) v.findViewById(R.id.key);
        value = (TextView) v.findViewById(R.id.value);
    }

    public TextView getKeyTextView() {
        return key;
    }

    public TextView getValueTextView() {
        return value;
    }
}
