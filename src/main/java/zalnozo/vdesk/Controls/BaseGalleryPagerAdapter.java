/*
 * Supplies pages to a ViewPager. Each page's views come from a ViewItemModelProvider, and the
 * subclass's getImage loads that position's bitmap and answers through a success listener or a
 * failure listener. On success the foreground fades out while the image fades in; on failure both
 * alphas are set at once. Either path then wires the click callback, which reads the position kept
 * in the image's tag, and notifies the optional loaded listener.
 */
package zalnozo.vdesk.Controls;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zalnozo.vdesk.Common.IImageListener;

/*
    Base adapter class for Gallery ViewPager.
    Manages how items are retrieved
*/

public abstract class BaseGalleryPagerAdapter extends PagerAdapter{

    protected OnGalleryItemClick onGalleryItemClick;

    protected ViewItemModelProvider viewProvider;

    protected OnImageLoadedListener onImageLoadedListener;

    protected Context context;

    /**
     * Starts at zero, so the pager shows no pages until setCount is called.
     */
    private int count = 0;

    public BaseGalleryPagerAdapter(Context contect, ViewItemModelProvider viewProvider){
        this.context = contect;
        this.viewProvider = viewProvider;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCount(){
        return this.count;
    }

    /**
     * Changing the count does not notify the pager by itself; PagerAdapter needs
     * notifyDataSetChanged for the change to be seen.
     */
    public void setCount(int count){
        this.count = count;
    }

    public void setOnGalleryItemClick(OnGalleryItemClick onGalleryItemClick){
        this.onGalleryItemClick = onGalleryItemClick;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener){
        this.onImageLoadedListener = onImageLoadedListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewItemModel model = this.viewProvider.generate(position);
        final ImageView imageView = model.imageView;
        final View foreground = model.foreground;

        // The position is kept as the tag so the click listener in setupOnClickEvent can report
        // which page was tapped.
        model.imageView.setTag(Integer.valueOf(position));

        // The two listeners differ only in the transition. Whenever getImage calls one, the
        // closure still refers to this page's views.
        getImage(position, model, new IImageListener() {
            @Override
            public void resultBitmap(Bitmap photo) {
                imageView.setImageBitmap(photo);
                // Each ObjectAnimator given a single value animates from the view's current alpha
                // to 0 or 1.
                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(foreground, View.ALPHA, 0f);
                final  ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(fadeOut, fadeIn);
                animatorSet.start();
                // Clicks are wired only once a bitmap arrives, so a page still loading does not
                // react to taps.
                setupOnClickEvent(imageView);

                if(BaseGalleryPagerAdapter.this.onImageLoadedListener != null)
                    BaseGalleryPagerAdapter.this.onImageLoadedListener.onImageLoaded(imageView);
            }
        }, new IImageListener() {
            @Override
            public void resultBitmap(Bitmap photo) {
                imageView.setImageBitmap(photo);
                imageView.setAlpha(1f);
                foreground.setAlpha(0f);
                setupOnClickEvent(imageView);

                if(BaseGalleryPagerAdapter.this.onImageLoadedListener != null)
                    BaseGalleryPagerAdapter.this.onImageLoadedListener.onImageLoaded(imageView);
            }
        });

        // The root view is both added and returned as the page key, which lets isViewFromObject
        // compare by identity and destroyItem cast it back to a View.
        container.addView(model.mainView);
        return model.mainView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    protected abstract void getImage(int position, ViewItemModel model, IImageListener resultListener, IImageListener failListener);

    /**
     * With no click callback set at load time the view gets no listener, and setting one later
     * does not reach pages already loaded.
     */
    private void setupOnClickEvent(View view){
        if(onGalleryItemClick != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer index = (Integer)view.getTag();
                    onGalleryItemClick.onClick(index);
                }
            });
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so each image
        // is requested again through getImage.
        return PagerAdapter.POSITION_NONE;
    }

    public static class ViewItemModel{
        public View mainView;
        public ImageView imageView;
        public View foreground;

        public ViewItemModel(View mainView, ImageView imageView, View foreground){
            this.mainView = mainView;
            this.imageView = imageView;
            this.foreground = foreground;
        }
    }

    public interface OnImageLoadedListener{
        void onImageLoaded(View view);
    }

    public interface OnGalleryItemClick{
        void onClick(int index);
    }

    public interface ViewItemModelProvider{
        ViewItemModel generate(int position);
    }
}
