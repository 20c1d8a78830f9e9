/*
 * Lets a selection list push chosen options into a control view and read back its current
 * selection.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

import java.util.List;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;

public interface IFormcomboParentView
{
    void updateView(List<OptionsItem> items);

    List<OptionsItem> getActualSelectedItems();
}
