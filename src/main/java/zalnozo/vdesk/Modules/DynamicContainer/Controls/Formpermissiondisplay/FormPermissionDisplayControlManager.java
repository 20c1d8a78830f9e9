/*
 * Shows a read-only permissions summary: a label, a shield icon and the total number of permission
 * entries, and a tap opens a popup listing them. The constructor turns the extendedValue map into
 * one PermissionGroupModel per key. getView builds the ViewHolder, sets the count from
 * getItemsCount and attaches a click handler that passes the same group list to
 * FormPermissionDisplayPopup. The control contributes no form values.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formpermissiondisplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.InputOutputControlManager;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.JsonToStringConverter;

public class FormPermissionDisplayControlManager extends InputOutputControlManager {

    private static final String valueTag = "value";
    private static final String extendedValueTag = "extendedValue";

    private static final String permissionIconName = "icon-check-shield";

    private List<PermissionGroupModel> permissionGroups;
    private String value;

    private ViewHolder holder;

    public FormPermissionDisplayControlManager(Context context, String type, Map<String, Object> details) {
        super(context, type, details);
        deserializeModel(details);
    }

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return holder;
    }

    private void deserializeModel(Map<String, Object> details) {
        Object value = details.get(valueTag);
        if (value == null) value = "";
        this.value = JsonToStringConverter.convertToString(value);

        // extendedValue must be present and a map of maps; otherwise size() or the casts in
        // parseExtendedValues fail.
        Map<String, Object> extendedValue = (Map<String, Object>) details.get(extendedValueTag);
        parseExtendedValues(extendedValue);
    }

    private void parseExtendedValues(Map<String, Object> extendedValue) {
        // Groups follow the iteration order of the map's keys, and the popup lists them in that
        // order.
        permissionGroups = new ArrayList<PermissionGroupModel>(extendedValue.size());

        for (String tag : extendedValue.keySet()) {
            permissionGroups.add(new PermissionGroupModel(tag, (Map<String, Object>) extendedValue.get(tag)));
        }
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formpermissiondisplay, null);
        holder = new ViewHolder(view);
        holder.setLabel(label);
        holder.setupIcon(getItemsCount());
        holder.setupOnClick();
        holder.allowFlags(disabled, readonly, visible, required);
        return view;
    }

    /**
     * Sums item counts across all groups; groups of 2 and 3 entries give 5, which setupIcon shows
     * as (5).
     */
    private int getItemsCount() {
        int count = 0;
        for (int i = 0; i < permissionGroups.size(); i++) {
            PermissionGroupModel group = permissionGroups.get(i);
            count += group.items.size();
        }
        return count;
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() {
        // The list is always empty because the control only displays data.
        return new ArrayList<>();
    }

    private class ViewHolder extends BaseIOControlViewHolder {

        TextView label;
        ImageView icon;
        TextView iconLabel;

        public ViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.label);
            icon = (ImageView) view.findViewById(R.id.icon);
            iconLabel = (TextView) view.findViewById(R.id.iconlabel);
        }

        public void setLabel(String labelText) {
            label.setText(labelText);
        }

        public void setupOnClick() {
            ((View) icon.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormPermissionDisplayPopup popup = new FormPermissionDisplayPopup(context, v, permissionGroups);
                    popup.show();
                }
            });
        }

        public void setupIcon(int iconCount) {
            iconLabel.setText("(" + iconCount + ")");

            // The icon is looked up by name in the icon font and tinted dark gray below.
            FontIcon fontIcon = new FontIcon(IconsMap.getFontIconModel(permissionIconName));

            IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(context, fontIcon);
            iconicFontDrawable.setIconColor(context.getResources().getColor(R.color.materialGrayDark));

            icon.setImageDrawable(iconicFontDrawable);
        }

        @Override
        public void setViewRequired(boolean required) {
            setViewRequired(requiredIndicatorView, required);
        }

        /**
         * The enabled, read-only and visible flags have no effect on this view; only the required
         * indicator reacts.
         */
        @Override
        public void setViewEnabled(boolean enabled) {}

        @Override
        public void setViewReadOnly(boolean readOnly) {}

        @Override
        public void setViewVisible(boolean visible) {}
    }

    @Override
    public void setFormSearchValue (String value) {}
}
