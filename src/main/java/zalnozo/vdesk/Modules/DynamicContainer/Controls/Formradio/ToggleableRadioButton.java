/*
 * Overrides toggle so that tapping an already checked button unchecks it, while an unchecked
 * button checks as a plain RadioButton does.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formradio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioButton that a second tap unchecks again.
 */
public class ToggleableRadioButton extends RadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
            return;
        }
        ViewParent parent = getParent();
        // In a RadioGroup the group itself clears the check, so its checked id is reset as well; a
        // button outside any group just unchecks itself.
        if (parent instanceof RadioGroup)
            ((RadioGroup) parent).clearCheck();
        else
            setChecked(false);
    }
}
