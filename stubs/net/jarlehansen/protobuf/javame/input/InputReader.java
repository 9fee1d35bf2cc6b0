// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: reads the protobuf wire format through protobuf-java's CodedInputStream. Generated
// parsers call getNextFieldNumber() (0 at the end of the data) and then one read method for that
// field, or getPreviousTagDataTypeAndReadContent() to skip a field they do not know. A repeated
// number field may also arrive packed (one length-delimited run): its elements are then returned
// one per getNextFieldNumber() / read call, as if each had its own tag.
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public class InputReader {

    private static final int NOT_PACKED = -2;

    private final CodedInputStream in;
    private final UnknownTagHandler unknownTagHandler;
    private int lastTag;
    private int limitBeforePacked = NOT_PACKED;

    public InputReader(final byte[] data, final UnknownTagHandler unknownTagHandler) {
        this(CodedInputStream.newInstance(data), unknownTagHandler);
    }

    public InputReader(final InputStream inputStream, final UnknownTagHandler unknownTagHandler) {
        this(CodedInputStream.newInstance(inputStream), unknownTagHandler);
    }

    private InputReader(final CodedInputStream in, final UnknownTagHandler unknownTagHandler) {
        this.in = in;
        this.unknownTagHandler = unknownTagHandler;
    }

    public int getNextFieldNumber() throws IOException {
        if (limitBeforePacked != NOT_PACKED) {
            if (in.getBytesUntilLimit() > 0) {
                return WireFormat.getTagFieldNumber(lastTag);
            }
            in.popLimit(limitBeforePacked);
            limitBeforePacked = NOT_PACKED;
        }
        lastTag = in.readTag();
        return WireFormat.getTagFieldNumber(lastTag);
    }

    public int readInt(final int fieldNumber) throws IOException {
        enterPackedRun();
        return in.readInt32();
    }

    public int readSInt(final int fieldNumber) throws IOException {
        enterPackedRun();
        return in.readSInt32();
    }

    public long readLong(final int fieldNumber) throws IOException {
        enterPackedRun();
        return in.readInt64();
    }

    public double readDouble(final int fieldNumber) throws IOException {
        enterPackedRun();
        return in.readDouble();
    }

    public String readString(final int fieldNumber) throws IOException {
        return in.readString();
    }

    /** The bytes of the nested message at the current tag, as a one-element Vector of byte[]. */
    public Vector readMessages(final int fieldNumber) throws IOException {
        final Vector messages = new Vector();
        messages.addElement(in.readByteArray());
        return messages;
    }

    /** Skips the content of the field whose tag was read last. */
    public void getPreviousTagDataTypeAndReadContent() throws IOException {
        unknownTagHandler.unknownTag(WireFormat.getTagFieldNumber(lastTag), WireFormat.getTagWireType(lastTag));
        in.skipField(lastTag);
    }

    private void enterPackedRun() throws IOException {
        if (limitBeforePacked == NOT_PACKED && WireFormat.getTagWireType(lastTag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
            limitBeforePacked = in.pushLimit(in.readRawVarint32());
        }
    }
}
