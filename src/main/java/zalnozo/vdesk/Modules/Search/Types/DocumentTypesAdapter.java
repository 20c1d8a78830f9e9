/*
 * Feeds rows for id-based document types. addItems appends parsed ParcelableKeyValueInt entries,
 * and getView binds each entry's name to the row text. A click on a row passes that entry's name
 * and int id to the listener. The listener is the activity, cast once in the constructor.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import zalnozo.vdesk.Common.ParcelableKeyValueInt;
import zalnozo.vdesk.R;

/**
 * List adapter for id-based document types; a row click reports name and id to the hosting
 * activity, which must implement IDocumentTypesFragmentListener.
 */
public class DocumentTypesAdapter extends DocumentAdapter {
    private Activity activity;
    private int viewResourceId;
    private ArrayList<ParcelableKeyValueInt> types = new ArrayList<>();
    private IDocumentTypesFragmentListener listener;

    public DocumentTypesAdapter(Activity activity, int resource) {
        this.activity = activity;
        this.viewResourceId = resource;
        // Throws ClassCastException at construction if the activity does not implement the
        // listener interface.
        listener = (IDocumentTypesFragmentListener) activity;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the type's own int id, not its position.
        return types.get(position).data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(viewResourceId, parent, false);
        }
        final ParcelableKeyValueInt type = types.get(position);
        ((TextView) convertView.findViewById(R.id.typeName)).setText(type.name);
        // The listener is set again on every bind because a recycled row still holds the listener
        // of the type it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDocumentTypeClick(type.name, type.data);
            }
        });
        return convertView;
    }

    @Override
    public void addItems(Collection modelCollection) {
        // Entries must be ParcelableKeyValueInt and are appended after the existing ones, not
        // replacing them.
        types.addAll((Collection<ParcelableKeyValueInt>) modelCollection);
    }
}
