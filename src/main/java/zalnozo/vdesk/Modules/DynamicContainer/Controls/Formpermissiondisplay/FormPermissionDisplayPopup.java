/*
 * Shows the permission groups in a focusable popup list placed over the view that was tapped. The
 * constructor sets the size and style, then inflates the list layout and attaches a
 * FormpermissiondisplayListAdapter built from the groups. show computes the tapped view's screen
 * position and opens the window there.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formpermissiondisplay;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import zalnozo.vdesk.R;

public class FormPermissionDisplayPopup extends PopupWindow {

    private final Context context;
    private final View parentView;
    private final List<PermissionGroupModel> permissionGroups;

    public FormPermissionDisplayPopup(Context context, View parentView, List<PermissionGroupModel> permissionGroups) {
        this.context = context;
        this.parentView = parentView;
        this.permissionGroups = permissionGroups;

        initPopup();
        initializeContentView();
    }

    private void initPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation);
    }

    private void initializeContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formpermissiondisplay_popup_view, null);
        // Passing 0 for both specs measures in UNSPECIFIED mode, so the content takes its natural
        // size.
        view.measure(0, 0);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        FormpermissiondisplayListAdapter adapter = new FormpermissiondisplayListAdapter(context, permissionGroups);
        listView.setAdapter(adapter);

        setContentView(view);
    }

    public void show() {
        // The initial left and top values are overwritten by getLocationOnScreen, which writes
        // absolute screen coordinates.
        int[] location = new int[]{
                parentView.getLeft(),
                parentView.getTop()

        };

        parentView.getLocationOnScreen(location);
        // NO_GRAVITY treats the offsets as screen coordinates from the top left, so the popup's
        // corner lands on the tapped view's corner.
        showAtLocation(parentView.getRootView(), Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
