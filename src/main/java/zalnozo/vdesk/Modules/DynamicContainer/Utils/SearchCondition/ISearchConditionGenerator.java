/*
 * Rewrites a search value into its condition-marked string form.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public interface ISearchConditionGenerator
{
    String generateStringWithCondition(String value);
}
