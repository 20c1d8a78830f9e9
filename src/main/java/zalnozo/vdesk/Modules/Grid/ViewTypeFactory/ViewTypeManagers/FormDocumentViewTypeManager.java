/*
 * Shows a form document model, a Map whose "type" value is "formdocument", as underlined text made
 * from its id and description. A click opens the document through the agent when the id is
 * non-empty. It replaces the base popup listener, so this type never shows the popup.
 * bindViewHolder returns the text view itself rather than the cell root.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.graphics.Paint;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

public class FormDocumentViewTypeManager extends BaseViewTypeManager {

    /**
     * Map keys read from the model, together with the type value that marks a form document.
     */
    private static final String documentDescriptionTag = "documentDescription";
    private static final String documentIdValueTag = "value";
    private static final String formDocumentModelTag = "formdocument";

    private static final String typeTag = "type";

    public FormDocumentViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    @Override
    public boolean isModelValidToType(Object model) {
        boolean validToType = false;
        if (model instanceof Map) {
            Map modelMap = (Map) model;
            if (null != modelMap) {
                // A non-String "type" value throws ClassCastException here, since nothing catches
                // it.
                String typeValue = (String) modelMap.get(typeTag);
                if (null != typeValue && typeValue.equals(formDocumentModelTag)) {
                    validToType = true;
                }
            }
        }
        return validToType;
    }

    @Override
    public View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // parseModel and the click setup both read "value" and "documentDescription". Each must be
        // a non-null String, or the length calls throw.
        viewHolder.setText(parseModel(model));
        setOnClickListener(holder, model, agent);
        setOnlongClickListener(holder.itemView, actions, agent);
        return viewHolder.textView;
    }

    /**
     * Joins the id and description with a colon only when both are non-empty. Example: "12" and
     * "Invoice" give "12:Invoice", "12" and "" give "12", and "" and "Invoice" give "Invoice".
     */
    private String parseModel(Object model) {
        Map modelMap = (Map) model;
        String docId = (String) modelMap.get(documentIdValueTag);
        String docDescription = (String) modelMap.get(documentDescriptionTag);
        if (0 < docId.length() && 0 < docDescription.length()) {
            return docId + ":" + docDescription;
        } else {
            return docId + docDescription;
        }
    }

    /**
     * Reads the same "value" key that parseModel shows as the id.
     */
    private String getDocumentIdFromModel(Object model) {
        Map modelMap = (Map) model;
        return (String) modelMap.get(documentIdValueTag);
    }

    /**
     * Both variants share the same text layout as the simple text type. The second uses the large
     * layout.
     */
    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_large_item_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Overrides the base popup listener. When the id is empty it clears the listener, so a
     * recycled view does not keep a previous document's click.
     */
    @Override
    protected void setOnClickListener(GridCellViewHolder holder, Object model, final IGridCellClicksAgent agent) {
        // Captured as final so the listener opens the document bound at this time, even if the
        // holder is rebound later.
        final String documentId = getDocumentIdFromModel(model);
        if (0 < documentId.length()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agent.navigateToDocumentActivity(documentId);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Public, unlike the simple text holder. It is still created only by this manager.
     */
    public class ViewHolder extends GridCellViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
            // ORs in the underline flag, which keeps any paint flags the layout already set.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        public void setText(String text) {
            this.textView.setText(text);
        }

        @Override
        public boolean isViewTrimmed() {

            // getLayout is null before the view's first layout pass. In that case the text counts
            // as not trimmed.
            Layout layout = textView.getLayout();
            if (null != layout) {
                int lineCount = layout.getLineCount();
                if (0 < lineCount) {
                    // Only the last line's ellipsis count is checked. Example: three lines where
                    // the third ends with 5 hidden characters give 5, so the text counts as
                    // trimmed.
                    int ellipsisCounter = layout.getEllipsisCount(lineCount - 1);
                    if (0 < ellipsisCounter) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
