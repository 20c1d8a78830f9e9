/*
 * Binds each LocalAttachmentModel to a grid cell for a two-column dynamic grid, filling in its
 * thumbnail, title, size and selection highlight, and gives every cell a "more" button that opens
 * a popup context menu. getView either inflates a new cell or reuses one through
 * AttachmentViewHolder, which caches the cell's views along with its position and menu listener
 * from the last bind. Menu items call that listener, which passes open and rotate actions to
 * listeners set from outside and handles removal in the adapter itself. The selectionMode flag,
 * set externally, decides whether the more button can be clicked.
 */
package zalnozo.vdesk.Modules.Register;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.IImageProvider;
import zalnozo.vdesk.Common.ImageViewImageListener;
import zalnozo.vdesk.Common.SimpleImageViewImageListener;
import zalnozo.vdesk.Controls.DynamicGrid.BaseDynamicGridAdapter;
import zalnozo.vdesk.Controls.DynamicGrid.DynamicGridWithHeaderAndFooter;
import zalnozo.vdesk.R;

public class AttachmentDynamicAdapter extends BaseDynamicGridAdapter {

    /**
     * Passed to the base grid as its column count, and also used to decide each cell's padding
     * through position % columnCount.
     */
    private static int columnCount = 2;
    /**
     * Only read in setupOnMore, so a change reaches a cell the next time getView binds it.
     */
    private boolean selectionMode = false;
    private Activity activity;
    private ISelectionChecker selectionChecker;
    private IImageProvider imageProvider;
    /**
     * Its visible screen rectangle bounds where the context menu may be placed vertically.
     */
    private DynamicGridWithHeaderAndFooter attachmentContainer;

    /**
     * These may stay null; the forwarding listener built in getView checks each one before calling
     * it.
     */
    private OnContextMenuItemClick onOpenListener;
    private OnContextMenuItemClick onRotateLeftListener;
    private OnContextMenuItemClick onRotateRightListener;

    public AttachmentDynamicAdapter(Activity act, List<LocalAttachmentModel> list, ISelectionChecker sc, IImageProvider ip, DynamicGridWithHeaderAndFooter attach) {
        super(act, list, columnCount);
        activity = act;
        selectionChecker = sc;
        imageProvider = ip;
        attachmentContainer = attach;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final LocalAttachmentModel model = (LocalAttachmentModel) getItem(position);
        final AttachmentViewHolder viewHolder;
        // A new cell gets its more-button handler only once, which still works after reuse because
        // the handler reads the holder from the tag at click time; the thumbnail waits until the
        // image has been measured.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.register_attachment, null);
            viewHolder = new AttachmentViewHolder(convertView);
            convertView.setTag(viewHolder);
            initializeOnMoreClick(viewHolder.getMoreView(), convertView);
            initializeImage(viewHolder.getImageView(), model);
        } else {
            // On reuse the image is hidden before the new model's image is requested, so the
            // previous item's picture is not on screen meanwhile.
            viewHolder = (AttachmentViewHolder) convertView.getTag();
            viewHolder.getImageView().setVisibility(View.GONE);
            setupImage(viewHolder.getImageView(), model);
        }

        // Position 0 gives 0 % 2 == 0, so the cell is treated as the left column; position 1 gives
        // 1, so it is treated as the right column.
        setupPadding(convertView, position % columnCount == 0);
        setupOnMore(viewHolder.moreView);
        setupSelectionView(viewHolder, position);
        viewHolder.setTitle(model.fileName);
        viewHolder.setSubtitle(model.fileSize);
        viewHolder.setPosition(position);
        // The Boolean tag on the more view records whether the item is an image, and the click
        // handler reads it to drop the rotate items.
        boolean isImage = model.mimeType.startsWith("image");
        viewHolder.getMoreView().setTag(isImage);
        // A new forwarding listener is set on every bind; it receives the position as an argument,
        // which the menu takes from holder.position at click time.
        viewHolder.setMoreListener(new AttachmentMoreClickListener() {
            @Override
            public void onOpenClick(int position) {
                if (onOpenListener != null)
                    onOpenListener.onClick(position);
            }

            @Override
            public void onRotateLeftClick(int position) {
                if (onRotateLeftListener != null)
                    onRotateLeftListener.onClick(position);
            }

            @Override
            public void onRotateRightClick(int position) {
                if (onRotateRightListener != null)
                    onRotateRightListener.onClick(position);
            }

            @Override
            public void onRemoveClick(int position) {
                // Removes the item found at the clicked position from the adapter's own list
                // rather than forwarding to an outside listener.
                remove(getItem(position));
            }
        });

        return convertView;
    }

    /**
     * The pre-draw callback runs once the view has been measured, sets both layout dimensions to
     * the measured width to make a square, removes itself so it fires only once, and returns false
     * to cancel this frame so the new size is applied first.
     */
    private void initializeImage(final ImageView image, final LocalAttachmentModel model) {
        image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = image.getMeasuredWidth();
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                lp.height = lp.width = width;
                image.getViewTreeObserver().removeOnPreDrawListener(this);
                setupImage(image, model);
                return false;
            }
        });
    }

    /**
     * The provider receives the URI string, the target view and two listeners; loading and display
     * of the result happen in the provider and the listeners.
     */
    private void setupImage(ImageView image, LocalAttachmentModel model) {
        ImageViewImageListener imageViewImageListener = new ImageViewImageListener(image);
        SimpleImageViewImageListener loadingProgressListener = new SimpleImageViewImageListener(image);
        imageProvider.getImage(model.uriPath, image, imageViewImageListener, loadingProgressListener);
    }

    /**
     * For a selected cell, sets a gray background and shows the selected indicator; otherwise
     * hides the indicator and puts back the selector drawable.
     */
    private void setupSelectionView(AttachmentViewHolder viewHolder, int position) {
        if (selectionChecker.isSelected(position)) {
            viewHolder.getSelectionHolder().setBackgroundColor(activity.getResources().getColor(R.color.trans_gray));
            viewHolder.showSelectedInformation();
        } else {
            viewHolder.hideSelectedInformation();
            viewHolder.getSelectionHolder().setBackground(activity.getResources().getDrawable(R.drawable.simple_selector));
        }
    }

    /**
     * In selection mode the more button is disabled so the cell's own click can handle selection;
     * outside selection mode it is enabled again.
     */
    private void setupOnMore(View moreView) {
        if (selectionMode && moreView.isClickable()) {
            moreView.setClickable(false);
        } else if (!selectionMode) {
            moreView.setClickable(true);
        }
    }

    /**
     * Each click inflates a fresh menu, creates a popup, shows it at a temporary place, then uses
     * the menu's first pre-draw, once its size is known, to move it next to the cell and fade it
     * in over 100 ms.
     */
    private void initializeOnMoreClick(final View view, final View convertView) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup contexMenu = (ViewGroup) ((LayoutInflater) activity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_context_menu, null);
                // For items that are not images, the rotate entries are removed from the layout,
                // and initializeMoreContextMenu then finds them as null.
                if (!((Boolean) v.getTag())) {
                    ViewGroup items = (ViewGroup) contexMenu.findViewById(R.id.itemsWrapper);
                    items.removeView(items.findViewById(R.id.rotateLeftItem));
                    items.removeView(items.findViewById(R.id.rotateRightItem));
                }

                final PopupWindow popup = new PopupWindow(activity);
                // The holder is read at click time, so its position reflects the most recent bind
                // of this reused cell.
                final AttachmentViewHolder holder = (AttachmentViewHolder) convertView.getTag();
                initializeMoreContextMenu(holder, popup, contexMenu);
                initializePopupWindow(popup, contexMenu, view);
                contexMenu.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        setupContexMenuSizeAndPosition(contexMenu, convertView, popup);
                        contexMenu.getViewTreeObserver().removeOnPreDrawListener(this);
                        contexMenu.setAlpha(0f);
                        ObjectAnimator opacityAnim = ObjectAnimator.ofFloat(contexMenu, View.ALPHA, 1f);
                        opacityAnim.setDuration(100);
                        opacityAnim.start();
                        // Returning false skips the frame that would draw the menu at its
                        // temporary position.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Every item dismisses the popup before calling the holder's listener with holder.position;
     * the rotate items are null-checked because they may have been removed for non-image
     * attachments.
     */
    private void initializeMoreContextMenu(final AttachmentViewHolder holder, final PopupWindow popup, final View contexMenu) {
        View openItem = contexMenu.findViewById(R.id.openItem);
        View rotateLeftItem = contexMenu.findViewById(R.id.rotateLeftItem);
        View rotateRightItem = contexMenu.findViewById(R.id.rotateRightItem);
        View removeItem = contexMenu.findViewById(R.id.removeItem);
        openItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                holder.getMoreListener().onOpenClick(holder.position);
            }
        });
        removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                holder.getMoreListener().onRemoveClick(holder.position);
            }
        });
        if (rotateLeftItem != null)
            rotateLeftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    holder.getMoreListener().onRotateLeftClick(holder.position);
                }
            });
        if (rotateRightItem != null)
            rotateRightItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    holder.getMoreListener().onRotateRightClick(holder.position);
                }
            });
    }

    /**
     * The popup is shown at (0, 0) with no gravity only as a starting point; its real size and
     * place are set later by setupContexMenuSizeAndPosition.
     */
    private void initializePopupWindow(PopupWindow popup, View contexMenu, View moreButton) {
        popup.setContentView(contexMenu);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(moreButton, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The menu's bottom is lined up with the cell's bottom, plus the first item's bottom margin,
     * and its right edge with the cell's right edge, then clamped to the container. For example,
     * with cell bottom 900 and right 700, menu height 300, margin 10, container 200 to 1000, and
     * item 250 by 100: top = 610, bottom = 900, popupY = max(min(610, 900), 200) = 610, and popupX
     * = 700 - 250 = 450.
     */
    private void setupContexMenuSizeAndPosition(ViewGroup contexMenu, View convertView, PopupWindow popup) {
        View item = contexMenu.getChildAt(0);
        ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();

        Rect containerRect = new Rect();
        attachmentContainer.getGlobalVisibleRect(containerRect);
        Rect rect = new Rect();
        convertView.getGlobalVisibleRect(rect);

        int top = rect.bottom - contexMenu.getHeight() + itemParams.bottomMargin;
        int bottom = containerRect.bottom - item.getHeight();
        int popupY = Math.max(Math.min(top, bottom), containerRect.top);
        int popupX = rect.right - item.getWidth();
        popup.update(popupX, popupY, contexMenu.getWidth(), contexMenu.getHeight());
    }

    /**
     * The top padding serves as the base spacing, and the outer edge of each column gets twice
     * that amount. Because the top padding is never changed, calling this again on a reused cell
     * does not add up; for example, spacing 8 gives left column 16/8 and right column 8/16.
     */
    private void setupPadding(View convertView, boolean even) {
        int spacing = convertView.getPaddingTop();
        if (even)
            convertView.setPadding(spacing * 2, convertView.getPaddingTop(), spacing, convertView.getPaddingBottom());
        else
            convertView.setPadding(spacing, convertView.getPaddingTop(), spacing * 2, convertView.getPaddingBottom());
    }

    /**
     * Only stores the flag; existing cells pick it up when getView runs for them again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Copies the adapter's current items into a new list in adapter order; an empty adapter gives
     * an empty list.
     */
    public List<LocalAttachmentModel> getAttachments() {
        ArrayList<LocalAttachmentModel> result = new ArrayList<LocalAttachmentModel>();
        if (getCount() > 0) {
            for (int i = 0; i < getCount(); i++)
                result.add((LocalAttachmentModel) getItem(i));
        }
        return result;
    }

    public void setOnOpenAttachmentClickListener(OnContextMenuItemClick listener) {
        onOpenListener = listener;
    }

    public void setOnRotateLeftAttachmentClickListener(OnContextMenuItemClick listener) {
        onRotateLeftListener = listener;
    }

    public void setOnRotateRightAttachmentClickListener(OnContextMenuItemClick listener) {
        onRotateRightListener = listener;
    }

    /**
     * Caches the cell's child views, and keeps the position and menu listener from the latest bind
     * for the context menu to read.
     */
    public class AttachmentViewHolder {

        private TextView titleText;
        private TextView subtitleText;
        private ImageView image;
        private int position;
        private View moreView;
        private View selectedInformation;
        private View selectionHolder;
        private AttachmentMoreClickListener listener;

        private AttachmentViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.title);
            subtitleText = (TextView) convertView.findViewById(R.id.subtitle);
            image = (ImageView) convertView.findViewById(R.id.image);
            moreView = convertView.findViewById(R.id.contextMenuButton);
            selectionHolder = convertView.findViewById(R.id.selectionHolder);
            selectedInformation = convertView.findViewById(R.id.selectedInformation);
        }

        public void setPosition(int pos) {
            position = pos;
        }

        public int getPosition() {
            return position;
        }

        public void setMoreListener(AttachmentMoreClickListener listener) {
            this.listener = listener;
        }

        public AttachmentMoreClickListener getMoreListener() {
            return listener;
        }

        public void setTitle(String title) {
            titleText.setText(title);
        }

        public void setSubtitle(String subtitle) {
            subtitleText.setText(subtitle);
        }

        public View getMoreView() {
            return moreView;
        }

        public View getSelectionHolder() {
            return selectionHolder;
        }

        public ImageView getImageView() {
            return image;
        }

        public void showSelectedInformation() {
            selectedInformation.setVisibility(View.VISIBLE);
        }

        public void hideSelectedInformation() {
            selectedInformation.setVisibility(View.GONE);
        }
    }

    /**
     * Outside callback for one context menu action, given the adapter position of the item.
     */
    public static interface OnContextMenuItemClick {
        public void onClick(int position);
    }

    /**
     * The adapter's own implementation forwards open and both rotate actions to the optional
     * outside listeners, and handles remove itself.
     */
    public static interface AttachmentMoreClickListener {
        public void onOpenClick(int position);

        public void onRotateLeftClick(int position);

        public void onRotateRightClick(int position);

        public void onRemoveClick(int position);
    }
}
