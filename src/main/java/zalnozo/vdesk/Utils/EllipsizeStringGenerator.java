package zalnozo.vdesk.Utils;

/***
 *  [EN]
 *  Generate a string with an ellipsis that fits well on screen. If text is less than width, no ellipsis is applied
 *
 *  [PL]
 *  Przycinanie stringa, tak by miescil sie na ekranie i nie wychodzil poza monitor
 **/

public class EllipsizeStringGenerator {

    private static final String NON_THIN = "[^iIl1\\.,']";

    private static int textWidth(String str) {
        // Thin characters count as half width, rounded down. For example "Illi" scores 4 - 4/2 =
        // 2.
        return str.length() - str.replaceAll(NON_THIN, "").length() / 2;
    }

    public static String ellipsize(String text, int max) {

        if (textWidth(text) <= max)
            return text;

        // Searches for a word break that leaves room for the three dots.
        int end = text.lastIndexOf(' ', max - 3);

        // With no space to break at, the text is cut hard at max-3 characters.
        if (end == -1)
            return text.substring(0, max-3) + "...";

        int newEnd = end;


        // Extends word by word while the next prefix plus "..." still fits. The last fitting break
        // is kept.
        do {
            end = newEnd;
            newEnd = text.indexOf(' ', end + 1);

            if (newEnd == -1)

                newEnd = text.length();

        } while (textWidth(text.substring(0, newEnd) + "...") < max);

        return text.substring(0, end) + "...";
    }
}
