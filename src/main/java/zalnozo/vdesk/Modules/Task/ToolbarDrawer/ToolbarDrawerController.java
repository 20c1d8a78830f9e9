/*
 * Shows a list of tool rows in the container view supplied by an IToolbarDrawerView. The
 * constructor takes the container from the view, attaches a new ToolsAdapter and makes the header
 * consume its touches. add and addCollection append models and tell the list to redraw. reset
 * swaps in a fresh, empty adapter.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.util.List;

import zalnozo.vdesk.Controls.IToolbarDrawerView;

public class ToolbarDrawerController
{
    private ToolsAdapter adapter;
    private IToolbarDrawerView mainView;
    private AbsListView container;
    private ToolModelGenerator toolModelGenerator;

    public ToolbarDrawerController(Context context, IToolbarDrawerView mainView, ToolModelGenerator toolModelGenerator)
    {
        this.mainView = mainView;
        this.container = mainView.getContainer();
        this.toolModelGenerator = toolModelGenerator;
        initialize(context);
    }

    private void initialize(Context context)
    {
        adapter = new ToolsAdapter(context);
        container.setAdapter(adapter);
        setupHeader();
    }

    private void setupHeader()
    {
        // Returning true marks every touch on the header as handled. The header's own touch
        // handling does not run, and the event is not passed to views beneath it.
        mainView.getHeader().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    public void add(ToolModel toolModel)
    {
        adapter.addTool(toolModel);
        // The adapter only appends to its list; this call makes the AbsListView re-read the count
        // and rebind rows.
        adapter.notifyDataSetChanged();
    }

    public void addCollection(List<ToolModel> toolModels)
    {
        adapter.addToolCollection(toolModels);
        adapter.notifyDataSetChanged();
    }

    public int getCount()
    {
        return adapter.getCount();
    }

    public void reset()
    {
        // Replaces the adapter instead of clearing it; setAdapter makes the list rebuild its rows.
        // After this, getCount reports 0 until tools are added again.
        adapter = new ToolsAdapter(container.getContext());
        container.setAdapter(adapter);
    }
}
