/*
 * Edit-text filter that allows only changes leaving a number with an optional minus sign and
 * limited digit counts before and after the point.
 */
package zalnozo.vdesk.Utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimalPoint, int digitsAfterDecimalPoint) {

        // With (3, 2), "-12.5", "12.", "-" and the empty string match, while "1234" and "1.234" do
        // not.
        mPattern=Pattern.compile("(^-?)([0-9]{0," + digitsBeforeDecimalPoint + "})(((\\.[0-9]{0," + digitsAfterDecimalPoint+"})?)" + "||(\\.)?)");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String resultBeforeApply = dest.toString();
        String input = source.subSequence(start, end).toString();

        // Builds the text as it would look after the edit: dest with the range dstart to dend
        // replaced by the new characters.
        String resultAfterApply = resultBeforeApply.substring(0, dstart) + input + resultBeforeApply.substring(dend, resultBeforeApply.length());

        Matcher matcher=mPattern.matcher(resultAfterApply);

        // Returning an empty replacement drops the inserted text, and returning null accepts the
        // edit unchanged.
        if (!matcher.matches())
        {
            if (source instanceof Spanned) {
                return new SpannableString("");
            }
            else{
                return "";
            }
        }

        return null;
    }
}
