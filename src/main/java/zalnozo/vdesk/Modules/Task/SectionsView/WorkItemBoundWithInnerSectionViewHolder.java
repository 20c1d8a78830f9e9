/*
 * Holds the three text views of one bound-with entry, for type name, label and description, and
 * lets callers fill them. The constructor binds the annotated fields to views inside sectionView
 * through ButterKnife. sectionView must therefore contain the typeName, label and description ids
 * before any setter is used.
 */
package zalnozo.vdesk.Modules.Task.SectionsView;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zalnozo.vdesk.R;

public class WorkItemBoundWithInnerSectionViewHolder {
    @BindView(R.id.typeName)
    protected TextView typeNameTextView;
    @BindView(R.id.label)
    protected TextView labelTextView;
    @BindView(R.id.description)
    protected TextView descriptionTextView;


    public WorkItemBoundWithInnerSectionViewHolder(View sectionView) {
        ButterKnife.bind(this, sectionView);
    }

    public void setTypeName(String TypeName){
        typeNameTextView.setText(TypeName);
    }

    public void setLabel(String Label){
        labelTextView.setText(Label);
    }

    public void setDescription(String Description){
        descriptionTextView.setText(Description);
    }

    /**
     * Returns the label view itself so callers can change more than its text.
     */
    public TextView getLabelTextView() {
        return labelTextView;
    }
}
