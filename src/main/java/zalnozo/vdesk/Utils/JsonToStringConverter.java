/*
 * Turns a parsed JSON value into display text: doubles drop a zero fraction, strings pass through,
 * and other values, including null, go through String.valueOf.
 */
package zalnozo.vdesk.Utils;

public class JsonToStringConverter {

    // Whole-number doubles are returned without a fractional part, e.g. "10" instead of "10.0"
    public static String convertToString(Object object){

        if (object instanceof Double ){

            // The remainder after dividing by 1 is zero only for whole values, so 10.5 keeps its
            // fraction and prints "10.5".
            if ((double)object % 1 == 0) {
                return String.valueOf((int) ((double) object));
            }

            return String.valueOf((double) object);
        }
        else if (object instanceof String){

            return (String) object;
        }
        else{

            return String.valueOf(object);
        }
    }
}
