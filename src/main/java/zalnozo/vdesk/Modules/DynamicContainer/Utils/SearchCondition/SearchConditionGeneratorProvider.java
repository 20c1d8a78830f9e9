/*
 * Maps a condition code to a new generator instance on every call. Matching is exact and
 * case-sensitive, so "CON" or " con" falls through to the default.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class SearchConditionGeneratorProvider
{
    private final static String conditionCon = "con";

    private final static String conditionBeg = "beg";

    private final static String conditionEnd = "end";

    private final static String conditionEq = "eq";

    private final static String conditionLe = "le";

    private final static String conditionGe = "ge";

    public static ISearchConditionGenerator getSearchConditionGenerator(String condition)
    {

        // This check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if(condition == null){
            return new SearchConditionGeneratorDefault();
        }

        switch (condition)
        {
            case conditionCon:
                return new SearchConditionGeneratorCon();

            case conditionBeg:
                return new SearchConditionGeneratorBeg();

            case conditionEnd:
                return new SearchConditionGeneratorEnd();

            case conditionEq:
                return new SearchConditionGeneratorEq();

            case conditionLe:
                return new SearchConditionGeneratorLe();

            case conditionGe:
                return new SearchConditionGeneratorGe();

            // Any unrecognised code yields the pass-through generator instead of an error.
            default:
                return new SearchConditionGeneratorDefault();
        }
    }
}
