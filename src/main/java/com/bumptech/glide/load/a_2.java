/*
 * Helpers that ask a list of image header parsers, in order, for an image's orientation or type
 * from a stream, a byte buffer or a file descriptor, returning the first definite answer. Stream
 * sources are marked once and reset after every parser so each parser reads from the same start.
 * The three type lookups share one loop in b, each source wrapped in a d_2 that performs one
 * parser's read. No answer is -1 for orientation and UNKNOWN for type.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {

    /**
     * Orientation from the first parser that gives something other than -1; a null stream or an
     * empty list gives -1.
     */
    public static int a(@NonNull final List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Parsers read ahead, so the stream needs mark/reset; if it lacks them it is wrapped in a
        // RecyclableBufferedInputStream backed by the pool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // Mark limit of 5242880 bytes; a parser reading further may make the following reset fail.
        inputStream.mark(5242880);
        for (int size = list.size(), i = 0; i < size; ++i) {
            final ImageHeaderParser imageHeaderParser = list.get(i);
            int result = 0;
            parse:
            {
                try {
                    result = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
                    break parse;
                } finally {
                    // Runs even when a parser throws, so the exception propagates with the stream
                    // already rewound to the mark.
                    inputStream.reset();
                }
            }
            // -1 means this parser could not tell; parsers answering -1 then 6 give 6, and any
            // later parser is never asked.
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType b(@NonNull final List<ImageHeaderParser> list, final d_2 typeReader) throws IOException {
        for (int size = list.size(), i = 0; i < size; ++i) {
            final ImageHeaderParser.ImageType type = typeReader.getType(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull final List<ImageHeaderParser> list, @Nullable InputStream rewindableInputStream, @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (rewindableInputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!rewindableInputStream.markSupported()) {
            rewindableInputStream = new RecyclableBufferedInputStream(rewindableInputStream, byteArrayPool);
        }
        rewindableInputStream.mark(5242880);
        // Effectively final copy so the anonymous reader can capture the possibly wrapped stream.
        final InputStream markedStream = rewindableInputStream;
        return b(list, new d_2() {
            @Override
            public ImageHeaderParser.ImageType getType(final ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull final List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return b(list, new d_2() {
            @Override
            public ImageHeaderParser.ImageType getType(final ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    @RequiresApi(21)
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull final List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder descriptorProvider, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return b(list, new d_2() {
            @Override
            public ImageHeaderParser.ImageType getType(final ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream rewindableInputStream = null;
                try {
                    rewindableInputStream = new RecyclableBufferedInputStream(new FileInputStream(descriptorProvider.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getType(rewindableInputStream);
                } finally {
                    if (rewindableInputStream != null) {
                        try {
                            // A close failure is swallowed so it does not replace the parser's
                            // result or exception.
                            rewindableInputStream.close();
                        } catch (IOException ex) {
                        }
                    }
                    // Rewinds again after the read, leaving the descriptor at its start for the
                    // next parser or the caller.
                    descriptorProvider.rewindAndGet();
                }
            }
        });
    }

    /**
     * One parser's type read against a particular source, letting b run the same loop for all
     * three sources.
     */
    public interface d_2 {

        ImageHeaderParser.ImageType getType(final ImageHeaderParser p0) throws IOException;
    }
}
