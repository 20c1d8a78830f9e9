/*
 * Wraps the value in '%' on both sides, so "abc" becomes "%abc%".
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class SearchConditionGeneratorCon implements ISearchConditionGenerator
{
    @Override
    public String generateStringWithCondition(String value)
    {
        return '%' + value + '%';
    }
}
