/*
 * Streams a file body in 4096-byte chunks and reports the running byte total to a
 * ProgressListener, so an upload can show its progress.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {
    private final ProgressListener listener;
    private static final int BUFFER_SIZE = 4096;

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer =new byte[BUFFER_SIZE];
        long total=0;
        try (FileInputStream in =new FileInputStream(super.file())) {
            for(int read;(read = in.read(buffer))!=-1;) {
                total+=read;
                // The listener gets the cumulative total rather than the chunk size, before that
                // chunk is written; a 10000-byte file typically reports 4096, 8192, 10000.
                this.listener.transferred(total);
                out.write(buffer,0,read);
            }
        }
    }
}
