/*
 * Resolves Android Uris to file system paths, formats byte counts with binary prefixes and deletes
 * files or whole directory trees. getPath picks a branch by Uri kind and authority. The media,
 * download and generic content branches all read the data column through getDataColumn, which
 * turns every failure into null.
 */
package zalnozo.vdesk.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: content URI to file path, readable sizes and recursive deletion.
 */
public class FileUtils {

    /**
     * Gives the file system path of a file, document or content URI, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // External storage ids look like "primary:Download/a.pdf", which gives the external
            // storage directory plus "/Download/a.pdf"; ids on other volumes fall through to null.
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = documentId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path after its four-character prefix.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                try {
                    // Other download ids must be numeric row ids; a non-number gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids are "type:rowid". For example, "image:42" queries the images table for
                // _id 42, and unknown types give null.
                String[] split = documentId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries one row for the data column. Returns null if the cursor is null or empty, the column
     * is absent, or the query throws, and closes the cursor in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Formats a byte count in binary units, e.g. 1536 gives "1.5 KB".
     */
    public static String humanReadableByteCount(long bytes) {
        int unit = 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent is the whole number of 1024 steps. For 5000000 the ratio is 2.2, so the
        // exponent is 2, the prefix is 'M', and 5000000 / 1048576 prints "4.8 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char prefix = "KMGTPE".charAt(exp - 1);
        // The default locale sets the decimal separator, so some locales print a comma.
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Deletes the file, or the directory with everything in it; a missing path is a no-op.
     */
    public static boolean deleteFileOrDirectory(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * listFiles is null for a plain file or a missing path, so recursion stops there. Child
     * results are ignored, and the value returned is only the top entry's delete, which fails for
     * a directory still holding a child that could not be deleted.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
