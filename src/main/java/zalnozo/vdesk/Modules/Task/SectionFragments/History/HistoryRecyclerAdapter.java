/*
 * Feeds a RecyclerView with process history entries and shows the newest first by reading the list
 * from its end. For each row, only the first work item of an entry supplies the label, the date
 * range, the closing user and the link; the entry itself supplies the type name. Rows whose work
 * item has a link get their own view type and layout. When the hosting section fragment returns an
 * action for that link, the label is underlined and colored, and a tap on the row runs the action
 * through the shared tool executor.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.History;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionFragment;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemHistoryModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and handled in onCreateViewHolder; the choice
     * depends only on whether the first work item has a link.
     */
    private static final int HISTORY_CLICKABLE_ELEMENT=1;
    private static final int HISTORY_NONCLICKABLE_ELEMENT=2;
    private static final int HISTORY_SEPARATOR_VIEW_HOLDER=3;

    private Context context;
    private ISectionFragment fragment;
    private IToolExecutor toolExecutor;

    /**
     * Entries in oldest-first order; the adapter only reads this list, and getItemCount returns
     * its size.
     */
    private List<ProcessHistoryElementModel> data;

    public HistoryRecyclerAdapter(Context context, ISectionFragment fragment, IToolExecutor toolExecutor, List<ProcessHistoryElementModel> data) {
        this.context = context;
        this.fragment = fragment;
        this.toolExecutor = toolExecutor;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType)
        {
            case HISTORY_CLICKABLE_ELEMENT:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.history_activity_clicable_element, parent, false);
                break;
            case HISTORY_NONCLICKABLE_ELEMENT:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.history_activity_nonclicable_element, null);
                break;
        }

        // Both layouts use the same holder class, so each must contain every view id the holder
        // binds.
        return new HistoryElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // newest entries are shown first
        int reverse_pos = data.size() - 1 - position;
        // With five entries, position 0 reads index 4 and position 4 reads index 0.
        ProcessHistoryElementModel singleElement = data.get(reverse_pos);
        // Each entry must hold at least one work item; any work items after the first are not
        // shown.
        WorkItemHistoryModel dataToShow = singleElement.workitems.get(0);
        HistoryElementViewHolder historyElement = ((HistoryElementViewHolder) holder);

        historyElement.setLabel(dataToShow.label);
        historyElement.setDescription(
                getHistoryElementDateString(dataToShow.inputDate, dataToShow.closeDate)
        );
        historyElement.setTypeName(singleElement.typeName);

        // closeUserName must be non-null. An empty name hides the line with GONE; a name such as X
        // is shown as "[X]" and made visible again, because a recycled row may have hidden it.
        boolean isCloseUserName = dataToShow.closeUserName.length() > 0;

        if (isCloseUserName)
        {
            TextView closeUserNameTextView = historyElement.getCloseUserNameTextView();
            closeUserNameTextView.setText(getCloseUserNameString(dataToShow.closeUserName));
            closeUserNameTextView.setVisibility(View.VISIBLE);
        }
        else
            historyElement.setCloseUserNameVisible(false);

        // Holders are recycled, so underline, color and click listener are cleared before binding.
        // The view type split keeps link and non-link rows in separate pools.
        TextView labelView = historyElement.getLabelTextView();
        labelView.setPaintFlags(labelView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        labelView.setTextColor(historyElement.defaultLabelColors);
        historyElement.rootView.setOnClickListener(null);
        // The link styling and listener are applied only when the fragment maps this link to an
        // action; otherwise the row keeps the plain state set just above.
        if (dataToShow.link != null)
            enableTextViewLink(historyElement.getLabelTextView(), dataToShow.link, historyElement.rootView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same reversed index as onBindViewHolder, so the type matches the entry later
        // bound at this position.
        int reverse_pos = data.size() - 1 - position;

        WorkItemHistoryModel dataToShow = data.get(reverse_pos).workitems.get(0);

        if (dataToShow.link == null)
            return HISTORY_NONCLICKABLE_ELEMENT;
        else
            return HISTORY_CLICKABLE_ELEMENT;
    }

    /**
     * Holds the views of one row; the Butter Knife binding class assigns the fields during
     * construction.
     */
    protected class HistoryElementViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.label)
        protected TextView labelTextView;

        @BindView(R.id.description)
        protected TextView descriptionTextView;

        @BindView(R.id.closeUserName)
        protected TextView closeUserNameTextView;

        @BindView(R.id.typeName)
        protected TextView typeNameTextView;

        @BindView(R.id.rootView)
        protected View rootView;

        /**
         * Label colors captured from the freshly inflated layout, before any link color is
         * applied, so that binding a reused holder can restore them.
         */
        protected ColorStateList defaultLabelColors;

        public HistoryElementViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Must come after ButterKnife.bind, which is what fills labelTextView.
            defaultLabelColors = labelTextView.getTextColors();
        }

        public void setLabel(String label)
        {
            labelTextView.setText(label);
        }
        public void setDescription(String description)
        {
            descriptionTextView.setText(description);
        }
        public void setCloseUserName(String closeUserName)
        {
            closeUserNameTextView.setText(closeUserName);
        }
        public void setCloseUserNameVisible(boolean visible)
        {
            if (visible)
                closeUserNameTextView.setVisibility(View.VISIBLE);
            else
                closeUserNameTextView.setVisibility(View.GONE);
        }

        public void setTypeName(String typeName) {
            this.typeNameTextView.setText(typeName);
        }

        public TextView getLabelTextView()
        {
            return labelTextView;
        }
        public TextView getCloseUserNameTextView()
        {
            return closeUserNameTextView;
        }
        public TextView getDescriptionTextView()
        {
            return descriptionTextView;
        }
        public TextView getTypeNameTextView()
        {
            return typeNameTextView;
        }

    }

    private String getHistoryElementDateString(String inputDate, String closeDate)
    {
        // closeDate must be non-null. An empty closeDate means the work item is still open, so
        // only inputDate is returned; otherwise the result is inputDate, " - ", closeDate, so A
        // and B give "A - B". The capacity of 24 is only a starting size and grows for longer
        // dates.
        boolean workItemClosedAlready = closeDate.length() > 0;
        return workItemClosedAlready
                ?
                new StringBuilder(12 + 12).append(inputDate)
                        .append(" - ")
                        .append(closeDate)
                        .toString()
                :
                inputDate;
    }

    private String getCloseUserNameString(String closeUserName)
    {
        // Wraps the name in square brackets; the capacity of 36 is only a starting size.
        return new StringBuilder(36)
                .append("[")
                .append(closeUserName)
                .append("]")
                .toString();
    }

    private void enableTextViewLink(TextView textView, GAUResponse link, View clickableRootView) {
        // The fragment resolves the link to an action; a null result leaves the label exactly as
        // it was just bound, with no listener.
        IGauAction action = fragment.getGauAction(link);

        if (action != null) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // The listener is set on the whole row rather than the label, so a tap anywhere in the
            // row runs the action with the tool executor passed to the constructor.
            clickableRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action.go(toolExecutor);
                }
            });
        }
    }

}
