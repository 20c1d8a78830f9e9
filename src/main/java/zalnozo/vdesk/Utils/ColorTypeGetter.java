/*
 * Picks a colour from a resource array for a given letter. It skips the colours that letter
 * already uses most and prefers the colour used least overall, with counts taken from the database
 * wrapper.
 */
package zalnozo.vdesk.Utils;

import android.content.res.TypedArray;
import android.util.Pair;

import java.util.ArrayList;

import zalnozo.vdesk.Database.ITypesColorWrapper;

public class ColorTypeGetter {

    public static int getLeastUsedTypeColor(ITypesColorWrapper wrapper, String letter, TypedArray typeColorArray, int defaultValue){

        //uzyskaj liste <ilosc uzyc danego koloru, wartosc koloru>
        ArrayList<Pair<Integer, Integer>> colors = new ArrayList<>();

        // Colours in this list are skipped in the scan below; only the fallback at the end can
        // still return one.
        ArrayList<Integer> exclusionColorsList = wrapper.getMostUsedLetterColor(letter);

        for (int i=0; i<typeColorArray.length(); i++){

            int colorValue = typeColorArray.getColor(i, defaultValue);

            if (exclusionColorsList.contains(colorValue))continue;

            int count = wrapper.getColorCount(colorValue);

            // An unused colour wins at once: the list is reduced to it and the scan stops. For
            // example, array [A, B, C] with A used 3 times and B unused returns B without checking
            // C.
            if (count == 0)
            {
                colors.clear();
                colors.add(new Pair<Integer, Integer>(0, colorValue));
                break;
            }
            else{

                colors.add(new Pair<>(count, colorValue));
            }
        }

        // Empty only when every colour is excluded or the array is empty; then the first array
        // entry is returned, even if it is excluded.
        if (colors.size()>0)
            return searchForLeastUsed(colors);
        else
            return typeColorArray.getColor(0, defaultValue);
    }

    private static int searchForLeastUsed(ArrayList<Pair<Integer, Integer>> counts){

        Pair<Integer, Integer> pair = counts.get(0);

        int least = pair.first;
        int leastColor = pair.second;

        for (int i=1; i<counts.size(); i++)
        {
            Pair<Integer, Integer> tmpPair = counts.get(i);

            // The strict comparison keeps the earliest colour on ties, so counts [2, 1, 1] pick
            // the second colour.
            if (least > tmpPair.first)
            {
                least = tmpPair.first;
                leastColor = tmpPair.second;
            }
        }

        return leastColor;
    }
}
