/*
 * Token input view from the TokenCompleteTextView library that shows each selected OptionsItem as
 * a token displaying its label. Tokens are added and removed by the form combo control and are
 * never built from typed text.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;
import zalnozo.vdesk.R;

public class MultiItemsComboTextView extends TokenCompleteTextView<OptionsItem>
{
    public MultiItemsComboTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Keeps every token shown instead of collapsing them when the view loses focus.
        allowCollapse(false);
    }

    public MultiItemsComboTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        allowCollapse(false);
    }

    public MultiItemsComboTextView(Context context)
    {
        super(context);
    }


    @Override
    protected View getViewForObject(OptionsItem object)
    {
        // Inflates token_tools_combo using the parent for layout parameters without attaching it;
        // a null object produces no view.
        if (object != null)
        {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.token_tools_combo, (ViewGroup) getParent(), false);
            TextView name = (TextView) layout.findViewById(R.id.name);
            name.setText(object.label);
            return layout;
        } else return null;
    }

    @Override
    protected OptionsItem defaultObject(String completionText)
    {
        return null;
    }
}
