/*
 * Shows a Boolean model as one of two images. The holder remembers which state its image reflects,
 * so a bind changes the drawable only when the model differs. A new holder starts in the false
 * state, showing the layout's own image. It stays that way until it is bound to true.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

public class BooleanDataViewTypeManager extends BaseViewTypeManager {

    public BooleanDataViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    @Override
    public boolean isModelValidToType(Object model) {
        // Only Boolean instances match. A null model is not an instance of Boolean.
        if (model instanceof Boolean) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        BooleanViewHolder booleanViewHolder = (BooleanViewHolder) holder;
        // Unboxed in the comparison below. The factory only routes non-null Booleans here, through
        // isModelValidToType.
        Boolean isTrue = (Boolean) model;
        // Example: a fresh holder (state false) bound to true switches once to chat_1. Bound again
        // to true, it does nothing. Bound to false, it switches back to record_1.
        if (isTrue != booleanViewHolder.getState()) {
            booleanViewHolder.switchState(holder.itemView.getContext());
        }
        setOnClickListener(holder, model, agent);
        setOnlongClickListener(holder.itemView, actions, agent);
        return booleanViewHolder.itemView;
    }

    /**
     * Uses the same layout as the normal variant.
     */
    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_boolean_item_view, parent, false);
        return new BooleanViewHolder(view);
    }

    /**
     * Only this manager creates these holders, so the cast in bindViewHolder holds for holders it
     * made.
     */
    private class BooleanViewHolder extends GridCellViewHolder {
        private ImageView image;
        /**
         * Tracks which value the image currently shows. It must change only through switchState,
         * or it falls out of step with the image.
         */
        private boolean state;

        public boolean getState() {
            return state;
        }

        /**
         * Picks the drawable for the opposite of the current state, then flips the flag. Calling
         * it twice restores the original state with record_1 shown.
         */
        public void switchState(Context context) {
            if (state) {
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.record_1));
            } else {
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_1));
            }
            // Flipped after the drawable is set, because the branch above reads the old state.
            state = !state;
        }

        public BooleanViewHolder(View itemView) {
            super(itemView);
            state = false;
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public boolean isViewTrimmed() {
            // The boolean cell never reports trimmed content.
            return false;
        }
    }
}
