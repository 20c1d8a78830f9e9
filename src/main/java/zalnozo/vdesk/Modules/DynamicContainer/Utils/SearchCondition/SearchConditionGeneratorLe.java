/*
 * Prefixes ':', so "10" becomes ":10"; a null value gives ":null".
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class SearchConditionGeneratorLe implements ISearchConditionGenerator
{
    @Override
    public String generateStringWithCondition(String value)
    {
        return ':' + value;
    }
}
