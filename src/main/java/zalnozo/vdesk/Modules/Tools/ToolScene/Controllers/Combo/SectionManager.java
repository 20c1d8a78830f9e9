/*
 * Ordered list of SectionContainers whose row counts, headers included, add up to the flat
 * positions the multi-group adapter uses.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import java.util.ArrayList;
import java.util.List;

public class SectionManager<T> implements Cloneable {
    protected List<SectionContainer<T>> sections = new ArrayList<>();

    public void add(SectionContainer<T> sectionContainer) {
        sections.add(sectionContainer);
    }

    /**
     * Number of sections, not rows.
     */
    public int getCount() {
        return sections.size();
    }

    /**
     * Rows across all sections: sections with 2 and 0 elements give 3 + 0 = 3.
     */
    public int getElementCount(){
        int counter = 0;
        for(int i = 0; i < sections.size(); i++){
            counter+= sections.get(i).getCount();
        }
        return counter;
    }

    public SectionContainer<T> get(int position) {
        return sections.get(position);
    }

    @Override
    protected SectionManager clone() {
       SectionManager manager = new SectionManager();
       // copy each section so that changes to the clone leave this manager intact
       for (SectionContainer<T> section : this.sections) {
           manager.sections.add(section.clone());
       }
       return manager;
    }
}
