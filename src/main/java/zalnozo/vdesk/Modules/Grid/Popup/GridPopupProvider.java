/*
 * Shows a grid cell's full content in a popup placed over the cell. It reads the cell's screen
 * position and inflates a container padded from the padding provider. The view type manager then
 * creates a holder with no size limits and binds the stored model to it. The popup is focusable,
 * and the new holder's view stays non-clickable until the popup is dismissed.
 */
package zalnozo.vdesk.Modules.Grid.Popup;

import android.app.ActionBar;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import zalnozo.vdesk.Modules.Grid.Interfaces.IPopupPaddingProvider;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.IViewTypeManager;
import zalnozo.vdesk.R;

//ToDo: Resolve following problem: GridPopupProvider always has reference to the constant bonded model (no matter that this value can be changed later)
public class GridPopupProvider extends BaseGridPopupProvider {
    /**
     * The cell whose screen position places the popup.
     */
    private View itemView;
    private IViewTypeManager viewTypeManager;
    /**
     * Bound into the new popup holder on each showPopup call.
     */
    private Object model;
    /**
     * Read on every showPopup, so a change in padding applies to the next popup.
     */
    private IPopupPaddingProvider paddingProvider;

    public GridPopupProvider(View itemView, IViewTypeManager viewTypeManager, Object model, IPopupPaddingProvider paddingProvider) {
        this.itemView = itemView;
        this.viewTypeManager = viewTypeManager;
        this.model = model;
        this.paddingProvider = paddingProvider;
    }

    @Override
    public void showPopup(View anchorView) {
        int popupPositionX = itemView.getLeft();
        int popupPositionY = itemView.getTop();
        int viewPositionOnScreenCoords[] = new int[2];
        viewPositionOnScreenCoords[0] = popupPositionX;
        viewPositionOnScreenCoords[1] = popupPositionY;
        // Fills both entries with the cell's absolute screen position, which showAtLocation needs
        // below.
        itemView.getLocationOnScreen(viewPositionOnScreenCoords);
        View popupContentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.test_grid_expanded_view_container, null);
        // Kept in a local because it is used twice: as the content's left padding and to shift the
        // popup left by the same amount.
        int paddingLeft = paddingProvider.getPaddingLeft();
        popupContentView.setPadding(paddingLeft, popupContentView.getPaddingTop(), paddingProvider.getPaddingRight(), popupContentView.getPaddingBottom());
        LinearLayout containerLayout = ((LinearLayout) popupContentView.findViewById(R.id.container));
        // A fresh holder with no size limits lets the untrimmed content show, and the cell's own
        // holder stays as it is.
        final GridCellViewHolder viewHolder = viewTypeManager.createViewHolderWithNoSizeRestricions(containerLayout);
        containerLayout.addView(viewHolder.itemView);
        viewTypeManager.bindViewHolder(viewHolder, model, null);
        PopupWindow window = new PopupWindow(viewHolder.itemView.getContext());
        window.setContentView(popupContentView);
        window.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        window.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key events such as back, which dismisses it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAnimationStyle(R.style.PopupAnimation);
        viewHolder.itemView.setClickable(false); // serve as a lock for OnClickListener while popup is showing.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewHolder.itemView.setClickable(true);
            }
        });
        // NO_GRAVITY makes the x and y absolute screen coordinates; subtracting paddingLeft keeps
        // the popup content over the cell.
        window.showAtLocation(viewHolder.itemView, Gravity.NO_GRAVITY, viewPositionOnScreenCoords[0] - paddingLeft, viewPositionOnScreenCoords[1]);
    }
}
