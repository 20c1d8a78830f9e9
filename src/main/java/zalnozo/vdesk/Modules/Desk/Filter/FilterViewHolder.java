/*
 * Holds the name label and icon of one filter row, looked up once by id so that a recycled row
 * view can reuse them.
 */
package zalnozo.vdesk.Modules.Desk.Filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalnozo.vdesk.R;

class FilterViewHolder {

    TextView filterName;
    ImageView filterIcon;

    public FilterViewHolder(View view) {
        filterName = (TextView) view.findViewById(R.id.filterName);
        filterIcon = (ImageView) view.findViewById(R.id.filterIcon);
    }
}
