/*
 * Feeds an expandable RecyclerView from a list of group models, each of which may hold children.
 * Every group and child carries a type string that the two type methods turn into an int view
 * type. The create methods pick a layout and holder for that int, and the bind methods cast both
 * holder and model back to the matching concrete classes before filling their text views.
 * Form-document rows get an underlined, primary-colored value and a click listener that passes the
 * parsed value to the navigator, and only recordset groups may expand or collapse.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

import java.util.List;

import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionActivityNavigator;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.ChildFormdocumentModel;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.ChildPairModel;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.GroupModelParentClass;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.GroupRecordsetModel;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.GroupTextModel;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.ChildFormdocumentViewHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.ChildPairViewHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.ChildParentHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.ChildSeparatorViewHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.GroupFormdocumentViewHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.GroupPairViewHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.GroupParentHolder;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.ViewHolders.GroupRecordsetViewHolder;
import zalnozo.vdesk.R;

public class IndexesRecyclerAdapter extends AbstractExpandableItemAdapter<GroupParentHolder, ChildParentHolder> {
    /**
     * Group models in display order; a group position indexes straight into this list, and a child
     * position indexes into that group's children.
     */
    private List<GroupModelParentClass> data;
    private Context context;
    /**
     * Receives the document id when a form-document row, group or child, is clicked.
     */
    private ISectionActivityNavigator navigator;

    /**
     * Type strings as they appear on the models; the String switches compare them with equals, so
     * they must match exactly, case included.
     */
    private static final String textTag = "text";
    private static final String formdocumentTag = "formdocument";
    private static final String recordsetTag = "recordset";
    private static final String separatorTag = "separator";

    /**
     * View-type ints shared by the type, create and bind methods; the values are distinct across
     * group and child types.
     */
    private static final int GROUP_PAIR_VIEW_TYPE = 0;
    private static final int GROUP_RECORDSET_VIEW_TYPE = 1;
    private static final int CHILD_FORMDOCUMENT_VIEW_TYPE = 2;
    private static final int CHILD_PAIR_VIEW_TYPE = 3;
    private static final int CHILD_SEPARATOR_VIEW_TYPE = 5;
    private static final int CHILD_CLOSE_SEPARATOR_VIEW_TYPE = 6;
    private static final int GROUP_FORMDOCUMENT_VIEW_TYPE = 7;


    /**
     * Keeps a reference to the caller's list, not a copy.
     */
    public IndexesRecyclerAdapter(Context context, ISectionActivityNavigator navigator, List<GroupModelParentClass> data) {
        this.data = data;
        this.context = context;
        this.navigator = navigator;
        // Stable ids let RecyclerView treat getGroupId and getChildId as identifying the same item
        // across changes, so those ids must be unique within each level.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return data.get(groupPosition).getChildrenCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return data.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChildAt(childPosition).getId();
    }

    /**
     * "separator" and any unknown string give -1, which matches no case in
     * onCreateGroupViewHolder.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        switch (data.get(groupPosition).type) {
            case textTag:
                return GROUP_PAIR_VIEW_TYPE;
            case recordsetTag:
                return GROUP_RECORDSET_VIEW_TYPE;
            case formdocumentTag:
                return GROUP_FORMDOCUMENT_VIEW_TYPE;
            default:
                return -1;
        }
    }

    /**
     * A separator's view type depends on where it sits: the last child gets the closing separator,
     * any earlier one the inner separator. In a group of 3 children, a separator at index 2 gives
     * 6 and one at index 1 gives 5.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        GroupModelParentClass group = data.get(groupPosition);
        switch (group.getChildAt(childPosition).getType()) {
            case formdocumentTag:
                return CHILD_FORMDOCUMENT_VIEW_TYPE;
            case textTag:
                return CHILD_PAIR_VIEW_TYPE;
            case separatorTag:
                if (childPosition == getChildCount(groupPosition) - 1) {
                    return CHILD_CLOSE_SEPARATOR_VIEW_TYPE;
                } else {
                    return CHILD_SEPARATOR_VIEW_TYPE;
                }
            default:
                return -1;
        }
    }

    /**
     * The holder class chosen here for each view type is the one onBindGroupViewHolder casts to,
     * so the two switches must stay paired.
     */
    @Override
    public GroupParentHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case GROUP_RECORDSET_VIEW_TYPE:
                view = inflater.inflate(R.layout.activity_task_indexes_recordset_name2, null);

                return new GroupRecordsetViewHolder(view);
            case GROUP_FORMDOCUMENT_VIEW_TYPE:
                view = inflater.inflate(R.layout.indexes_activity_group_formdocument, null);

                return new GroupFormdocumentViewHolder(view);
            case GROUP_PAIR_VIEW_TYPE:
                view = inflater.inflate(R.layout.indexes_activity_pair, null);

                return new GroupPairViewHolder(view);
        }
        return null;
    }

    /**
     * Both separator view types use ChildSeparatorViewHolder and differ only in layout;
     * onBindChildViewHolder never touches separator holders, so their layouts show as inflated.
     */
    @Override
    public ChildParentHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case CHILD_PAIR_VIEW_TYPE:
                view = inflater.inflate(R.layout.indexes_activity_child_pair, null);

                return new ChildPairViewHolder(view);
            case CHILD_SEPARATOR_VIEW_TYPE:
                view = inflater.inflate(R.layout.activity_task_indexes_recordset_separator, null);

                return new ChildSeparatorViewHolder(view);
            case CHILD_CLOSE_SEPARATOR_VIEW_TYPE:
                view = inflater.inflate(R.layout.default_separator, null);

                return new ChildSeparatorViewHolder(view);
            case CHILD_FORMDOCUMENT_VIEW_TYPE:
                view = inflater.inflate(R.layout.indexes_activity_formdocument, null);

                return new ChildFormdocumentViewHolder(view);
        }

        return null;
    }

    /**
     * Casts according to viewType, so the model at groupPosition must be the class paired with its
     * type: GroupRecordsetModel for recordset, GroupTextModel for text and formdocument.
     */
    @Override
    public void onBindGroupViewHolder(GroupParentHolder holder, int groupPosition, int viewType) {
        switch (viewType) {
            case GROUP_RECORDSET_VIEW_TYPE:
                GroupRecordsetViewHolder recordsetHolder = (GroupRecordsetViewHolder) holder;
                GroupRecordsetModel recordsetModel = (GroupRecordsetModel) data.get(groupPosition);
                recordsetHolder.getNameTextView().setText(recordsetModel.name);

                //update expand indicator
                final int expandState = holder.getExpandStateFlags();
                // Icon and break line are redrawn only when the updated bit is set in the
                // expand-state flags. Expanded gives expand_less with the break line gone;
                // collapsed gives expand_more with the break line visible.
                if ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_UPDATED) != 0) {
                    int expandIconRes;

                    if ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_EXPANDED) != 0) {
                        expandIconRes = R.drawable.expand_less;
                        recordsetHolder.getBreaklineSeparator().setVisibility(View.GONE);
                    } else {
                        expandIconRes = R.drawable.expand_more;
                        recordsetHolder.getBreaklineSeparator().setVisibility(View.VISIBLE);
                    }
                    recordsetHolder.getExpandImageImageView().setBackgroundResource(expandIconRes);
                }
                break;
            case GROUP_FORMDOCUMENT_VIEW_TYPE:
                GroupFormdocumentViewHolder formdocumentViewHolder = (GroupFormdocumentViewHolder) holder;
                GroupTextModel formdocumentModel = (GroupTextModel) data.get(groupPosition);
                formdocumentViewHolder.getNameTextView().setText(formdocumentModel.name);
                formdocumentViewHolder.getValueTextView().setText(formdocumentModel.value);
                formdocumentViewHolder.getDescriptionTextView().setText(formdocumentModel.description);

                // Integer.valueOf parses the value text as the document id, so a value that is not
                // a decimal integer throws NumberFormatException while binding.
                setupFormDocumentLinkTextView(formdocumentViewHolder.getValueTextView(), Integer.valueOf(formdocumentModel.value),
                        (ViewGroup) formdocumentViewHolder.itemView);

                break;
            case GROUP_PAIR_VIEW_TYPE:
                GroupPairViewHolder pairHolder = (GroupPairViewHolder) holder;
                GroupTextModel textModel = (GroupTextModel) data.get(groupPosition);
                pairHolder.getKeyTextView().setText(textModel.name);
                pairHolder.getValueTextView().setText(textModel.value);
                break;
        }
    }

    /**
     * Only pair and form-document children are filled in here; separator children pass through
     * with nothing bound.
     */
    @Override
    public void onBindChildViewHolder(ChildParentHolder holder, int groupPosition, int childPosition, int viewType) {
        GroupModelParentClass groupModel = data.get(groupPosition);
        switch (viewType) {
            case CHILD_PAIR_VIEW_TYPE:
                ChildPairViewHolder childHolder = (ChildPairViewHolder) holder;
                ChildPairModel childModel = (ChildPairModel) groupModel.getChildAt(childPosition);
                childHolder.getKeyTextView().setText(childModel.name);
                childHolder.getValueTextView().setText(childModel.value);
                break;
            case CHILD_FORMDOCUMENT_VIEW_TYPE:
                ChildFormdocumentViewHolder formdocumentViewHolder = (ChildFormdocumentViewHolder) holder;
                ChildFormdocumentModel formdocumentModel = (ChildFormdocumentModel) groupModel.getChildAt(childPosition);
                formdocumentViewHolder.getNameTextView().setText(formdocumentModel.name);
                formdocumentViewHolder.getValueTextView().setText(formdocumentModel.value);
                formdocumentViewHolder.getDescriptionTextView().setText(formdocumentModel.description);

                // Same id parsing and link setup as the form-document group, using this child's
                // own value.
                setupFormDocumentLinkTextView(formdocumentViewHolder.getValueTextView(), Integer.valueOf(formdocumentModel.value),
                        (ViewGroup) formdocumentViewHolder.itemView);

                break;
        }
    }

    /**
     * The touch coordinates and the requested direction are not consulted: any request on a
     * recordset group is allowed and every other group type is refused.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupParentHolder holder, int groupPosition, int x, int y, boolean expand) {
        // only recordset groups can be expanded
        if (!(holder instanceof GroupRecordsetViewHolder)) {
            return false;
        }

        return true;
    }

    /**
     * The underline bit is ORed into the existing paint flags so other flags stay set. Both
     * callers here pass the holder's itemView, so the listener goes on the whole row; the text
     * view gets it only when viewGroup is null. Since setOnClickListener replaces any earlier
     * listener, a recycled row always opens the document of its latest binding.
     */
    private void setupFormDocumentLinkTextView(TextView linkTextView, final int value, @Nullable ViewGroup viewGroup){
        linkTextView.setPaintFlags(linkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        if (viewGroup != null) {
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.navigateToDocumentActivity(value);
                }
            });
        } else {
            linkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.navigateToDocumentActivity(value);
                }
            });
        }
    }
}
