/*
 * Gallery adapter whose pages are filled from an IDocumentImagePartProvider. It asks for each
 * image at the screen's pixel size and ends a position's request when the pager discards that
 * page.
 */
package zalnozo.vdesk.Controls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Modules.Document.Images.IDocumentImagePartProvider;

public class DocumentGalleryAdapter extends BaseGalleryPagerAdapter {
    private IDocumentImagePartProvider imageProvider;
    private ImageSize imageSize;

    public DocumentGalleryAdapter(Context context, ViewItemModelProvider viewProvider, IDocumentImagePartProvider imageProvider){
        super(context, viewProvider);
        this.imageProvider = imageProvider;
        setupImageTargetRequestsSize();
    }

    private void setupImageTargetRequestsSize(){

        // The size is read once at construction: on a 1080x1920 portrait screen every request asks
        // for 1080x1920, and a later rotation does not change it.
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        this.imageSize = new ImageSize(width, height);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs each position's getImage request with an endRequest for the same position when the
        // pager discards the page.
        this.imageProvider.endRequest(position);
        super.destroyItem(container, position, object);
    }

    protected void getImage(int position, ViewItemModel model, IImageListener resultListener, IImageListener failListener){
        this.imageProvider.getImage(position, this.imageSize, resultListener, failListener);
    }
}
