package pl.droidsonroids.gif;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only (registered for every run in robolectric.properties): android-gif-drawable decodes
 * GIFs in a native library that no JVM has. This loads none, and every source the decoder would
 * open fails as an unreadable GIF, so GifImageView and the rest fall back to the plain drawable.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openStream(InputStream stream) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        throw noDecoder();
    }

    private static GifIOException noDecoder() {
        return new GifIOException(GifError.OPEN_FAILED.errorCode, "no native GIF decoder on this host");
    }
}
