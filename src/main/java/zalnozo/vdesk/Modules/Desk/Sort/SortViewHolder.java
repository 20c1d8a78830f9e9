/*
 * Holds one sort row's header text, its ascending and descending checkboxes and the layouts that
 * wrap them, all found once by id so that a recycled row can reuse them; the adapter attaches its
 * click listeners to the wrapping layouts, not to the boxes.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnozo.vdesk.R;

class SortViewHolder {
    TextView sortTypeHeader;
    CheckBox sortAscBox;
    CheckBox sortDescBox;
    RelativeLayout sortAscContainer;
    RelativeLayout sortDescContainer;

    public SortViewHolder(View view) {
        sortTypeHeader = (TextView) view.findViewById(R.id.sender_header);
        sortAscBox = (CheckBox) view.findViewById(R.id.sender_asc);
        sortDescBox = (CheckBox) view.findViewById(R.id.sender_desc);
        sortAscContainer = (RelativeLayout) view.findViewById(R.id.sender_asc_wrapper);
        sortDescContainer = (RelativeLayout) view.findViewById(R.id.sender_desc_wrapper);
    }
}
