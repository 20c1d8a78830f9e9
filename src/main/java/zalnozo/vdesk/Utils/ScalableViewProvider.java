/*
 * Supplies the gallery pager with zoomable pages. Each call inflates a fresh large document-image
 * layout and bundles its root view, PhotoView and foreground view into a ViewItemModel.
 */
package zalnozo.vdesk.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import zalnozo.vdesk.Controls.BaseGalleryPagerAdapter;
import zalnozo.vdesk.R;

import uk.co.senab.photoview.PhotoView;

public class ScalableViewProvider implements BaseGalleryPagerAdapter.ViewItemModelProvider {
    private Context context;

    public ScalableViewProvider(Context context) {
        this.context =context;
    }

    @Override
    public BaseGalleryPagerAdapter.ViewItemModel generate(int pos) {
        // Inflated with no parent, so the view is unattached until the caller adds it. pos is
        // unused, which makes every page identical.
        View view= LayoutInflater.from(context).inflate(R.layout.document_image_large,null);
        PhotoView image=(PhotoView)view.findViewById(R.id.image);
        View foreground=view.findViewById(R.id.foreground);
        return new BaseGalleryPagerAdapter.ViewItemModel(view,image,foreground);
    }
}
