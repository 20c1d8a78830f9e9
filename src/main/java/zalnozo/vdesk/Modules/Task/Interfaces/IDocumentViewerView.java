/*
 * View side of the document viewer; its holder exposes the ImageView and setters for group, label
 * and position text.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import android.widget.ImageView;

public interface IDocumentViewerView{
    interface IDocumentViewHolder {
        ImageView getImage();
        void setGroupText(String text);
        void setLabelText(String text);
        void setPositionString(String text);

    }
}
