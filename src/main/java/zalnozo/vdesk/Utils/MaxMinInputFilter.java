/*
 * Rejects any edit that would leave the field's integer part outside the Java int range, by
 * rebuilding the text the edit would produce and parsing it.
 */
package zalnozo.vdesk.Utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

public class MaxMinInputFilter implements InputFilter {

    private final int max;
   private final int   min;
    public MaxMinInputFilter(){
        max=Integer.MAX_VALUE;
        min=Integer.MIN_VALUE;
    }
    public MaxMinInputFilter(int max,int min) {
        this.max = max;
        this.min = min;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean isCorrect=true;

        String valueText=dest.toString();
        // Builds the text as it would read after the edit: kept prefix, inserted slice, kept
        // suffix. For example, dest "12" with dstart=dend=2 and source "3" gives "123".
        valueText=valueText.substring(0, dstart) + source.subSequence(start, end) + valueText.substring(dend);

        try{
            // Only the integer part is checked against the int range
            int index=valueText.indexOf('.');
            if(index>0){
                valueText=valueText.substring(0,index);
            }
            // Parsing as Long lets values just past the int range, such as 2147483648, be
            // compared. Text that fails to parse, such as an empty field or a lone minus sign,
            // leaves isCorrect true and the edit stands.
            Long num=Long.valueOf(valueText);
            isCorrect=!(num>Integer.MAX_VALUE||num<Integer.MIN_VALUE);
        }catch (NumberFormatException nfe){}
        if(!isCorrect){

            if(source instanceof Spanned) {
                return new SpannableString("");
            }else {

                return "";
            }
        }
        // Null keeps the inserted text as typed; the empty results above discard it.
        return null;

    }
}
