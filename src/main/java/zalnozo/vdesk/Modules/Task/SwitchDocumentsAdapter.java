/*
 * List adapter for the switch-document dialog. It draws one row per document model, showing its id
 * and type name, and uses the position as the item id. It keeps the list it was given rather than
 * a copy, so the positions it reports match the list the dialog's selection callback reads from.
 */
package zalnozo.vdesk.Modules.Task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemDocumentModel;

public class SwitchDocumentsAdapter extends BaseAdapter {

    private Context context;
    private List<WorkItemDocumentModel> models;

    public SwitchDocumentsAdapter(Context context, List<WorkItemDocumentModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_task_switch_document_element, null);

        TextView documentIdTextView = (TextView) view.findViewById(R.id.documentId);
        TextView documentTypeNameTextView = (TextView) view.findViewById(R.id.documentTypeName);

        WorkItemDocumentModel model = models.get(position);
        documentIdTextView.setText(Integer.toString(model.id));
        documentTypeNameTextView.setText(model.typeName);

        return view;
    }
}
