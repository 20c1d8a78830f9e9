/*
 * Adapts the document image list to a ViewPager. Each page is inflated from task_document_image,
 * and the presenter fills in its texts and the image at the first part's URL, then delivers the
 * fetched bitmap through a listener. Page count and per-position models come from the presenter,
 * so the adapter keeps no list of its own. A page becomes clickable only after its bitmap arrives,
 * and only if a click listener is set.
 */
package zalnozo.vdesk.Modules.Task.DocumentViewer;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentViewerPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentViewerView;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;

public class TaskDocumentImagesViewPagerAdapter extends ViewPagerAdapter implements IDocumentViewerView {

    private int color;
    private IDocumentViewerPresenter presenter;
    private IOnClickListener onClickListener;


    public TaskDocumentImagesViewPagerAdapter(IDocumentViewerPresenter presenter, int color) {
        this.presenter = presenter;
        this.color = color;
    }

    @Override
    public View getView(final int position, ViewPager pager) {
        // Inflates without a parent; ViewPagerAdapter.instantiateItem adds the returned view to
        // the pager.
        final View view = LayoutInflater.from(pager.getContext())
                .inflate(R.layout.task_document_image, null);

        final ViewHolder viewHolder = new ViewHolder(view);

        // No click handler is attached until a bitmap has been delivered, so a tap before then
        // does nothing.
        view.setOnClickListener(null);

        presenter.requestViewSetup(viewHolder, position);

        // The first listener receives freshly fetched bitmaps and fades the image to full opacity
        // with an animation. The second receives cached bitmaps and sets full opacity at once.
        // Both then attach the click handler.
        presenter.getImage(position, new IImageListener() {
            @Override
            public void resultBitmap(Bitmap bitmap) {
                viewHolder.getImage().setImageBitmap(bitmap);
                ObjectAnimator.ofFloat(viewHolder.getImage(), View.ALPHA, 1).start();


                setupOnClick(position, view);
            }
        }, new IImageListener() {
            @Override
            public void resultBitmap(Bitmap bitmap) {
                viewHolder.getImage().setImageBitmap(bitmap);
                viewHolder.getImage().setAlpha(1);
                setupOnClick(position, view);
            }
        });

        // The color is read while the page is built, so updateBackgroundColor only affects pages
        // created afterwards. The text protection strip gets the same color.
        view.setBackgroundColor(color);
        viewHolder.getTextProtectionView().setBackgroundColor(color);

        return view;
    }

    /**
     * The listener is checked when the bitmap arrives, not when the user taps. If
     * setOnClickListener is called later, pages that have already loaded stay unclickable.
     */
    private void setupOnClick(final int position, View view) {
        if (onClickListener != null) {
            final WorkItemImageModel model = presenter.getModel(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(model.documentId, model.parts.size());
                }
            });
        }
    }

    @Override
    public int getCount() {
        return presenter.getDocumentImageCount();
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.onClickListener = listener;
    }

    public void updateBackgroundColor(int color) {
        this.color = color;
    }

    /**
     * ButterKnife.bind fills the annotated fields in the constructor, so they are set once
     * construction ends.
     */
    public static class ViewHolder implements IDocumentViewHolder {
        @BindView(R.id.documentPosition)
        TextView documentPositionView;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.group)
        TextView group;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.textProtectionView)
        View textProtectionView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void setGroupText(String text) {
            group.setText(text);
        }

        @Override
        public void setLabelText(String text) {
            label.setText(text);
        }

        @Override
        public ImageView getImage() {
            return this.image;
        }

        public View getTextProtectionView() {
            return textProtectionView;
        }

        @Override
        public void setPositionString(String text) {
            documentPositionView.setText(text);
        }
    }

    /**
     * Receives the tapped page's document id and its number of parts.
     */
    public interface IOnClickListener {
        void onClick(int documentId, int pageCount);
    }
}
