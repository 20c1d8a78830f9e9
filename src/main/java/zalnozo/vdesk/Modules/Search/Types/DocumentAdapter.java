package zalnozo.vdesk.Modules.Search.Types;

import android.widget.BaseAdapter;

import java.util.Collection;

/**
 * List adapter for a document types list; the presenter appends the parsed entries.
 */
public abstract class DocumentAdapter extends BaseAdapter {
    /**
     * Raw Collection, because each subclass holds its own element type and casts on add.
     */
    public abstract void addItems(Collection modelCollection);
}
