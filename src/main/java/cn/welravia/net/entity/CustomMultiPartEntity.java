/*
 * Wraps an Apache multipart HTTP entity so that writing it reports upload progress. writeTo hands
 * the superclass a CountingOutputStream that forwards every write to the real stream and then
 * tells the ProgressListener how many bytes have gone out so far.
 */
package cn.welravia.net.entity;

import cn.welravia.net.listener.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode,
                                 final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                 final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream is made on each call, so every writeTo restarts the count at zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }


    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            // The listener gets the running total, not the chunk size: writes of 4096 and then 100
            // bytes report 4096, then 4196.
            this.listener.transferred(this.transferred);
        }

        /**
         * The array overload above writes the chunk in one call and adds len once, instead of
         * going through this method byte by byte.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
