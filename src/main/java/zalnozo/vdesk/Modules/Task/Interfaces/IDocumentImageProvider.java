/*
 * Image lookup keyed by an int tag: getImage takes an IImageListener, while the nested listener
 * type receives the tag back together with a Drawable.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import android.graphics.drawable.Drawable;

import zalnozo.vdesk.Common.IImageListener;

public interface IDocumentImageProvider {
    void getImage(int tag, IImageListener listener);

    interface IDocumentImageListener {
        void onImageResult(int tag, Drawable drawable);
    }


}
