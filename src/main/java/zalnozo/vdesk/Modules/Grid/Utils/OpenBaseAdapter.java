/*
 * A RecyclerView adapter that can also return the item at a position.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.support.v7.widget.RecyclerView;

public abstract class OpenBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract Object getItem(int position);

}
