// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: a view of the next limit bytes of a stream, so one delimited message is parsed.
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;

public class DelimitedInputStream extends InputStream {

    private final InputStream in;
    private int remaining;

    public DelimitedInputStream(final InputStream in, final int limit) {
        this.in = in;
        this.remaining = limit;
    }

    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        final int b = in.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        final int n = in.read(buffer, offset, Math.min(length, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    public int available() throws IOException {
        return Math.min(in.available(), remaining);
    }
}
