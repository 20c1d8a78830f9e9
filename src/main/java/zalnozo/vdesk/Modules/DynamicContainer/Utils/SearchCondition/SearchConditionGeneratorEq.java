/*
 * Returns the value unchanged, giving the same result as the default generator.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class SearchConditionGeneratorEq implements ISearchConditionGenerator
{
    @Override
    public String generateStringWithCondition(String value)
    {
        return value;
    }
}
