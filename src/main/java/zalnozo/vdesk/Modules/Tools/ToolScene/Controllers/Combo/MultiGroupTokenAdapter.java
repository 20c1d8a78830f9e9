/*
 * Feeds a filterable dropdown grouped into sections, each shown as a header row followed by its
 * element rows. Two section managers are kept. The original holds all data and is edited here only
 * by addToDataSet and removeFromDataSet. The filtered one is a per-section copy that getCount,
 * getItem and getView read through one flat position. The Filter builds a new filtered copy and
 * publishResults swaps it in, and touching any row hides the search view's soft keyboard.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import zalnozo.vdesk.R;

public class MultiGroupTokenAdapter extends BaseAdapter implements Filterable, ITokenAdapterFilterDataModifiable {
    private Context context;
    /**
     * Full data set; its section lists are edited in place by addToDataSet and removeFromDataSet.
     */
    private SectionManager<String> originalSectionManager;
    /**
     * Copy that the list shows; it is replaced as a whole on each filter result or data change and
     * is never edited in place here.
     */
    private SectionManager<String> filteredSectionManager;
    /**
     * Left paddings in pixels for header and element rows, read once from dimension resources.
     */
    private int headerPaddingLeft;
    private int elementPaddingLeft;
    /**
     * View whose window token is used to hide the soft keyboard when a row is touched.
     */
    private View searchView;

    public MultiGroupTokenAdapter(Context context, SectionManager<String> originalSectionManager, View searchView) {
        this.context = context;
        this.originalSectionManager = originalSectionManager;
        // The view starts from a full copy, so filtering never alters the original sections.
        this.filteredSectionManager = this.originalSectionManager.clone();
        this.searchView = searchView;
        setupPadding();
    }

    private void setupPadding() {
        headerPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        elementPaddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.tool_element_margin);
    }

    /**
     * Header rows count too: sections with 2 and 3 elements give 3 + 4 = 7 rows, and empty
     * sections add nothing.
     */
    @Override
    public int getCount() {
        return getViewElementCount();
    }

    /**
     * Returns a TokenViewModel for the flat position, or null past the end; a header position
     * yields a model built from the header value itself.
     */
    @Override
    public Object getItem(int position) {
        return getTokenViewModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder kept in the view tag when a row is recycled and fills text and value from
     * getViewElement. It then styles the row as a header or an element, since a recycled view may
     * have been either.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TokenElementHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.section_element_layout, null);
            holder = new TokenElementHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (TokenElementHolder) convertView.getTag();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
        }
        ComboAdapterResponseModel model = getViewElement(position);
        holder.textView.setText(model.getLabel());
        holder.value = model.getValue();

        //headers and elements differ in left padding and text color
        int currentColor = holder.textView.getCurrentTextColor();
        if (model.isHeader()) {
            convertView.setClickable(true);
            if (headerPaddingLeft != convertView.getPaddingLeft()) {
                convertView.setPadding(headerPaddingLeft, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
            if (currentColor == Color.BLACK) {
                holder.textView.setTextColor(Color.GRAY);
            }
        } else {
            if (elementPaddingLeft != convertView.getPaddingLeft()) {
                convertView.setClickable(false);
                convertView.setPadding(elementPaddingLeft, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
                if (currentColor != Color.BLACK) {
                    holder.textView.setTextColor(Color.BLACK);
                }
            }
        }

        // A new listener is set on each bind; it returns false, so the touch is not consumed and
        // normal row handling continues after the keyboard is hidden.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        InputMethodManager imm = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Three cases. Non-empty text filters a fresh clone. Empty text, or a section
                // count that differs between original and filtered, resets to a full clone.
                // Otherwise (null text and the same section count) the current filtered manager is
                // passed back unchanged.
                SectionManager<String> filtered = filteredSectionManager;
                if (constraint != null && constraint.length() > 0) {
                    //Reset filtered section manager;
                    filtered = originalSectionManager.clone();

                    // Matching is a case-insensitive substring test on the label (pair.first);
                    // e.g. "ar" keeps "Mark" and drops "Tom". A section whose elements are all
                    // removed reports 0 rows, so its header disappears too.
                    String cons = constraint.toString().toLowerCase();

                    for (int i = 0; i < filtered.sections.size(); i++) {
                        SectionContainer<String> container = filtered.sections.get(i);
                        int count = 0;
                        // count advances only when the element stays, because remove shifts later
                        // elements down into the same index.
                        while (count < container.getElementsCount()) {
                            Pair<String, String> model = container.getElement(count);
                            if (!model.first.toLowerCase().contains(cons)) {
                                container.remove(count);
                            } else {
                                count++;
                            }
                        }
                    }
                } else if (constraint != null && constraint.length() == 0 || originalSectionManager.getCount() != filteredSectionManager.getCount()) {
                    filtered = originalSectionManager.clone();
                }
                // The filtered copy is handed over in FilterResults and swapped in on the UI
                // thread by publishResults.
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.getElementCount();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering above always sets a non-null manager, so the filtered view is
                // replaced before the list is notified.
                if (results != null && results.values != null) {
                    filteredSectionManager = (SectionManager<String>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called after each edit of the original, so the view shows the full changed set and any
     * active filter is dropped.
     */
    private void resetFilteredSectionManager() {
        filteredSectionManager = originalSectionManager.clone();
    }

    /**
     * Walks the sections, adding their row counts until the running total passes position, then
     * uses the offset inside that section, where offset 0 is the header. E.g. with sections of 3
     * and 4 rows and position 4: 3 is not above 4, so counter becomes 3; 7 is above 4, giving
     * offset 1, the first element. Returns null when position is at or beyond the total.
     */
    private ComboAdapterResponseModel getViewElement(int position) {
        int counter = 0;
        for (int i = 0; i < filteredSectionManager.getCount(); i++) {
            int count = counter + filteredSectionManager.get(i).getCount();
            if (count > position) {
                int newPosition = position - counter;
                SectionContainer<String> container = filteredSectionManager.get(i);
                Pair<String, String> pair = container.get(newPosition);
                boolean isSection = container.isSectionHeader(newPosition);
                return new ComboAdapterResponseModel(pair.first, pair.second, isSection);
            }
            counter += filteredSectionManager.get(i).getCount();
        }
        return null;
    }

    /**
     * Same position walk as getViewElement, but builds a TokenViewModel tagged with its section
     * header, which removeFromDataSet later uses to find the section.
     */
    private TokenViewModel getTokenViewModel(int position) {
        int counter = 0;
        for (int i = 0; i < filteredSectionManager.getCount(); i++) {
            int count = counter + filteredSectionManager.get(i).getCount();
            if (count > position) {
                int newPosition = position - counter;
                SectionContainer<String> container = filteredSectionManager.get(i);
                Pair<String, String> pair = container.get(newPosition);
                TokenViewModel tokenViewModel = new TokenViewModel(pair.first, pair.second);
                tokenViewModel.setHeader(container.sectionHeader);
                return tokenViewModel;
            }
            counter += filteredSectionManager.get(i).getCount();
        }
        return null;
    }

    private int getViewElementCount() {
        return filteredSectionManager.getElementCount();
    }

    /**
     * Removes only the first element with the model's value, inside the first section whose header
     * equals the model's header, then stops; nothing changes if nothing matches. Resetting the
     * filtered view drops any active filter.
     */
    @Override
    public void removeFromDataSet(TokenViewModel model) {
        for (int i = 0; i < originalSectionManager.getCount(); i++) {
            SectionContainer<String> container = originalSectionManager.get(i);
            if (container.sectionHeader.equals(model.getHeader())) {
                for (int j = 0; j < container.getElementsCount(); j++) {
                    if (container.getElement(j).second.equals(model.getValue())) {
                        container.remove(j);
                        //update filtered section manager;
                        resetFilteredSectionManager();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Appends the model to every section whose header equals the model's header, with no duplicate
     * check; if no section matches, nothing is added. The filtered view is reset after each
     * append.
     */
    @Override
    public void addToDataSet(TokenViewModel model) {
        for (int i = 0; i < originalSectionManager.getCount(); i++) {
            SectionContainer<String> container = originalSectionManager.get(i);
            if (container.sectionHeader.equals(model.getHeader())) {
                container.add(new Pair<>(model.getLabel(), model.getValue()));
                resetFilteredSectionManager();
            }
        }
    }
}
