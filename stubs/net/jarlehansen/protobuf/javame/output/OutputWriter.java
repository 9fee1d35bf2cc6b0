// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: writes fields in the protobuf wire format through protobuf-java's CodedOutputStream.
package net.jarlehansen.protobuf.javame.output;

import java.io.IOException;
import java.util.Vector;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;

public class OutputWriter {

    private final CodedOutputStream out;

    public OutputWriter(final CodedOutputStream out) {
        this.out = out;
    }

    public void writeInt(final int fieldNumber, final int value) throws IOException {
        out.writeInt32(fieldNumber, value);
    }

    public void writeSInt(final int fieldNumber, final int value) throws IOException {
        out.writeSInt32(fieldNumber, value);
    }

    public void writeLong(final int fieldNumber, final long value) throws IOException {
        out.writeInt64(fieldNumber, value);
    }

    public void writeDouble(final int fieldNumber, final double value) throws IOException {
        out.writeDouble(fieldNumber, value);
    }

    public void writeString(final int fieldNumber, final String value) throws IOException {
        out.writeString(fieldNumber, value);
    }

    /** Writes the tag and length of a nested message; the caller then writes its fields. */
    public void writeMessage(final int fieldNumber, final int messageSize) throws IOException {
        out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(messageSize);
    }

    /** Writes each element as its own field; listType is one of the ComputeSizeUtil.LIST_ codes. */
    public void writeList(final int fieldNumber, final int listType, final Vector list) throws IOException {
        for (int i = 0; i < list.size(); i++) {
            final Object element = list.elementAt(i);
            switch (listType) {
                case ComputeSizeUtil.LIST_INT:
                    writeInt(fieldNumber, ((Integer) element).intValue());
                    break;
                case ComputeSizeUtil.LIST_SINT:
                    writeSInt(fieldNumber, ((Integer) element).intValue());
                    break;
                case ComputeSizeUtil.LIST_MESSAGE:
                    final AbstractOutputWriter message = (AbstractOutputWriter) element;
                    writeMessage(fieldNumber, message.computeSize());
                    message.writeFields(this);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported list type " + listType);
            }
        }
    }
}
