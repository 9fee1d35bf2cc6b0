// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: reads the varint length that precedes a length-delimited message on a stream.
package net.jarlehansen.protobuf.javame.input;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import com.google.protobuf.CodedInputStream;

public final class DelimitedSizeUtil {

    private DelimitedSizeUtil() {
    }

    public static int readDelimitedSize(final InputStream inputStream) throws IOException {
        final int firstByte = inputStream.read();
        if (firstByte == -1) {
            throw new EOFException("No delimited message left on the stream");
        }
        return CodedInputStream.readRawVarint32(firstByte, inputStream);
    }
}
