// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: encoded sizes of fields (tag included), taken from protobuf-java's CodedOutputStream.
package net.jarlehansen.protobuf.javame;

import java.util.Vector;

import com.google.protobuf.CodedOutputStream;

public final class ComputeSizeUtil {

    // Element type codes that generated code passes to computeListSize / OutputWriter.writeList.
    // Each element is written as its own field (unpacked, the proto2 default), so the generated
    // parsers read one element per tag with readInt, readSInt or readMessages respectively.
    /** int32 / enum elements (Integer), e.g. MeasurementConfig.ecg_leads. */
    public static final int LIST_INT = 2;
    /** sint32 elements (Integer, zigzag encoded), e.g. EcgMultipleLead.ecg_strip. */
    public static final int LIST_SINT = 3;
    /** message elements (AbstractOutputWriter), e.g. TATCategoryList.categories. */
    public static final int LIST_MESSAGE = 9;

    private ComputeSizeUtil() {
    }

    public static int computeIntSize(final int fieldNumber, final int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int computeSIntSize(final int fieldNumber, final int value) {
        return CodedOutputStream.computeSInt32Size(fieldNumber, value);
    }

    public static int computeLongSize(final int fieldNumber, final long value) {
        return CodedOutputStream.computeInt64Size(fieldNumber, value);
    }

    public static int computeDoubleSize(final int fieldNumber, final double value) {
        return CodedOutputStream.computeDoubleSize(fieldNumber, value);
    }

    public static int computeStringSize(final int fieldNumber, final String value) {
        return CodedOutputStream.computeStringSize(fieldNumber, value);
    }

    /** Size of a nested message field whose own content is messageSize bytes. */
    public static int computeMessageSize(final int fieldNumber, final int messageSize) {
        return CodedOutputStream.computeTagSize(fieldNumber) + CodedOutputStream.computeUInt32SizeNoTag(messageSize) + messageSize;
    }

    /** Size of a repeated field; listType is one of the LIST_ codes. */
    public static int computeListSize(final int fieldNumber, final int listType, final Vector list) {
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            final Object element = list.elementAt(i);
            switch (listType) {
                case LIST_INT:
                    size += computeIntSize(fieldNumber, ((Integer) element).intValue());
                    break;
                case LIST_SINT:
                    size += computeSIntSize(fieldNumber, ((Integer) element).intValue());
                    break;
                case LIST_MESSAGE:
                    size += computeMessageSize(fieldNumber, ((AbstractOutputWriter) element).computeSize());
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported list type " + listType);
            }
        }
        return size;
    }
}
