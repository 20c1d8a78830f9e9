/*
 * Backs the desk's swipeable list. Each row shows one DeskItemModel with its type, date, login,
 * note and an underlined document id, plus optional lock, replacement and unread markers. A row
 * can be dragged open from either edge, and the right edge holds up to three tool buttons and a
 * more entry. Row, document and tool clicks go through the IDeskExpander to compute the item's
 * page, set the current work item or show dialogs, and row and document clicks start TaskActivity
 * or DocumentActivity. Items live in one list fed by pushBack and pushFront, and each item keeps
 * its own swipe and in-progress state so recycled rows redraw correctly.
 */
package zalnozo.vdesk.Modules.Desk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.Controls.MyCircleView;
import zalnozo.vdesk.Database.ITypesColorWrapper;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public class DeskSwipeAdapter extends BaseAdapter{
    private static int miniatureColor = Color.WHITE;
    private static int hintsColor     = Color.BLACK;
    private static final int TOOL_GRAY = 0xBDBDBDBD; // Gray 400
    private static String moreActionsIcon = "iconfill-file-list";

    private static String notifiedIcon    = "iconfill-lightbulb-1";
    private static String markAsReadIcon  = "iconfill-mail-read";
    private static String openIcon        = "iconfill-lock-1";
    private static String replacementIcon = "iconfill-user-1";

    private static String IS_INTRODUCED_TAG = "introducedFirstTime";

    private ITypesColorWrapper wrapper;
    private ArrayList<DeskItemModel> items = new ArrayList<>();
    private Context context;
    private IDeskExpander expander;
    private TypedArray colors;
    private TypedArray actionColors;

    /**
     * Mirrors a saved preference so the demo swipe runs at most once across launches. It is loaded
     * in the constructor and set to true when the demo is scheduled.
     */
    private boolean isIntroduced = false;
    /**
     * Page of the item last clicked, as reported by the expander. It starts at 1 and drives the
     * scroll-to-top button rule in getView.
     */
    private int topPage = 1;

    public DeskSwipeAdapter(Context context, ITypesColorWrapper wrapper, IDeskExpander expander) {
        this.context   = context;
        this.wrapper   = wrapper;
        this.expander  = expander;
        this.colors    = context.getResources().obtainTypedArray(R.array.materialColors);
        this.actionColors = context.getResources().obtainTypedArray(R.array.actionColors);
        // Read once here; after this only checkIfRowHasTools changes it.
        isIntroduced   = checkIsIntroduced();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift when pushFront inserts items at the head.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DeskSwipeItemViewHolder holder;
        // Only freshly inflated rows set this. It tells setupRow to skip invalidating the drop
        // view, which has not been drawn yet.
        boolean remeasure = false;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.desk_swipe_item, null);
            holder = new DeskSwipeItemViewHolder();
            getViewItems(holder, convertView);
            convertView.setTag(holder);
            remeasure = true;
        } else {
            holder = (DeskSwipeItemViewHolder) convertView.getTag();
        }

        final DeskItemModel item = items.get(position);
        setupRow(holder, item, remeasure);
        setupListener(holder.itemSwipe, item);

        // Picks the scroll-to-top button state from the position being bound and from topPage.
        // With topPage 1, position 35 gives (true, true), position 15 gives (false, true) and
        // position 5 gives (false, false). Once topPage is above 1, every position gives (true,
        // true).
        if (position > 30 && topPage == 1) {
            expander.setFabVisibility(true, true);
        } else if(topPage > 1) {
            expander.setFabVisibility(true, true);
        } else if(position >= 10 && position <= 30) {
            expander.setFabVisibility(false, true);
        } else{
            expander.setFabVisibility(false, false);
        }

        return convertView;
    }

    /**
     * Looks up every child once per inflated row; setupRow and the listeners use only these cached
     * references afterwards.
     */
    private void getViewItems(DeskSwipeItemViewHolder holder, View convertView) {
        holder.itemSwipe        = ((SwipeLayout) convertView.findViewById(R.id.itemSwipe));
        holder.bottomWrapper    = ((LinearLayout) convertView.findViewById(R.id.bottom_wrapper));
        holder.typeText         = ((TextView) convertView.findViewById(R.id.text1));
        holder.inputDateText    = ((TextView) convertView.findViewById(R.id.text2));
        holder.loginText        = ((TextView) convertView.findViewById(R.id.text3));
        holder.processNoteText  = ((TextView) convertView.findViewById(R.id.text4));
        holder.documentDescriptionText = ((TextView) convertView.findViewById(R.id.text5));
        holder.documentIdText   = ((TextView) convertView.findViewById(R.id.text6));
        holder.documentRow      = (LinearLayout) convertView.findViewById(R.id.documentRow);
        holder.isOpenIcon       = ((ImageView) convertView.findViewById(R.id.isOpenIcon));
        holder.replacementIcon  = ((ImageView) convertView.findViewById(R.id.replacementIcon));
        holder.drop             = ((MyCircleView) convertView.findViewById(R.id.drop));
        holder.dropIcon         = ((ImageView) convertView.findViewById(R.id.dropIcon));
        holder.notifiedIcon     = ((ImageView) convertView.findViewById(R.id.notifiedIcon));
        holder.notifyProgress   = (ProgressBar) convertView.findViewById(R.id.notifyProgress);
        holder.itemReadIcon     = ((ImageView) convertView.findViewById(R.id.itemReadIcon));
        holder.itemReadAction   = ((LinearLayout) convertView.findViewById(R.id.itemReadAction));
        holder.rightBottomWrapper = ((LinearLayout) convertView.findViewById(R.id.rightBottomWrapper));
        holder.toolsInfoIcon      = ((ImageView) convertView.findViewById(R.id.toolsInfoIcon));
    }

    private void setupRow(DeskSwipeItemViewHolder holder, DeskItemModel item, boolean remeasure) {
        // ActivityTypeName and FirstActivityDocumentId are dereferenced without checks, so both
        // must be non-null on every item.
        String type = item.ActivityTypeName.getText();
        holder.typeText.setText(type);
        holder.inputDateText.setText(item.WorkItemInputDate);
        holder.loginText.setText(item.ActivityLoginName);
        holder.processNoteText.setText(item.ProcessNote);
        holder.documentDescriptionText.setText(item.FirstActivityDocumentId.documentDescription);
        setupUnderlineText(holder.documentIdText, item.FirstActivityDocumentId.value);
        setupDocumentListener(holder.documentIdText, item);

        // The drop colour is touched only when it differs. A recycled row whose previous item had
        // the same colour skips both the set and the redraw.
        if (item.getColor() != holder.drop.getColor()) {
            holder.drop.setColor(item.getColor());
            if (!remeasure)
                holder.drop.invalidate();
        }

        holder.isOpenIcon.setImageDrawable(context.getDrawable(R.drawable.ic_lock_black_18dp)); //TODO hints color
        holder.replacementIcon.setImageDrawable(context.getDrawable(R.drawable.ic_account_black_18dp)); //TODO hints color
        holder.notifiedIcon.setImageDrawable(context.getDrawable(R.drawable.ic_lightbulb_black_18dp)); //TODO hints color

        // The type glyph and the mark-as-read glyph are drawn from the icon font in
        // miniatureColor, white as initialised.
        loadIconToView(holder.dropIcon, item.ActivityTypeName.getIcon(), miniatureColor);
        loadIconToView(holder.itemReadIcon, markAsReadIcon, miniatureColor);
        // Hiding every marker first and then showing only what this item needs clears markers left
        // over from the row's previous item.
        hideIcons(holder);
        showIfAvailable(holder, item);

        setupSwipeListeners(holder.itemSwipe, item, holder);
        setupMarkAsReadListener(holder.itemReadAction, holder.notifyProgress, holder.notifiedIcon, holder.itemSwipe, item);

        // Tool buttons are rebuilt from scratch on every bind. checkIfRowHasTools counts them
        // afterwards, so it must run after populateActionWrapper.
        holder.rightBottomWrapper.removeAllViews();
        populateActionWrapper(holder, item);
        checkIfRowHasTools(holder);
    }

    private void setupUnderlineText(TextView text, String documentId) {
        // The underline span covers the whole id text. setupDocumentListener makes this text open
        // the document.
        SpannableString content = new SpannableString(documentId);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        text.setText(content);
    }

    /**
     * Appends a page of items and refreshes the list; a null list is ignored.
     */
    public void pushBack(List<DeskItemModel> models) {
        if (models != null) {
            items.addAll(models);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts ahead of the existing items without calling notifyDataSetChanged, so the caller
     * refreshes the list. Existing positions shift by the inserted count.
     */
    public void pushFront(List<DeskItemModel> items) {
        this.items.addAll(0, items);
    }

    /**
     * Like pushFront, this does not refresh the list by itself.
     */
    public void removeItems() {
        this.items.clear();
    }

    private void setupSwipeListeners(SwipeLayout swipe, final DeskItemModel item, final DeskSwipeItemViewHolder holder) {
        // 180 degrees is the closed-row orientation of the tools arrow; onOpen turns it to 0 and
        // onClose back to 180.
        holder.toolsInfoIcon.setRotation(180);
        swipe.setFocusableInTouchMode(false);
        swipe.setFocusable(false);
        // The left edge reveals bottomWrapper and the right edge the tool buttons in
        // rightBottomWrapper.
        swipe.addDrag(SwipeLayout.DragEdge.Left, holder.bottomWrapper);
        swipe.addDrag(SwipeLayout.DragEdge.Right, holder.rightBottomWrapper);

        // A recycled row still carries the listener of its previous item; drop it first.
        if (swipe.getTag() != null)
            swipe.removeSwipeListener((SwipeLayout.SwipeListener) swipe.getTag());

        // The listener is stored in the tag so the next bind of this recycled row can find and
        // remove it.
        swipe.setTag(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // Turning clicks off while the row opens keeps the drag from also firing the row
                // click that starts TaskActivity; onClose turns them back on.
                swipeLayout.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                expander.initializeDefaultGauPage();

                holder.toolsInfoIcon.setRotation(0);
                // The opened edge is stored on the item, not the view, so the state follows the
                // item when rows are recycled.
                item.setSwipeStatus(swipeLayout.getDragEdge());
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                swipeLayout.setClickable(true);
                holder.toolsInfoIcon.setRotation(180);
                // Null marks the item as closed for the layout callback below.
                item.setSwipeStatus(null);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
            }
        });

        swipe.addSwipeListener((SwipeLayout.SwipeListener) swipe.getTag());
        // On each layout the row is put back into the item's stored state without animation, so a
        // recycled row does not show the previous item's open drawer.
        holder.setOnLayoutListener(new SwipeLayout.OnLayout() {
            @Override
            public void onLayout(SwipeLayout swipeLayout) {
                if (item.getSwipeStatus() == null)
                    swipeLayout.close(false, true);
                else
                    swipeLayout.open(false, true, item.getSwipeStatus());
            }
        });
    }

    /**
     * Scans the whole list for items with the same WorkItemId and passes each matching index to
     * the expander, then reads back the page. If two items share an id, the last match decides
     * topPage. For example, a match at index 42 passes 42 to calculateItemPage.
     */
    private void getPageForItem(DeskItemModel item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).WorkItemId.equals(item.WorkItemId)) {
                expander.calculateItemPage(i);
                topPage = expander.getCalculatedItemPage();
            }
        }
    }

    private void loadIconToView(ImageView imageView, String icon, int color) {
        // Builds a new font-glyph drawable from the icon name on every call; nothing is cached.
        FontIcon fontIcon = new FontIcon(IconsMap.getFontIconModel(icon));
        IconicFontDrawable drawable = new IconicFontDrawable(context, fontIcon);
        drawable.setIconColor(color);
        imageView.setImageDrawable(drawable);
    }

    private void hideIcons(DeskSwipeItemViewHolder holder) {
        holder.replacementIcon.setVisibility(View.GONE);
        holder.isOpenIcon.setVisibility(View.GONE);
        holder.notifiedIcon.setVisibility(View.GONE);
        holder.itemReadAction.setVisibility(View.GONE);
        holder.notifyProgress.setVisibility(View.GONE);
    }

    private void showIfAvailable(DeskSwipeItemViewHolder holder, DeskItemModel item) {
        // The lock icon shows when the item is not open, and the replacement icon shows for
        // replacement items.
        if (!item.IsOpen)
            holder.isOpenIcon.setVisibility(View.VISIBLE);
        if (item.replacement)
            holder.replacementIcon.setVisibility(View.VISIBLE);
        // An unread item shows either the bulb or a spinner, depending on whether a mark-as-read
        // request is pending, and keeps the mark-as-read action visible. A read item keeps all
        // three hidden by hideIcons.
        if (!item.Notified) {
            if (!item.isInProgress()) {
                holder.notifiedIcon.setVisibility(View.VISIBLE);
                holder.notifyProgress.setVisibility(View.GONE);
            } else {
                holder.notifiedIcon.setVisibility(View.GONE);
                holder.notifyProgress.setVisibility(View.VISIBLE);
            }
            holder.itemReadAction.setVisibility(View.VISIBLE);
        }
    }

    private void populateActionWrapper(DeskSwipeItemViewHolder holder, DeskItemModel item) {
        List<ToolModel> toolModels = expander.generateToolModels(item.workitemTools);

        // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without tools lay
        // out alike.
        if (toolModels.size() > 0) {
            holder.toolsInfoIcon.setVisibility(View.VISIBLE);
            setupOpenToolsListener(holder.toolsInfoIcon, holder.itemSwipe);
        } else
            holder.toolsInfoIcon.setVisibility(View.INVISIBLE);

        // Builds at most three tool buttons from the expander's models, in order. Five tools give
        // three buttons here plus the more button below, four children in all.
        for (int i = 0; i < item.workitemTools.size() && i < 3; i++) {
            generateItem(holder.rightBottomWrapper, toolModels.get(i), actionColors.getIndex(i), item);
        }

        // Generate MoreActions button if tools count > 3;
        if (item.workitemTools.size() > 3) {
            generateMenuItem(holder.rightBottomWrapper, item);
        }
    }

    private void setupListener(SwipeLayout swipe, final DeskItemModel item) {
        // A row click computes the item's page and marks the item read, then refreshes so its
        // unread markers disappear, then opens TaskActivity. WorkItemId and the document id value
        // must parse as ints, or parseInt throws before the activity starts.
        swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPageForItem(item);
                int id      = Integer.parseInt(item.WorkItemId);
                String type = item.ActivityTypeName.getText();
                int color   = item.getColor();

                String login = item.ActivityLoginName;
                item.Notified = true;
                notifyDataSetChanged();

                Intent intent = new TaskActivity.IntentBuilder(context, id)
                        .setColorValue(color)
                        .setLogin(login)
                        .setType(type)
                        .setDocumentId(Integer.parseInt(item.FirstActivityDocumentId.value))
                        .build();

                context.startActivity(intent);
                expander.changeTransition();
            }
        });
    }

    private void setupDocumentListener(TextView view, final DeskItemModel item) {
        // Opens the document screen with the id string and uses the description as its page
        // message. Unlike the row click, it changes neither the page nor the read state.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String documentId  = item.FirstActivityDocumentId.value;
                String description = item.FirstActivityDocumentId.documentDescription;

                Intent intent = new DocumentActivity.IntentBuilder(context, documentId)
                        .setPageMessage(description)
                        .build();
                context.startActivity(intent);
                expander.changeTransition();
            }
        });
    }

    private void setupOpenToolsListener(ImageView toolsInfoIcon, final SwipeLayout swipeLayout) {
        toolsInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the row. A closed row opens animated from the right edge, and
                // any other status closes it.
                if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close)
                    swipeLayout.open(true, SwipeLayout.DragEdge.Right);
                else
                    swipeLayout.close(true);
            }
        });
    }

    private void setupMarkAsReadListener(LinearLayout layout, final ProgressBar progressBar, final ImageView notifiedIcon,
                                         final SwipeLayout swipeLayout, final DeskItemModel item) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the row and swaps the bulb for the spinner at once. setInProgress makes
                // later rebinds of this item show the spinner too, through showIfAvailable.
                swipeLayout.close(true);
                notifiedIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                item.setInProgress(true);
                expander.beginRequest(item.WorkItemId, item);
            }
        });
    }

    /**
     * Inflates one tool button into the wrapper with wrap-content width and full height. A
     * disabled tool gets TOOL_GRAY for its icon and text instead of white.
     */
    private void generateItem(LinearLayout wrapper, ToolModel toolModel, int index, DeskItemModel item) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.swipe_action_item, null);
        LinearLayout actionLayout = (LinearLayout) convertView.findViewById(R.id.action);
        actionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        actionLayout.setDrawingCacheBackgroundColor(index);
        ImageView icon = (ImageView) convertView.findViewById(R.id.actionIcon);

        int color = toolModel.clickable ? Color.WHITE : TOOL_GRAY;
        icon.setImageDrawable(toolModel.iconProvider.getDrawableIcon(context, color));
        TextView text = (TextView) convertView.findViewById(R.id.actionText);
        text.setText(toolModel.text);
        text.setTextColor(color);

        wrapper.addView(convertView);
        setupActionListener(actionLayout, toolModel, item);
    }

    /**
     * Uses the same button layout as generateItem, but with a fixed ellipsis icon and label, and
     * it opens the tool list rather than a single tool.
     */
    private void generateMenuItem(LinearLayout wrapper, final DeskItemModel item) {
        LayoutInflater inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView           = inflater.inflate(R.layout.swipe_action_item, null);
        LinearLayout actionLayout  = (LinearLayout) convertView.findViewById(R.id.action);
        actionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView icon             = (ImageView) convertView.findViewById(R.id.actionIcon);

        icon.setImageDrawable(context.getDrawable(R.drawable.more_horizontal_white));
        TextView text = (TextView) convertView.findViewById(R.id.actionText);
        text.setText(context.getString(R.string.desk_more_actions));

        wrapper.addView(convertView);
        setupMoreActionListener(actionLayout, item);
    }

    private void showDialogWithActions(List<SubWorkItemToolModel> models) {
        expander.showToolsDialog(models);
    }

    private void setupActionListener(LinearLayout layout, final ToolModel toolModel, final DeskItemModel item) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page and current work item are set before the tool's listener runs, so that
                // listener sees this row's item.
                getPageForItem(item);
                expander.setCurrentWorkItemId(item.WorkItemId);
                // Fires the tool's own listener once the page and current id are updated.
                if (toolModel.listener != null)
                    toolModel.listener.onClick(v);
            }
        });
    }

    private void setupMoreActionListener(LinearLayout layout, final DeskItemModel item) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPageForItem(item);
                expander.setCurrentWorkItemId(item.WorkItemId);
                // The dialog receives the item's full tool list, not just the tools beyond the
                // third.
                showDialogWithActions(item.workitemTools);
            }
        });
    }

    private void checkIfRowHasTools(DeskSwipeItemViewHolder holder) {
        // The flag and the preference are set as soon as the demo is scheduled, so later binds
        // skip this branch even while the demo is still pending.
        if (!isIntroduced && holder.rightBottomWrapper.getChildCount() > 0) {
            showActionContainerOnDemand(holder.itemSwipe);
            isIntroduced = true;
            saveToSharedPrefs();
        }
    }

    // Briefly reveals the row's actions so the user sees they can be swiped in.
    private void showActionContainerOnDemand(final SwipeLayout swipeLayout) {
        // The row opens 1000 ms after the bind and closes 1500 ms after opening, 2500 ms after the
        // bind in all.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeLayout.open();
                hideShownActionContainer(swipeLayout);
            }
        }, 1000);
    }

    private void hideShownActionContainer(final SwipeLayout swipeLayout) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeLayout.close();
            }
        }, 1500);
    }

    private void saveToSharedPrefs() {
        // The preferences file is named after DeskActivity's canonical class name, and commit
        // writes synchronously.
        SharedPreferences prefs  = context.getSharedPreferences(DeskActivity.class.getCanonicalName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_INTRODUCED_TAG, isIntroduced);
        editor.commit();
    }

    private boolean checkIsIntroduced() {
        SharedPreferences prefs = context.getSharedPreferences(DeskActivity.class.getCanonicalName(), Context.MODE_PRIVATE);
        // Defaults to false, so a first launch shows the demo.
        return prefs.getBoolean(IS_INTRODUCED_TAG, false);
    }

    /**
     * Set by the caller; together with getPageForItem it feeds the button rule in getView.
     */
    public void setTopPage(int topPage) {
        this.topPage = topPage;
    }

    public int getTopPage() {
        return topPage;
    }
}
