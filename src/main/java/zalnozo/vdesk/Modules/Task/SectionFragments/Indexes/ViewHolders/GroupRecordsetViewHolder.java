/*
 * Holds the name text, expand icon and break line of a recordset group row, looked up once from
 * the row view and handed out through getters.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalnozo.vdesk.R;

public class GroupRecordsetViewHolder extends GroupParentHolder {

    private TextView name;
    private ImageView expandImage;
    private View breakline;


    public GroupRecordsetViewHolder(View v) {
        super(v);
        // Each lookup returns null if the row layout has no view with that id, and the cast fails
        // if the view has another class.
        name = (TextView) v.findViewById(R.id.name);
        expandImage = (ImageView) v.findViewById(R.id.expandImage);
        breakline = v.findViewById(R.id.breakline);
    }

    public ImageView getExpandImageImageView(){
        return expandImage;
    }
    public TextView getNameTextView(){
        return name;
    }

    public View getBreaklineSeparator() {
        return breakline;
    }
}
