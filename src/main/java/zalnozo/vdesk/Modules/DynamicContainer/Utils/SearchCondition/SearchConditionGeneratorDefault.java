/*
 * Returns the value unchanged; the provider falls back to this for null or unknown codes.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class SearchConditionGeneratorDefault implements ISearchConditionGenerator
{
    @Override
    public String generateStringWithCondition(String value)
    {
        return value;
    }
}
