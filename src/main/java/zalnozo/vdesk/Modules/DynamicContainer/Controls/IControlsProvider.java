/*
 * Contract for turning a data map into control managers, with a report of errors met while
 * building them; callers must pass a non-null set of read-only fields.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorsReport;

public interface IControlsProvider {
    DynamicControlErrorsReport getReport();
    List<IControlManager> getControlManager(Map<String, Object> data, @NonNull Set<String> readOnlyFields);
}
