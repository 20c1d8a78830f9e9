/*
 * Builds a token-entry combo field whose options come from grouped ComboOptionGroupModel values,
 * and records the picked option ids for submission. getView inflates the layout once, turns the
 * models into a SectionManager of (label, id) pairs, preselects default tokens and picks an
 * adapter by group count. The view then calls onTokenAdded and onTokenRemoved, which keep params
 * and the adapter's remaining suggestions in step, and getParamModel turns params into request
 * keys. The multi value decides single or multiple selection, and different methods test it
 * against different thresholds.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedTreeMap;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.ComboOptionGroupModel;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.ToolAbstractController;
import zalnozo.vdesk.R;

public class ToolComboController extends ToolAbstractController implements TokenCompleteTextView.TokenListener {

    private MyTokenCompleteTextView textView;
    protected List<ComboOptionGroupModel> models;
    /**
     * Values of the selected tokens in the order they were added; one value is appended on each
     * token add, and its first equal entry is removed on each token remove.
     */
    protected List<Object> params;
    protected String label;
    /**
     * Selection mode read by threshold: below 0.1 only the first default is preselected, above 0.1
     * parameter keys become indexed, and below 0.9 adding a token drops the others.
     */
    protected Double multi;
    private final Object defaultValue;
    protected View mView;

    public ToolComboController(String id, String label, boolean isRequired, Double multi, List<ComboOptionGroupModel> models, Object defaultValue) {
        super(id, isRequired);
        this.label = label;
        this.models = models;
        this.multi = multi;
        this.defaultValue = defaultValue;
        this.params = new ArrayList<>();
    }

    @Override
    public View getView(Context context) {
        // The view and its adapter are built only on the first call; later calls return the same
        // cached view, so the selection survives repeated getView calls.
        if (mView == null)
        {
            ViewGroup view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.tool_combo, null, false);
            this.textView = (MyTokenCompleteTextView) view.findViewById(R.id.text);
            this.textView.setDropDownAnchor(R.id.comboWrapper);

            View arrrow = view.findViewById(R.id.arrow);
            int[] attr = new int[]{android.R.attr.colorBackground};
            TypedArray ta = context.getTheme().obtainStyledAttributes(attr);

            int background = ta.getColor(0,0);
            ShapeDrawable drawable = new ShapeDrawable();
            Paint paint = drawable.getPaint();
            paint.setColor(background);

            textView.setHint(label);

            // Tapping the arrow opens the suggestion list only when it is not already open, first
            // clearing typed completion text, focusing the field and refiltering before showing
            // the dropdown.
            arrrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!textView.isPopupShowing()) {
                        textView.clearCompletionText();
                        textView.requestFocus();
                        textView.performFiltering();
                        textView.showDropDown();
                    }
                }
            });
            SectionManager<String> data = generateSectionManager();

            // Defaults are added as tokens before the adapter and the token listener are attached.
            setupDefaultValue(data, this.defaultValue);

            // Exactly one group uses the single-group adapter and two or more use the sectioned
            // adapter; with no groups no adapter is set.
            if (data.sections.size() == 1) {
                SingleGroupTokenAdapter adapter = new SingleGroupTokenAdapter(context, data.sections.get(0),textView);
                textView.setAdapter(adapter);
            } else if (data.sections.size() > 0) {
                MultiGroupTokenAdapter adapter = new MultiGroupTokenAdapter(context, data, textView);
                textView.setAdapter(adapter);
            }
            textView.setTokenListener(this);
            mView = view;
            // Tagging the view with its controller lets code that holds only the view reach this
            // controller.
            mView.setTag(this);
        }
        return mView;
    }

    private void setupDefaultValue(SectionManager<String> data, Object defaultValue) {
        List<String> ids = parseDefaultValue(defaultValue);
        if (ids == null || ids.size() <= 0) {
            return;
        }


        // With multi below 0.1 only the first default id is used, e.g. ids ["3","7"] with multi
        // 0.0 gives one token for "3"; otherwise every id is tried. Ids with no matching label are
        // skipped.
        if (multi < 0.1) {
            String id = ids.get(0);
            String text = getLabelFromSectionManager(data, id);
            if(text != null) {
                textView.addObject(new TokenViewModel(text, id));
            }
        } else {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                String text = getLabelFromSectionManager(data, id);
                if(text != null) {
                    textView.addObject(new TokenViewModel(text, id));
                }
            }
        }
    }


    /**
     * Builds one section per model, in model order, each holding (label, value) pairs read from
     * the model's raw maps; lookups compare the second element of each pair with an id, so the
     * pair order matters.
     */
    private SectionManager<String> generateSectionManager() {
        SectionManager<String> sections = new SectionManager<>();
        for (int j = 0; j < models.size(); j++) {
            ComboOptionGroupModel element = models.get(j);
            List<Pair<String, String>> names = new ArrayList<>();
            for (int i = 0; i < element.values.size(); i++) {
                LinkedTreeMap<String, String> layer = element.values.get(i);
                String name = ComboOptionGroupModel.getLabelElement(layer);
                String id = ComboOptionGroupModel.getValueElement(layer);
                names.add(new Pair<>(name, id));
            }
            sections.add(new SectionContainer<>(element.label, names));
        }

        return sections;
    }

    /**
     * Scans all sections in order and returns the label of the first pair whose id matches; an
     * empty id, or an id found in no section, yields null.
     */
    private String getLabelFromSectionManager(SectionManager<String> sections, String id) {
        if (id.length() == 0) {
            return null;
        }

        List<SectionContainer<String>> sectionList = sections.sections;

        for (int i = 0; i < sectionList.size(); i++) {
            SectionContainer<String> section = sectionList.get(i);
            for (int j = 0; j < section.getCount(); j++) {
                Pair<String, String> itemPair = section.get(j);
                if (itemPair.second.equals(id)) {
                    return itemPair.first;
                }
            }
        }
        return null;
    }

    @Override
    public Map<String,Object> getParamModel() {
        Map<String,Object> p = new HashMap<>();
        // Multi above 0.1 gives indexed keys: id "tags" with params ["a","b"] yields tags[0]=a and
        // tags[1]=b. Otherwise every entry uses the bare id, so each later param overwrites the
        // earlier one and only the last survives.
        boolean isArray = multi > 0.1;
        for (int i = 0; i < params.size(); i++) {
            String key = getId();
            if (isArray) {
                key += "["+i+"]";
            }
            p.put(key, params.get(i));
        }
        return p;
    }

    /**
     * Always reports the field as passing, whatever is selected.
     */
    @Override
    public boolean toPass() {
        return true;
    }

    @Override
    public void onTokenAdded(Object token) {
        TokenViewModel optionModel = ((TokenViewModel) token);
        // For multi below 0.9 every other selected token is removed so only the new one stays;
        // those removals are reported back through onTokenRemoved, which drops their values from
        // params and returns them to the adapter.
        if(multi < 0.9) {//single select
            List<TokenViewModel> selectedTokens = textView.getObjects();
            for (int i = 0; i < selectedTokens.size(); i++) {
                TokenViewModel selectToken = selectedTokens.get(i);
                if(selectToken.getValue() != optionModel.getValue()) {
                    textView.removeObject(selectedTokens.get(i));
                }
            }
        }
        params.add(optionModel.getValue());

        // The adapter is expected to implement ITokenAdapterFilterDataModifiable; the chosen
        // option is taken out of the suggestions so it cannot be picked twice.
        ITokenAdapterFilterDataModifiable adapter = (ITokenAdapterFilterDataModifiable)textView.getAdapter();
        adapter.removeFromDataSet(optionModel);
    }

    @Override
    public void onTokenRemoved(Object token) {
        TokenViewModel optionModel = ((TokenViewModel) token);
        // remove(Object) drops only the first equal value, and the option goes back into the
        // adapter's suggestions.
        params.remove(optionModel.getValue());
        ITokenAdapterFilterDataModifiable adapter = (ITokenAdapterFilterDataModifiable)textView.getAdapter();
        adapter.addToDataSet(optionModel);
    }

}
