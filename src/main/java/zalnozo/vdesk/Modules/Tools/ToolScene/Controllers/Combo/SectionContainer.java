/*
 * Groups a header value with its element pairs and exposes them as rows, where row 0 is the header
 * and row p is element p-1.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SectionContainer<T> {
    protected T sectionHeader;
    protected List<Pair<T,T>> models;

    public SectionContainer(T sectionHeader, List<Pair<T, T>> models) {
        this.sectionHeader = sectionHeader;
        this.models = models;
    }

    /**
     * Any position of 0 or below yields the header as both label and value.
     */
    public Pair<T, T> get(int position){
        if(position > 0){
            return models.get(position-1);
        }
        return new Pair<>(sectionHeader,sectionHeader);
    }

    public Pair<T, T> getElement(int position){
        return models.get(position);
    }

    public void add(Pair<T, T> model){
        models.add(model);
    }

    public void remove(int position){
        models.remove(position);
    }

    public boolean isSectionHeader(int position){
        return position <= 0 ? true : false;
    }

    /**
     * An empty section reports 0 rows, so its header is not shown at all.
     */
    public int getCount(){
        return models.size() > 0 ? models.size() + 1 : 0;
    }

    public int getElementsCount(){
        return models.size();
    }

    /**
     * Copies the list but shares the pairs and the header.
     */
    public SectionContainer<T> clone(){
        return new SectionContainer<>(this.sectionHeader, new ArrayList<>(this.models));
    }
}
