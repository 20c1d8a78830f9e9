package zalnozo.vdesk.Modules.Register;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import zalnozo.vdesk.Utils.FileUtils;

public class LocalAttachmentModel {
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PNG = "image/png";
    public String realPath;
    public String fileName;
    public String fileSize;
    public MediaType type;
    public String mimeType;
    public String uriPath;

    /**
     * Reads the display name and size from the first row of the content query. A null cursor or an
     * empty result is not handled. The cursor is never closed here.
     */
    public static LocalAttachmentModel getModel(Uri attachment, Context context, MediaType type) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(attachment, null, null, null, null);

        int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int size = cursor.getColumnIndex(OpenableColumns.SIZE);
        cursor.moveToFirst();
        LocalAttachmentModel attachmentModel = new LocalAttachmentModel();
        attachmentModel.uriPath = attachment.toString();
        attachmentModel.realPath = FileUtils.getPath(context, attachment);
        attachmentModel.fileName = cursor.getString(name);
        // The size is stored as display text only, not as a byte count.
        attachmentModel.fileSize = FileUtils.humanReadableByteCount(cursor.getLong(size));
        attachmentModel.type = type;
        // This may be null for a URI whose type the resolver does not know; the adapter calls
        // startsWith on it.
        attachmentModel.mimeType = resolver.getType(attachment);
        return attachmentModel;
    }

    @Override
    public String toString() {
        return uriPath;
    }

    public enum MediaType {
        Image, MediaStore, Video
    }
}
