/*
 * A form control that shows a label and a button; the button sends the navigator to a grid screen
 * with the GridSubModel parsed from the control's parameters in the constructor. It holds no
 * input, so it reports no values, is never required, and ignores both form-search output and
 * read-only updates.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IGridNavigator;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.ParamsParser;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;
import zalnozo.vdesk.R;

public class GridControlManager extends BaseControlManager {

    /**
     * Parsed once in the constructor. `getView` reads its label and hands it to the click handler.
     */
    private GridSubModel gridSubModel;
    private IGridNavigator navigator;

    public GridControlManager(Context context, String type, Map<String, Object> parameters, IGridNavigator navigator) {
        super(context, type, parameters);

        this.navigator = navigator;

        deserializeModel(parameters);

    }

    private void deserializeModel(Map<String, Object> parameters) {
        // `ParamsParser` reads the grid description from the same parameter map the base class
        // receives.
        gridSubModel = ParamsParser.parseGridSubModel(parameters);
    }

    @Override
    public View getView() {
        View controlLayout = LayoutInflater.from(context).inflate(R.layout.control_grid,null);

        // The holder is not stored, since nothing changes the view after it is built.
        ViewHolder viewHolder = new ViewHolder(controlLayout);

        viewHolder.setLabel(gridSubModel.label);
        viewHolder.setOnClick(gridSubModel);

        return controlLayout;
    }

    public GridSubModel getGridSubModel() {
        return gridSubModel;
    }

    @Override
    public void setFormSearchValue(String outputValue) {
        return;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() {
        // An empty list, so this control adds nothing to the collected form values.
        return new ArrayList<>(0);
    }

    @Override
    public void updateReadOnly(boolean readOnly) {
        return;
    }

    private class ViewHolder extends BaseControlManager.BaseControlViewHolder {
        TextView label;
        View gridButton;

        public ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            gridButton = (View) itemView.findViewById(R.id.gridButton);
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        /**
         * The model is captured by the listener, so later taps use the object passed here.
         */
        public void setOnClick(final GridSubModel gridSubModel) {
            gridButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Go to grid screen
                    navigator.navigateToGridActivity(gridSubModel);
                }
            });
        }
    }
}
