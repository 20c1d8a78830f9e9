/*
 * Feeds a ListView with one row per bound-up-with model, showing a type name, the numeric value as
 * an underlined primary-colour link, and a description. A click calls navigateToDocumentActivity
 * on the supplied navigator with that row's value, so the host decides how to open the document.
 * Rows are recycled: each newly inflated view gets one view holder, kept in its tag.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.BoundWith;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionActivityNavigator;
import zalnozo.vdesk.Modules.Task.SectionsView.WorkItemBoundWithInnerSectionViewHolder;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;

public class BoundWithListAdapter extends BaseAdapter {

    Context context;
    ISectionActivityNavigator navigator;
    /**
     * Set only through setData. getCount and getView read it without a null check, so setData must
     * run before the adapter is attached to a list.
     */
    List<BoundUpWithModel> data;
    WorkItemBoundWithInnerSectionViewHolder viewHolder;

    public BoundWithListAdapter(Context context, ISectionActivityNavigator navigator) {
        this.navigator = navigator;
        this.context = context;
    }

    public void setData(List<BoundUpWithModel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view gets a new holder stored in its tag. A recycled view reuses the holder
        // already in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.boundwith_activity_list_element, null);
            viewHolder = new WorkItemBoundWithInnerSectionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkItemBoundWithInnerSectionViewHolder) convertView.getTag();
        }
        BoundUpWithModel model = data.get(position);
        viewHolder.setTypeName(model.label);
        viewHolder.setLabel(Integer.toString(model.value));
        viewHolder.setDescription(model.documentDescription);
        // The value doubles as the document id: a model with value 42 shows "42" and opens
        // document 42.
        setupFormDocumentLinkTextView(viewHolder.getLabelTextView(), model.value, (ViewGroup) convertView.getRootView());
        return convertView;
    }

    private void setupFormDocumentLinkTextView(final TextView textView, final int value, @Nullable ViewGroup rootView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        // When a root view is given, the click listener goes on it. The label gets its own
        // listener only when no root view is passed.
        if(rootView!=null){
            rootView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    navigator.navigateToDocumentActivity(value);
                }
            });
        }else{
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.navigateToDocumentActivity(value);
            }
        });
        }
    }
}
