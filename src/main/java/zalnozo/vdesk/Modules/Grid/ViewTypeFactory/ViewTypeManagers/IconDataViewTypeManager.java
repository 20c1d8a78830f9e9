/*
 * Shows a Map model's icon sub-model as a font-icon drawable. A model matches when its "subModels"
 * list holds a Map whose "type" is "icon". The holder tags its image view with the icon name, and
 * bind rebuilds the drawable only when the name changes, so rebinding a recycled cell to the same
 * icon skips that work.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

public class IconDataViewTypeManager extends BaseViewTypeManager {
    /**
     * Keys read from the model and its sub-models. "icon" is both the type value and the key
     * holding the icon name.
     */
    private static String subModelsTag = "subModels";
    private static String typeTag = "type";
    private static String iconModelTag = "icon";

    public IconDataViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    @Override
    public boolean isModelValidToType(Object model) {
        boolean validToType = false;
        // Casts and lookups on an unexpected shape throw. The two catches turn that into false.
        // For example, a String model fails the Map cast, and a null sub-model fails its get call.
        try {
            Map modelMap = (Map) model;
            if (null != modelMap) {
                List subModels = (List) modelMap.get(subModelsTag);
                if (null != subModels) {
                    for (int i = 0; i < subModels.size(); ++i) {
                        Map subModel = (Map) subModels.get(i);
                        String typeValue = (String) subModel.get(typeTag);
                        if (null != typeValue && typeValue.equals(iconModelTag)) {
                            validToType = true;
                            // Stops at the first icon sub-model. The model only needs one to
                            // match.
                            break;
                        }
                    }
                }
            }
        } catch (ClassCastException e) {

        } catch (NullPointerException e) {
        }
        return validToType;
    }

    @Override
    public View bindViewHolder(final GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        // Relies on the factory routing here only models this manager accepted, so the Map and
        // List casts hold.
        IconViewHolder iconViewHolder = (IconViewHolder) holder;
        Map modelMap = (Map) model;
        List subModels = (List) modelMap.get(subModelsTag);
        if (null != subModels) {
            // Applies every icon sub-model in list order. With several, the last one is what stays
            // shown.
            for (int i = 0; i < subModels.size(); ++i) {
                Map subModel = (Map) subModels.get(i);
                String typeValue = (String) subModel.get(typeTag);
                if (null != typeValue && typeValue.equals(iconModelTag)) {
                    // The icon name must be a non-null String, since equals is called on it.
                    String iconModel = (String) subModel.get(iconModelTag);
                    // Skips building a new drawable when the holder's tag already names this icon.
                    if (!iconModel.equals(iconViewHolder.getImageName())) {
                        iconViewHolder.setImage(iconModel, new IconicFontDrawable(holder.itemView.getContext(),
                                new FontIcon(IconsMap.getFontIconModel(iconModel))));
                    }
                }
            }
        }

        setOnClickListener(holder, model, agent);
        setOnlongClickListener(holder.itemView, actions, agent);
        return holder.itemView;
    }

    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_icon_item_view, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        // Uses the same layout as the normal variant.
        return createViewHolder(parent);
    }

    class IconViewHolder extends GridCellViewHolder {
        private ImageView imageView;

        public IconViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }

        /**
         * Stores the name as the view tag, and getImageName reads it back for the change check.
         */
        public void setImage(final String imageName, Drawable drawable) {
            this.imageView.setImageDrawable(drawable);
            imageView.setTag(imageName);
        }

        /**
         * Returns "" for a holder that was never given an image, so the equals check in bind needs
         * no null test.
         */
        public String getImageName() {
            String imageName = (String) imageView.getTag();
            if (null != imageName) {
                return imageName;
            } else {
                return "";
            }
        }

        @Override
        public boolean isViewTrimmed() {
            return false;
        }
    }
}
