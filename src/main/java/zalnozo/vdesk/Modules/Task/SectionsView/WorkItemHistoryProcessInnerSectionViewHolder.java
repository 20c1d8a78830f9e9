/*
 * View holder for one process-history entry, with four TextViews for label, description, closing
 * user name and type name. ButterKnife binds them from sectionView in the constructor, so that
 * view must contain all four ids. Setters write text, and getters return the views so callers can
 * change more than their text.
 */
package zalnozo.vdesk.Modules.Task.SectionsView;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zalnozo.vdesk.R;

public class WorkItemHistoryProcessInnerSectionViewHolder {
    @BindView(R.id.label)
    protected TextView labelTextView;
    @BindView(R.id.description)
    protected TextView descriptionTextView;
    @BindView(R.id.closeUserName)
    protected TextView closeUserNameTextView;
    @BindView(R.id.typeName)
    protected TextView typeNameTextView;
    public boolean haveLink = false;

    public WorkItemHistoryProcessInnerSectionViewHolder(View sectionView) {
        ButterKnife.bind(this, sectionView);
    }

    public void setLabel(String Label){
        labelTextView.setText(Label);
    }

    public void setDescription(String Description){
        descriptionTextView.setText(Description);
    }

    public void setCloseUserName(String CloseUserName){
        closeUserNameTextView.setText(CloseUserName);
    }

    /**
     * GONE rather than INVISIBLE takes the view out of layout, so a hidden closing-user line
     * leaves no blank gap.
     */
    public void setCloseUserNameVisible(boolean Visible){
        if(Visible){
            closeUserNameTextView.setVisibility(View.VISIBLE);
        }else{
            closeUserNameTextView.setVisibility(View.GONE);
        }
    }

    public void setTypeName(String TypeName){
        typeNameTextView.setText(TypeName);
    }

    public TextView getLabelTextView() {
        return labelTextView;
    }

    public TextView getCloseUserNameTextView() {
        return closeUserNameTextView;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public TextView getTypeNameTextView() {
        return typeNameTextView;
    }




}
