package zalnozo.vdesk.Modules.Register;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;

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
     * Reads the display name and size from the first row of the content query, or from the file of
     * a file URI, which no provider answers. The cursor is never closed here.
     */
    public static LocalAttachmentModel getModel(Uri attachment, Context context, MediaType type) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(attachment, null, null, null, null);
        if (cursor == null) {
            File file = new File(attachment.getPath());
            MatrixCursor fileRow = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            fileRow.addRow(new Object[]{file.getName(), file.length()});
            cursor = fileRow;
        }

        int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
        cursor.moveToFirst();
        LocalAttachmentModel attachmentModel = new LocalAttachmentModel();
        attachmentModel.uriPath = attachment.toString();
        attachmentModel.realPath = FileUtils.getPath(context, attachment);
        attachmentModel.fileName = cursor.getString(nameColumn);
        // The size is stored as display text only, not as a byte count.
        attachmentModel.fileSize = FileUtils.humanReadableByteCount(cursor.getLong(sizeColumn));
        attachmentModel.type = type;
        // A file URI has no provider to know its type; it is read from the file name's extension.
        attachmentModel.mimeType = resolver.getType(attachment);
        if (attachmentModel.mimeType == null)
            attachmentModel.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(attachment.toString()));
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
