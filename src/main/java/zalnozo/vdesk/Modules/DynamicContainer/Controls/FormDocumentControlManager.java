/*
 * Shows a read-only link to a document: a label, an optional description and the document id,
 * which opens the document through IDocumentNavigationProvider when tapped. The constructor throws
 * DynamicControlModeError for data carrying add, edit or delete page keys, and for data without a
 * label or value. The id is taken only from a Double value; otherwise it stays -1 and the row
 * shows no value and is not clickable. The control submits no values and is never required.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlModeError;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentNavigationProvider;
import zalnozo.vdesk.R;

public class FormDocumentControlManager extends BaseControlManager {

    private static String labelTag = "label";
    private static String valueTag = "value";
    private static String descriptionTag = "documentDescription";
    private static String addPageTag = "addPage";
    private static String editPageTag = "editPage";
    private static String deletePageTag = "deletePage";

    private String description;
    /**
     * -1 marks that no usable id was found; getView checks for it.
     */
    private int documentId = -1;
    private final IDocumentNavigationProvider documentNavigationProvider;

    public FormDocumentControlManager(Context context,
                                      IDocumentNavigationProvider documentNavigationProvider,
                                      String type,
                                      Map<String, Object> data) throws DynamicControlModeError {
        super(context, type, data);
        this.documentNavigationProvider = documentNavigationProvider;

        // The presence of any one of the three page keys, even with a null value, rejects the
        // data.
        if (!isDocumentDisplayMode(data))
            throw new DynamicControlModeError(type);

        parseData(data);
    }

    private boolean isDocumentDisplayMode(Map<String, Object> data) {
        return !(data.containsKey(addPageTag)
                || data.containsKey(editPageTag)
                || data.containsKey(deletePageTag));
    }

    private void parseData(Map<String, Object> data) throws DynamicControlModeError {
        Object value = data.get(valueTag);

        // Both label and the raw value must be present, otherwise construction fails with the same
        // mode error.
        if (this.label == null || value == null)
            throw new DynamicControlModeError(type);

        // Cast without a check: a non-string description throws ClassCastException, and a missing
        // one stays null and gets hidden in getView.
        this.description = (String) data.get(descriptionTag);

        // Only a Double is accepted; e.g. 42.0 becomes id 42, fractions are truncated by the int
        // cast, and any other type leaves documentId at -1.
        if (value instanceof Double) {
            this.documentId = (int) (double) value;
        }
    }

    @Override
    public View getView() {
        ViewGroup view = (ViewGroup) LayoutInflater
                .from(context)
                .inflate(R.layout.control_formdocument, null);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.setLabelText(label);

        // A null or empty description collapses its TextView instead of showing blank space.
        if (description != null && description.length() > 0)
            viewHolder.setDescriptionText(description);
        else
            viewHolder.setDescriptionInvisible();

        if (documentId != -1) {
            viewHolder.setValueText(String.valueOf(documentId));
            // The whole row, not only the value text, is clickable, and the listener passes
            // documentId to the provider.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    documentNavigationProvider.navigateToDocumentActivity(documentId);
                }
            });
        }
        else
            viewHolder.setNonClickableBackground();

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() {
        // Returns an empty list, so this control contributes nothing when form values are
        // collected.
        return new ArrayList<>();
    }

    @Override
    public void setFormSearchValue(String value) { }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public void updateReadOnly(boolean readOnly) { }

    public static class ViewHolder extends BaseControlManager.BaseControlViewHolder {

        @BindView(R.id.value)
        protected TextView value;

        @BindView(R.id.label)
        protected TextView label;

        @BindView(R.id.description)
        protected TextView description;

        private View rootView;
        /**
         * Lets the underline flag be added on the first setValueText call only.
         */
        private boolean  underlineSet = false;

        public ViewHolder(View rootView) {
            super(rootView);
            // Binding assigns value, label and description; rootView is kept for
            // setNonClickableBackground.
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }

        public void setValueText(String text)
        {
            if(!underlineSet)
            {
                // ORs in the underline flag so the existing paint flags are kept.
                value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                underlineSet = true;
            }
            value.setText(text);
        }

        public void setLabelText(String text)
        {
            label.setText(text);
        }

        public void setDescriptionInvisible()
        {
            // Besides GONE, zeroes height and margins; the cast requires the description's layout
            // params to be RelativeLayout params, or a ClassCastException follows.
            description.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)description.getLayoutParams();
            params.height = 0;
            params.setMargins(0, 0, 0, 0);
            description.setLayoutParams(params);
        }

        public void setDescriptionText(String text)
        {
            description.setText(text);
        }

        public void setNonClickableBackground()
        {
            // Removes the row's background drawable; getView calls this when there is no id to
            // open.
            rootView.setBackground(null);
        }
    }
}
