/*
 * Builds and shows a popup menu for one grid column, with filter, sort and summary entries that
 * each call back with the chosen column's description. The first setupContextMenu call inflates
 * and binds the menu layout once. Later calls reuse that view and only reset the visible groups,
 * the title and the column index stored as the view's tag. showAtLocation wraps the shared view in
 * a new PopupWindow each time. A click reads the tag to find the column and notifies the listener.
 * If a popup has been shown, it then ignores further clicks until the popup closes after a short
 * delay.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import zalnozo.vdesk.Controls.ScrollViewWithMaxHeight;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class ColumnContextMenuWindow implements ColumnHeaderViewHolder.IContextMenuWindow {
    /**
     * Milliseconds between a menu click and the popup closing; clicks on any group are ignored for
     * this span.
     */
    private final int dismissDelay=120;
    private final List<ColumnDescriptionModel> columns;
    private final boolean isSummingAllowed;
    private View popupView;
    private PopupWindow currentPopup;
    private IContextMenuOnClickListener onClickListener;
    /**
     * All three flags are cleared together by disableOnClick while a dismissal is pending and
     * restored once the popup closes, so one tap per showing reaches the listener.
     */
    private boolean filterGroupClickable=true;
    private boolean sortGroupClickable=true;
    private boolean summaryGroupClickable=true;

    @BindView(R.id.title) protected TextView titleTextView;
    @BindView(R.id.filter) protected View filterGroup;
    @BindView(R.id.sort) protected View sortGroup;
    @BindView(R.id.summary) protected View summaryGroup;

    public ColumnContextMenuWindow(List<ColumnDescriptionModel> columns, boolean isSummingAllowed){
        this.columns = columns;
        this.isSummingAllowed = isSummingAllowed;
    }

    @Override
    public void setupContextMenu(View view, int columnIndex) {
        // Inflation happens only on the first call, so the view passed then supplies the Context
        // for the layout used in every later showing.
        if (popupView == null)
            initializeView(view);
        setupView(columnIndex);
    }

    @Override
    public void showAtLocation(View view, int left, int top) {
        // A new PopupWindow is built on each call while the content view is shared; currentPopup
        // holds only the latest one, and that is the one a click dismisses.
        currentPopup = new PopupWindow(view.getContext());
        currentPopup.setContentView(popupView);
        currentPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        currentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        currentPopup.setFocusable(true);
        currentPopup.setBackgroundDrawable(new BitmapDrawable());
        currentPopup.setAnimationStyle(R.style.PopupAnimation);

        currentPopup.showAtLocation(view, Gravity.NO_GRAVITY, left, top);

    }

    /**
     * columnIndex must be a valid index into columns, or get throws. The tag written at the end is
     * what the click handlers use to pick the column.
     */
    private void setupView(int columnIndex) {
        ColumnDescriptionModel model=columns.get(columnIndex);

        if (model.filterable)
            filterGroup.setVisibility(View.VISIBLE);
        else
            filterGroup.setVisibility(View.GONE);

        if (model.sortable)
            sortGroup.setVisibility(View.VISIBLE);
        else
            sortGroup.setVisibility(View.GONE);

        // Summary shows only when both conditions hold; for example, a column whose type passes
        // isColumnSummable stays hidden if the window was built with isSummingAllowed false.
        if (isSummingAllowed && ColumnDescriptionModel.isColumnSummable(model.type))
            summaryGroup.setVisibility(View.VISIBLE);
        else
            summaryGroup.setVisibility(View.GONE);
        titleTextView.setText(model.displayName);

        popupView.setTag(columnIndex);
    }

    private void initializeView(View view) {
        LayoutInflater layoutInflater = LayoutInflater.from(
                view.getContext());
        // Inflated with no parent, so the popup decides the root's size through the WRAP_CONTENT
        // values set in showAtLocation.
        ViewGroup group = (ViewGroup) layoutInflater.inflate(R.layout.grid_column_context_menu, null);
        // Binding must come before the listener setup below, because filterGroup, sortGroup and
        // summaryGroup are null until this call fills them.
        ButterKnife.bind(this,group);

        ScrollViewWithMaxHeight scrollViewWithMaxHeight= group.findViewById(R.id.scrollView);
        scrollViewWithMaxHeight.setMaxHeight(view.getContext().getResources().getDimensionPixelSize(R.dimen.grid_context_menu_scroll_max_height));

        filterGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterGroupClickable && onClickListener!=null)
                {
                    // The tag is the index written by the most recent setupView, so a click acts
                    // on whichever column last opened the menu.
                    int columnIndex= (int)popupView.getTag();
                    onClickListener.onFilterClick(columns.get(columnIndex));
                    // With no popup shown there is nothing to close, so the groups are left
                    // enabled.
                    if(currentPopup!=null)
                        dismiss(v);
                }
            }
        });

        sortGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortGroupClickable && onClickListener!=null)
                {
                    int columnIndex= (int)popupView.getTag();
                    onClickListener.onSortClick(columns.get(columnIndex));
                    if(currentPopup!=null)
                        dismiss(v);
                }
            }
        });

        summaryGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(summaryGroupClickable && onClickListener!=null)
                {
                    int columnIndex= (int)popupView.getTag();
                    onClickListener.onSummaryClick(columns.get(columnIndex));
                    if(currentPopup!=null)
                        dismiss(v);
                }
            }
        });

        // Assigned last, so if anything above throws, popupView stays null and the next
        // setupContextMenu tries inflation again.
        popupView = group;
    }

    private void dismiss(View view) {
        disableOnClick();
        // Posted on the clicked view so the popup stays visible for dismissDelay ms; clicks are
        // re-enabled in the same runnable, right after the popup closes.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPopup.dismiss();
                enableOnClick();
            }
        }, dismissDelay);
    }

    private void enableOnClick(){
        changeOnClick(true);
    }

    private void disableOnClick(){
        changeOnClick(false);
    }

    private void changeOnClick(boolean value)
    {
        filterGroupClickable=value;
        sortGroupClickable=value;
        summaryGroupClickable=value;
    }

    /**
     * The listener may be left unset; menu clicks are then ignored and the popup stays open.
     */
    public void setContextMenuOnClickListner(IContextMenuOnClickListener listener)
    {
        this.onClickListener=listener;
    }

    public interface IContextMenuOnClickListener{
        void onFilterClick(ColumnDescriptionModel columnDescriptionModel);
        void onSortClick(ColumnDescriptionModel columnDescriptionModel);
        void onSummaryClick(ColumnDescriptionModel columnDescriptionModel);
    }
}
