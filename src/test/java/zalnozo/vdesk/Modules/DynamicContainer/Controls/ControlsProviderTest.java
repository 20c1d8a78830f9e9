/*
 * Checks how ControlsProvider turns a formhidden control's map into control managers. With no
 * "value" key it returns no manager and records an error in its report. Once a value is set, the
 * map yields a manager whose first value model carries the control's name and value.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules ControlsProvider reads a hidden control's model by. */
@RunWith(RobolectricTestRunner.class)
public class ControlsProviderTest {

    @Test
    public void aHiddenControlSendsItsValueAndOneWithoutAValueIsReportedInsteadOfSendingNull() throws Exception {
        ControlsProvider provider = new ControlsProvider(RuntimeEnvironment.getApplication(), null, null, null, null);
        Map<String, Object> hidden = new HashMap<>();
        hidden.put("type", "formhidden");
        hidden.put("id", "Currency");
        hidden.put("name", "Currency");
        hidden.put("required", true);

        // The same map is used again below with "value" added, each call getting a new empty set.
        assertTrue(provider.getControlManager(hidden, new HashSet<String>()).isEmpty());
        assertFalse(provider.getReport().isErrorListEmpty());

        hidden.put("value", "PLN");
        IControlManager.ValueModel sent = provider.getControlManager(hidden, new HashSet<String>()).get(0).getValueModels().get(0);
        assertEquals("Currency", sent.getName());
        assertEquals("PLN", sent.getValue());
    }
}
