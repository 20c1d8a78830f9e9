/*
 * Prefixes '%', so "abc" becomes "%abc"; a null value gives "%null".
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class SearchConditionGeneratorEnd implements ISearchConditionGenerator
{
    @Override
    public String generateStringWithCondition(String value)
    {
        return '%' + value;
    }
}
