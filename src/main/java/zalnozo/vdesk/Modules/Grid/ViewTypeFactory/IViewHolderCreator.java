/*
 * Contract for inflating grid cell holders, in a normal layout variant and an unrestricted-size
 * variant.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory;

import android.view.ViewGroup;

public interface IViewHolderCreator {
    GridCellViewHolder createViewHolder(ViewGroup parent);

    GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent);
}
