/*
 * Declares lookups and inserts for a table mapping document type names to color ints, plus counts
 * of how often each color is used overall and per first letter.
 */
package zalnozo.vdesk.Database;

import java.util.ArrayList;

/**
 * Types colors data base wrapper
 */
public interface ITypesColorWrapper extends IConnectionCloseable{

    boolean typeAlreadyInDataBase(String title);

    int getColorCount(int color);

    int getLetterColorCount(String letter, int color);

    ArrayList<Integer> getMostUsedLetterColor(String letter);

    void addNewType(String type, int color);

    int getTypeColor(String type);
}
