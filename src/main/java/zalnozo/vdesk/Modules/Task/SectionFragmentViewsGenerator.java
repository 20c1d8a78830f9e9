/*
 * Builds the Android views for each section of a task screen: general work item data, process
 * history, bound-with documents, a note, indexes and document details. Each public generate method
 * inflates a section layout, fills label and value rows, and shows only a capped number of items
 * inline. When more items exist, it reveals a "more" row whose click passes the full data to the
 * ISectionNavigationProvider. Links come in two kinds. A GAUResponse is resolved through
 * IGauSimpleProvider into an action that runs on the IToolExecutor. A numeric document id opens
 * the document screen. The only shared state is the collaborators passed to the constructor and
 * the inflater made from the context.
 */
package zalnozo.vdesk.Modules.Task;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauSimpleProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.Interfaces.ISectionNavigationProvider;
import zalnozo.vdesk.Modules.Task.SectionsView.WorkItemBoundWithInnerSectionViewHolder;
import zalnozo.vdesk.Modules.Task.SectionsView.WorkItemHistoryProcessInnerSectionViewHolder;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.DocumentInfoModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.LabelValuePairWithLink;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemDocumentModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemHistoryModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class SectionFragmentViewsGenerator {

    /**
     * Type tag that marks a form document entry, both among top-level indexes and among the cells
     * inside a record set.
     */
    private final String formDocumentTag = "formdocument";
    /**
     * Inline cap for history elements; any beyond it are reached only through the "more" row.
     */
    private static final int numberOfVisibleHistoryProcessItems = 3;
    private static final int numberOfVisibleBoundWithItems = 3;
    /**
     * Inline cap for the indexes section. It counts every drawn row, including each cell inside a
     * record set, through one running total.
     */
    private static final int numberOfVisibleIndexesItems = 10;

    private IGauSimpleProvider gauHelper;
    private Context context;
    private LayoutInflater inflater;
    private ISectionNavigationProvider navigator;
    private IToolExecutor toolExecutor;

    /**
     * Views are inflated with a null parent, so the root attributes of each layout are not applied
     * until a caller adds the returned view to a container.
     */
    public SectionFragmentViewsGenerator(Context context, ISectionNavigationProvider navigator, IGauSimpleProvider gauHelper, IToolExecutor toolExecutor) {
        this.gauHelper = gauHelper;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.toolExecutor = toolExecutor;
        this.navigator = navigator;
    }

    /**
     * Always draws the same five rows in a fixed order. The "more" click handler is attached
     * whatever the content, and it passes the whole section model on.
     */
    public View generateWorkItemSectionView(final String label, final WorkItemSectionModel workItemSection) {
        View view = inflater.inflate(R.layout.task_information_group, null);
        TextView labelTextView = (TextView) view.findViewById(R.id.label);
        labelTextView.setText(label);

        ViewGroup informationContainer = (ViewGroup) view.findViewById(R.id.informationContainer);
        // Each pair becomes a key/value row. The value is styled as a link only when the pair
        // carries a GAUResponse that resolves to an action.
        final View processType = getKeyValueViewFromLinkedPair(workItemSection.processTypeName);
        final View activityType = getKeyValueViewFromLinkedPair(workItemSection.activityTypeName);
        final View activityTypeDescription = getKeyValueViewFromLinkedPair(workItemSection.activityTypeDescription);
        final View responsible = getKeyValueViewFromLinkedPair(workItemSection.responsible);
        final View onDesk = getKeyValueViewFromLinkedPair(workItemSection.onDesk);

        informationContainer.addView(processType);
        informationContainer.addView(activityType);
        informationContainer.addView(activityTypeDescription);
        informationContainer.addView(responsible);
        informationContainer.addView(onDesk);

        TextView moreTextView = (TextView) view.findViewById(R.id.more);
        moreTextView.setText(context.getResources().getString(R.string.task_section_more) + " " + label);
        ViewGroup moreParent = (ViewGroup) moreTextView.getParent();
        moreParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.navigateToWorkItemSectionActivity(workItemSection, label);
            }
        });

        return view;
    }

    /**
     * The pair itself must be non-null, because its fields are read directly.
     */
    private View getKeyValueViewFromLinkedPair(LabelValuePairWithLink pair) {
        return getKeyValueViewWithLink(pair.label, pair.value, pair.link);
    }

    /**
     * Without a GAUResponse the value stays plain text with no click handler.
     */
    private View getKeyValueViewWithLink(String key, String value, GAUResponse gauResponse) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.task_information_pair, null);
        TextView keyTextView = (TextView) view.findViewById(R.id.key);
        TextView valueTextView = (TextView) view.findViewById(R.id.value);

        keyTextView.setText(key);
        valueTextView.setText(value);
        if (gauResponse != null) {
            setupTextViewLink(valueTextView, gauResponse);
        }

        return view;
    }

    /**
     * Uses the text view itself as the click target.
     */
    public void setupTextViewLink(TextView textView, GAUResponse gauResponse) {
        setupTextViewLink(textView, gauResponse, null);
    }

    /**
     * If the provider returns no action for the response, nothing is changed, so the text is
     * neither styled nor clickable. With viewToClick set, the text is still underlined and
     * coloured, but the whole container takes the click and the ripple background.
     */
    public void setupTextViewLink(TextView textView, GAUResponse gauResponse, @Nullable ViewGroup viewToClick) {
        // The action is resolved once at setup time, and every click runs that same instance
        // against the tool executor.
        final IGauAction action = gauHelper.getGauAction(gauResponse);
        View view = textView;
        if (action != null) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            if (viewToClick != null) {
                view = viewToClick;
                viewToClick.setClickable(true);
                viewToClick.setBackground(getSelectableBackground());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.go(toolExecutor);
                }
            });
        }
    }

    /**
     * Walks the list from the end backwards and draws at most three elements. For a size of 5 it
     * draws indexes 4, 3 and 2, and then shows the "more" row.
     */
    public View generateHistoryProcessSectionView(final String label, final List<ProcessHistoryElementModel> historyElementList) {
        View view = inflater.inflate(R.layout.task_information_section_group, null);
        TextView labelTextView = (TextView) view.findViewById(R.id.label);
        labelTextView.setText(label);

        ViewGroup informationContainer = (ViewGroup) view.findViewById(R.id.informationContainer);
        int numberOfElementsToShow = historyElementList.size() <= numberOfVisibleHistoryProcessItems ? historyElementList.size() : numberOfVisibleHistoryProcessItems;

        // The lower bound is size minus the number shown. For a size of 2 this visits 1 and then
        // 0, and for a size of 5 it visits 4, 3 and 2.
        for (int i = historyElementList.size() - 1; i >= historyElementList.size() - numberOfElementsToShow; --i) {
            ProcessHistoryElementModel historyElement = historyElementList.get(i);
            // Only the first work item of each history element is shown, so every element needs at
            // least one work item.
            WorkItemHistoryModel item = historyElement.workitems.get(0);
            RelativeLayout historyElementView = (RelativeLayout) inflater.inflate(R.layout.task_history_element, null);
            WorkItemHistoryProcessInnerSectionViewHolder viewHolder = new WorkItemHistoryProcessInnerSectionViewHolder(historyElementView);
            viewHolder.setLabel(item.label);
            viewHolder.setDescription(getHistoryElementDateString(item.inputDate, item.closeDate));
            viewHolder.setTypeName(historyElement.typeName);
            // closeUserName must be non-null. An empty name leaves the text view at its layout
            // default, and only a non-empty name is set and made visible.
            if (item.closeUserName.length() > 0) {
                TextView closeUserNameTextView = viewHolder.getCloseUserNameTextView();
                closeUserNameTextView.setText(getCloseUserNameString(item.closeUserName));
                closeUserNameTextView.setVisibility(View.VISIBLE);
            }
            if (item.link != null) {
                // The element view has not been added to the container yet, so getRootView()
                // returns the element view itself, and the whole row becomes the click target.
                setupTextViewLink(viewHolder.getLabelTextView(), item.link, (ViewGroup) historyElementView.getRootView());
            }
            informationContainer.addView(historyElementView);
            // A separator follows every drawn element except the one at index 0. With size 2 the
            // only separator comes after index 1. With size 5 a separator follows each of 4, 3 and
            // 2.
            if (i != 0) {
                informationContainer.addView(getDefaultSeparator());
            }
        }

        // The "more" row appears only on overflow, and its click hands over the complete list
        // rather than just the part shown.
        if (historyElementList.size() > numberOfVisibleHistoryProcessItems) {
            TextView moreTextView = (TextView) view.findViewById(R.id.more);
            moreTextView.setText(context.getResources().getString(R.string.task_section_more) + " " + label);
            View moreParentView = view.findViewById(R.id.moreParent);
            moreParentView.setVisibility(View.VISIBLE);
            moreParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.navigateToHistorySectionActivity(label, historyElementList);
                }
            });
        }

        return view;
    }

    private String getCloseUserNameString(String name) {
        // Wraps the name in square brackets, so "name" becomes "[name]". The capacity argument
        // only sizes the buffer.
        return new StringBuilder(36).append("[").append(name).append("]").toString();
    }

    private String getHistoryElementDateString(String inputDate, String closeDate) {
        // With inputDate "A" and closeDate "B" this yields "A - B". An empty closeDate returns
        // inputDate alone. closeDate must be non-null.
        return closeDate.length() > 0 ? new StringBuilder(24).append(inputDate).append(" - ").append(closeDate).toString() : inputDate;
    }

    /**
     * Draws the first three entries in list order. Each one's numeric value is both its visible
     * label and the document id opened on click.
     */
    public View generateBoundWithSectionView(final String label, final List<BoundUpWithModel> boundWithList) {
        View view = inflater.inflate(R.layout.task_information_section_group, null);
        TextView labelTextView = (TextView) view.findViewById(R.id.label);
        labelTextView.setText(label);

        ViewGroup informationContainer = (ViewGroup) view.findViewById(R.id.informationContainer);
        int numberOfElementsToShow = boundWithList.size() <= numberOfVisibleBoundWithItems ? boundWithList.size() : numberOfVisibleBoundWithItems;
        for (int i = 0; i < numberOfElementsToShow; ++i) {
            BoundUpWithModel boundWithListElement = boundWithList.get(i);
            View boundWithView = inflater.inflate(R.layout.task_boundwith_inner_section_layout, null);
            WorkItemBoundWithInnerSectionViewHolder viewHolder = new WorkItemBoundWithInnerSectionViewHolder(boundWithView);
            viewHolder.setTypeName(boundWithListElement.label);
            viewHolder.setLabel(Integer.toString(boundWithListElement.value));
            viewHolder.setDescription(boundWithListElement.documentDescription);

            // boundWithView is not attached yet, so its root is the row itself, and the whole row
            // opens the document.
            setupFormDocumentLinkTextView(viewHolder.getLabelTextView(), boundWithListElement.value, (ViewGroup) boundWithView.getRootView());

            informationContainer.addView(boundWithView);
            // A separator follows each drawn element that is not the last in the full list. With
            // size 2 there is one separator after index 0. With size 5 separators follow indexes
            // 0, 1 and 2, because more entries exist.
            if (i < boundWithList.size() - 1) {
                informationContainer.addView(getDefaultSeparator());
            }
        }

        if (boundWithList.size() > numberOfVisibleBoundWithItems) {
            TextView moreTextView = (TextView) view.findViewById(R.id.more);
            moreTextView.setText(context.getResources().getString(R.string.task_section_more) + " " + label);
            View moreParentView = view.findViewById(R.id.moreParent);
            moreParentView.setVisibility(View.VISIBLE);
            moreParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.navigateToBoundWithSectionActivity(label, boundWithList);
                }
            });
        }

        return view;
    }

    /**
     * Unlike setupTextViewLink, this always styles the text as a link and always sets a click
     * handler that opens the document with the given id.
     */
    private void setupFormDocumentLinkTextView(final TextView textView, final int id, @Nullable ViewGroup viewToClick) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        View view = textView;
        if (viewToClick != null) {
            view = viewToClick;
            viewToClick.setClickable(true);
            viewToClick.setBackground(getSelectableBackground());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.navigateToDocumentActivity(id);
            }
        });
    }

    /**
     * Fills a fixed label and value with no cap, link or "more" row.
     */
    public View generateActivityNoteSectionView(final String label, final String value) {
        View view = inflater.inflate(R.layout.task_note_group, null);
        TextView labelTextView = (TextView) view.findViewById(R.id.label);
        labelTextView.setText(label);

        TextView valueTextView = (TextView) view.findViewById(R.id.value);
        valueTextView.setText(value);

        return view;
    }

    /**
     * Walks the indexes in order and draws each one by type: "recordset", "text",
     * "formpermissiondisplay" or the form document tag. Other types are skipped and do not count
     * toward the cap. Every drawn row adds to numberOfItemsToShow, and record sets are passed that
     * running total so they can stop partway. previousElementNeedSeparationAbove starts true and
     * becomes true after a plain pair. A record set or form document then gets a separator above
     * it, unless the entry before it already added one below.
     */
    public View generateIndexesSectionView(final String label, final List<WorkItemIndexModel> indexes) {
        View view = inflater.inflate(R.layout.activity_task_indexes_section_group, null);
        TextView labelTextView = (TextView) view.findViewById(R.id.label);
        labelTextView.setText(label);

        ViewGroup container = (ViewGroup) view.findViewById(R.id.informationContainer);
        int i = 0;
        int numberOfItemsToShow = 0;
        int numberOfRecordSetItems = 0;
        int numberOfRecordSets = 0;
        boolean showMore = false;
        boolean previousElementNeedSeparationAbove = true;
        // When the cap is hit, the loop breaks with i at the entry that reached it. Otherwise i
        // ends equal to indexes.size(), and that value is later captured for the ellipsis click.
        for (i = 0; i < indexes.size(); ++i) {
            WorkItemIndexModel index = indexes.get(i);
            if (index.type.equals("recordset")) {
                if (previousElementNeedSeparationAbove) {
                    ViewGroup separator = (ViewGroup) inflater.inflate(R.layout.activity_task_indexes_recordset_outer_separator, null);
                    container.addView(separator);
                }

                // Returns how many cells were drawn and whether the set was cut before its last
                // cell.
                Pair<Integer, Boolean> result = setupRecordSetView(container, index.name, index.value, numberOfItemsToShow, i);
                numberOfItemsToShow += result.first;
                numberOfRecordSetItems += result.first;
                // The flag is overwritten by each record set. A set is cut only when the cap is
                // reached, which ends the loop below, so a true value always belongs to the last
                // set processed.
                showMore = result.second;
                previousElementNeedSeparationAbove = false;
                ++numberOfRecordSets;
                // A separator goes below only while room remains and this is not the last index.
                // This is why the next record set or form document skips its own separator above.
                if (numberOfItemsToShow < numberOfVisibleIndexesItems && i != indexes.size() - 1) {
                    ViewGroup separator = (ViewGroup) inflater.inflate(R.layout.activity_task_indexes_recordset_outer_separator, null);
                    container.addView(separator);
                }
            } else if (index.type.equals("text")) {
                // Plain text entries use name as the key, while formpermissiondisplay entries use
                // label.
                View indexView = setPairView(index.name, index.value);
                container.addView(indexView);
                ++numberOfItemsToShow;
                previousElementNeedSeparationAbove = true;
            } else if (index.type.equals("formpermissiondisplay")) {
                View indexView = setPairView(index.label, index.value);
                container.addView(indexView);
                ++numberOfItemsToShow;
                previousElementNeedSeparationAbove = true;
            } else if (index.type.equals(formDocumentTag)) {
                if (previousElementNeedSeparationAbove) {
                    ViewGroup default_separator = (ViewGroup) inflater.inflate(R.layout.default_separator, null);
                    // The separator above a form document gets extra top padding. The one below
                    // it gets extra bottom padding instead.
                    int padding = (int) context.getResources().getDimension(R.dimen.smallest1_margin);
                    default_separator.setPadding(default_separator.getPaddingLeft(), padding, default_separator.getPaddingRight(), default_separator.getPaddingBottom());
                    container.addView(default_separator);
                }

                // The value must be a Double or a String that parses as an int, because
                // setupFormDocumentView turns it into a document id.
                String value = getStringValue(index.value);
                View formDocumentView = setupFormDocumentView(index.name, value, index.documentDescription);
                container.addView(formDocumentView);

                previousElementNeedSeparationAbove = false;
                ++numberOfItemsToShow;
                if (numberOfItemsToShow < numberOfVisibleIndexesItems && i != indexes.size() - 1) {
                    ViewGroup default_separator = (ViewGroup) inflater.inflate(R.layout.default_separator, null);
                    int padding = (int) context.getResources().getDimension(R.dimen.smallest1_margin);
                    // This separator below the form document gets extra bottom padding, and the
                    // flag set above stops the next entry from adding another one.
                    default_separator.setPadding(default_separator.getPaddingLeft(), default_separator.getPaddingTop(), default_separator.getPaddingRight(), padding);
                    container.addView(default_separator);
                }
            }

            // The check also runs after skipped types. It has no effect there, because skipped
            // types leave the count unchanged.
            if (numberOfItemsToShow >= numberOfVisibleIndexesItems) {
                break;
            }
        }

        // Each record set counts as a single index, regardless of how many rows it shows.
        if (showMore || (numberOfItemsToShow - numberOfRecordSetItems + numberOfRecordSets < indexes.size())) {
            // Example with [text, recordset of 12 cells]. The text row makes the count 1. The
            // record set draws 9 cells, reaches 10 and is cut, and the loop breaks. 10 - 9 + 1 = 2
            // is not less than 2, so showMore alone triggers this block. With 12 text indexes the
            // loop stops at 10, 10 < 12 is true, and only the "more" row is shown, without the
            // ellipsis.
            if (showMore) {
                ViewGroup more_horiz = (ViewGroup) inflater.inflate(R.layout.more_horiz, null);
                // The ellipsis is added inside the container only when a record set was cut. Its
                // click also passes the position of that set in the list.
                final int finalLastIteration = i;
                more_horiz.findViewById(R.id.moreHoriz).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigator.navigateToIndexesSectionActivity(label, indexes, finalLastIteration);
                    }
                });
                container.addView(more_horiz);
            }
            // The break line and the "more" row appear in both overflow cases, and their click
            // passes the full index list without a position.
            view.findViewById(R.id.breakline).setVisibility(View.VISIBLE);

            TextView moreTextView = (TextView) view.findViewById(R.id.more);
            moreTextView.setText(context.getResources().getString(R.string.task_section_more) + " " + label);
            View moreParentView = view.findViewById(R.id.moreParent);
            moreParentView.setVisibility(View.VISIBLE);
            moreParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.navigateToIndexesSectionActivity(label, indexes);
                }
            });
        }

        return view;
    }


    /**
     * The value goes through getStringValue, so it must be a String, null, or a Double, which is
     * shown as a truncated integer.
     */
    public View setPairView(String key, Object object) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.task_information_pair_with_padding, null);

        TextView keyTextView = (TextView) view.findViewById(R.id.key);
        TextView valueTextView = (TextView) view.findViewById(R.id.value);

        keyTextView.setText(key);
        String value = getStringValue(object);
        valueTextView.setText(value);

        return view;
    }

    /**
     * Expects object to be a list of maps, each with a "row" key holding a list of cell maps with
     * "name", "type", "value" and optionally "documentDescription". The cast is unchecked, so
     * another shape fails with ClassCastException only when an element is read. Adds a name
     * header, then one view per cell, with a separator between rows. It stops once
     * numberOfItemsAlreadyShown plus cells drawn reaches the cap.
     */
    private Pair<Integer, Boolean> setupRecordSetView(ViewGroup container, String name, Object object, int numberOfItemsAlreadyShown, int index) {
        boolean showMore = false;
        int count = 0;
        TextView recordSetNameTextView = (TextView) inflater.inflate(R.layout.activity_task_indexes_recordset_name, null).findViewById(R.id.name);
        recordSetNameTextView.setText(name);
        container.addView(recordSetNameTextView);
        List<Map<String, List<Map<String, Object>>>> valueList = (List<Map<String, List<Map<String, Object>>>>) object;
        for (int i = 0; i < valueList.size(); ++i) {
            Map<String, List<Map<String, Object>>> map = valueList.get(i);
            List<Map<String, Object>> row = map.get("row");
            for (int j = 0; j < row.size(); ++j) {
                Map<String, Object> item = row.get(j);
                String key = (String) item.get("name");
                String indexType = (String) item.get("type");
                // Cells of the form document type become document links. All other cells,
                // including those with no type, become plain pairs.
                if (indexType != null && indexType.equals(formDocumentTag)) {
                    String description = (String) item.get("documentDescription");
                    View formDocumentView = setupFormDocumentView(key, getStringValue(item.get("value")), description);
                    container.addView(formDocumentView);
                } else {
                    ViewGroup pair = (ViewGroup) inflater.inflate(R.layout.task_information_pair_with_padding, null);
                    TextView keyTextView = (TextView) pair.findViewById(R.id.key);
                    TextView valueTextView = (TextView) pair.findViewById(R.id.value);
                    String value = getStringValue(item.get("value"));
                    keyTextView.setText(key);
                    valueTextView.setText(value);
                    container.addView(pair);
                }

                ++count;
                // Example: 8 rows already shown and two rows of 2 cells. Cell 1 brings the total
                // to 9, and cell 2 brings it to 10 while row 0 is not the last, so showMore
                // becomes true. The break comes before the row separator, so no trailing separator
                // is added. If the cap is reached exactly on the very last cell, showMore stays
                // false.
                if (numberOfItemsAlreadyShown + count >= numberOfVisibleIndexesItems) {
                    if (i != valueList.size() - 1 || j != row.size() - 1) {
                        showMore = true;
                    }
                    break;
                }

                // A separator goes after the last cell of each row except the final row.
                if (j == row.size() - 1 && i != valueList.size() - 1) {
                    ViewGroup separator = (ViewGroup) inflater.inflate(R.layout.activity_task_indexes_recordset_separator, null);
                    container.addView(separator);
                }
            }
            // The inner break only leaves the row loop, so this check also ends the outer loop
            // when the set was cut.
            if (showMore) {
                break;
            }
        }

        return new Pair<>(count, showMore);
    }

    /**
     * The value must parse as an int. Integer.valueOf throws NumberFormatException for null or
     * non-numeric text.
     */
    public View setupFormDocumentView(String key, String value, String description) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_task_indexes_formdocument, null);
        TextView keyTextView = (TextView) view.findViewById(R.id.name);
        TextView valueTextView = (TextView) view.findViewById(R.id.value);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.description);

        descriptionTextView.setText(description);
        valueTextView.setText(value);
        keyTextView.setText(key);
        int id = Integer.valueOf(value);
        // The view is not attached yet, so getRootView() returns the view itself, and the whole
        // block opens the document.
        setupFormDocumentLinkTextView(valueTextView, id, (ViewGroup) view.getRootView());

        return view;
    }

    /**
     * A Double is truncated to an int, so 42.0 gives "42" and 3.9 gives "3". A null passes through
     * as null, and any type other than Double or String throws ClassCastException.
     */
    private String getStringValue(Object object) {
        String value = "";
        if (object instanceof Double) {
            value = Integer.toString(((Double) object).intValue());
        } else {
            value = (String) object;
        }
        return value;
    }

    /**
     * The "go to document" row always opens documentId. setupOnSwitchDocument removes the current
     * document from switchDocuments, so the caller's list is changed. All documentInfo fields
     * except source must be non-null.
     */
    public View generateDocumentSectionView(final String label, DocumentInfoModel documentInfo, List<WorkItemDocumentModel> switchDocuments, final int documentId, int workItemId) {
        View sectionView = inflater.inflate(R.layout.activity_task_document_section, null);

        // Setting up section.
        TextView labelText = (TextView) sectionView.findViewById(R.id.label);
        labelText.setText(label);

        TextView moreText = (TextView) sectionView.findViewById(R.id.more);
        moreText.setText(context.getResources().getString(R.string.task_section_go_to_document));

        sectionView.findViewById(R.id.moreParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.navigateToDocumentActivity(documentId);
            }
        });

        // Switch documents.
        View switchDocumentViewSeparator = sectionView.findViewById(R.id.switchSeparatorId);
        TextView switchDocumentText = (TextView) sectionView.findViewById(R.id.switchDocument);
        View switchDocumentTextParent = sectionView.findViewById(R.id.switchParent);

        setupOnSwitchDocument(switchDocumentViewSeparator, switchDocumentText, switchDocumentTextParent, switchDocuments, workItemId);

        ViewGroup informationContainer = (ViewGroup) sectionView.findViewById(R.id.informationContainer);

        TextView documentIdKey = (TextView) informationContainer.findViewById(R.id.documentIdKey);
        TextView documentIdValue = (TextView) informationContainer.findViewById(R.id.documentIdValue);
        TextView documentInputDateLabel = (TextView) informationContainer.findViewById(R.id.documentInputDateLabel);
        TextView documentInputDateValue = (TextView) informationContainer.findViewById(R.id.documentInputDateValue);
        TextView documentSourceLabel = (TextView) informationContainer.findViewById(R.id.documentSourceLabel);
        TextView documentSourceValue = (TextView) informationContainer.findViewById(R.id.documentSourceValue);
        TextView documentTypeNameLabel = (TextView) informationContainer.findViewById(R.id.documentTypeNameLabel);
        TextView documentTypeNameValue = (TextView) informationContainer.findViewById(R.id.documentTypeNameValue);
        TextView documentDescriptionLabel = (TextView) informationContainer.findViewById(R.id.documentDescriptionLabel);
        TextView documentDescriptionValue = (TextView) informationContainer.findViewById(R.id.documentDescriptionValue);

        documentIdKey.setText(documentInfo.id.label);
        documentIdValue.setText(Integer.toString(documentInfo.id.value));
        documentInputDateLabel.setText(documentInfo.inputDate.label);
        documentInputDateValue.setText(documentInfo.inputDate.value);

        if (documentInfo.source != null) {
            documentSourceLabel.setText(documentInfo.source.label);
            documentSourceValue.setText(documentInfo.source.value);
        } else {
            ((View) documentSourceLabel.getParent()).setVisibility(View.GONE);
        }

        documentTypeNameLabel.setText(documentInfo.documentTypeName.label);
        documentTypeNameValue.setText(documentInfo.documentTypeName.value);
        documentDescriptionLabel.setText(documentInfo.description.label);
        documentDescriptionValue.setText(documentInfo.description.value);

        return sectionView;
    }

    /**
     * Removes from the caller's list, in place, the first entry flagged as current, then picks the
     * UI by what is left. Nothing left hides the switch row and its separator. One entry links
     * straight to it. More than one opens a chooser dialog. For example, 3 documents with one
     * current leaves 2, so the dialog is used.
     */
    private void setupOnSwitchDocument(View switchDocumentViewSeparator, TextView switchDocumentText, View switchDocumentTextParent, List<WorkItemDocumentModel> switchDocuments, int workItemId) {
        int index = -1;
        for (int i = 0; i < switchDocuments.size(); ++i) {
            WorkItemDocumentModel model = switchDocuments.get(i);
            if (model.current) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            switchDocuments.remove(index);
        }

        if (switchDocuments.size() == 0) {
            switchDocumentViewSeparator.setVisibility(View.GONE);
            switchDocumentTextParent.setVisibility(View.GONE);
        } else if (switchDocuments.size() > 1) {
            setupMultipleSwitchDocuments(switchDocumentText, switchDocumentTextParent, switchDocuments, workItemId);
        } else {
            setupSingleSwitchDocuments(switchDocumentText, switchDocumentTextParent, switchDocuments.get(0), workItemId);
        }
    }

    private void setupMultipleSwitchDocuments(View switchDocumentText, View switchDocumentTextParent, final List<WorkItemDocumentModel> switchDocuments, final int workItemId) {
        // The dialog is built once and reused on every click. The selected position indexes the
        // same trimmed list that the adapter displays, so both must stay in step.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.task_document_section_switch))
                .theme(Theme.LIGHT)
                .adapter(new SwitchDocumentsAdapter(context, switchDocuments), new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        WorkItemDocumentModel model = switchDocuments.get(which);
                        navigator.navigateToTaskActivity(workItemId, model.id);
                    }
                })
                .negativeText(context.getResources().getString(R.string.cancel_message))
                .build();

        switchDocumentTextParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    private void setupSingleSwitchDocuments(TextView switchDocumentText, View switchDocumentTextParent, final WorkItemDocumentModel model, final int workItemId) {
        // Appends the id to whatever text the layout already holds, for example "(id: 17)". The
        // click then goes straight to the task screen for that document.
        switchDocumentText.setText(switchDocumentText.getText().toString() + "(id: " + model.id + ")");
        switchDocumentTextParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.navigateToTaskActivity(workItemId, model.id);
            }
        });
    }

    private ViewGroup getDefaultSeparator() {
        return (ViewGroup) inflater.inflate(R.layout.default_separator, null);
    }

    private Drawable getSelectableBackground() {
        // Resolves selectableItemBackground from the context's theme and recycles the TypedArray
        // once the drawable has been read.
        int[] attrs = new int[] {android.R.attr.selectableItemBackground};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        Drawable backgroundDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return backgroundDrawable;
    }
}
