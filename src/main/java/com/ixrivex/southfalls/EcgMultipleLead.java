/*
 * Defines an immutable message holding a list of int samples (ecg_strip, field 1), a required int
 * ecglead (field 2) and optional timestamp and step_num (fields 3 and 4), created through its
 * Builder. The constructor throws UninitializedMessageException unless ecglead was set, and this
 * applies to parsed data too. During parsing each field-1 entry appends one element while the
 * other fields are assigned. The list therefore grows, and every other field keeps the last value
 * read. writeFields and computeSize always emit the list and ecglead, adding timestamp and
 * step_num only when present.
 */
package com.ixrivex.southfalls;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class EcgMultipleLead extends AbstractOutputWriter {

    /**
     * The Vector starts empty and holds Integer objects; each flag records whether the matching
     * setter was called.
     */
    public static class Builder {

        private Vector ecg_strip = new Vector();
        private boolean hasEcg_strip = false;
        private int ecglead;
        private boolean hasEcglead = false;
        private long timestamp;
        private boolean hasTimestamp = false;
        private int step_num;
        private boolean hasStep_num = false;

        private Builder() {
        }

        /**
         * Stores the given Vector itself, not a copy, so later addElementEcg_strip calls append to
         * the caller's Vector and the built message shares that same object.
         */
        public Builder setEcg_strip(Vector ecg_strip) {
            if (!hasEcg_strip) {
                hasEcg_strip = true;
            }
            this.ecg_strip = ecg_strip;
            return this;
        }

        /**
         * Boxes the int into an Integer before appending, since a Vector holds objects; the order
         * of calls becomes the order of the list.
         */
        public Builder addElementEcg_strip(int element) {
            if (!hasEcg_strip) {
                hasEcg_strip = true;
            }
            ecg_strip.addElement(new Integer(element));
            return this;
        }

        public Builder setEcglead(int ecglead) {
            this.ecglead = ecglead;
            hasEcglead = true;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            hasTimestamp = true;
            return this;
        }

        public Builder setStep_num(int step_num) {
            this.step_num = step_num;
            hasStep_num = true;
            return this;
        }

        public com.ixrivex.southfalls.EcgMultipleLead build() {
            return new com.ixrivex.southfalls.EcgMultipleLead(this);
        }
    }

    private static final int fieldNumberEcg_strip = 1;
    private static final int fieldNumberEcglead = 2;
    private static final int fieldNumberTimestamp = 3;
    private static final int fieldNumberStep_num = 4;
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * The same Vector object the builder held, returned as it is by getEcg_strip, so changing it
     * afterwards changes what writeFields emits.
     */
    private final Vector ecg_strip;
    private final int ecglead;
    private final long timestamp;
    private final boolean hasTimestamp;
    private final int step_num;
    private final boolean hasStep_num;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only ecglead is checked. An empty ecg_strip is accepted, and the hasEcg_strip flag is not
     * carried over to the message.
     */
    private EcgMultipleLead(final Builder builder) {
        if (!builder.hasEcglead) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message),  ecglead:" + builder.hasEcglead);
        }
        ecg_strip = builder.ecg_strip;
        ecglead = builder.ecglead;
        timestamp = builder.timestamp;
        hasTimestamp = builder.hasTimestamp;
        step_num = builder.step_num;
        hasStep_num = builder.hasStep_num;
    }

    public Vector getEcg_strip() {
        return ecg_strip;
    }

    public int getEcglead() {
        return ecglead;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasTimestamp() {
        return hasTimestamp;
    }

    public int getStep_num() {
        return step_num;
    }

    public boolean hasStep_num() {
        return hasStep_num;
    }

    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        retValue += "ecg_strip = " + ecg_strip + "   ";
        retValue += "ecglead = " + ecglead + "   ";

        if (hasTimestamp) {
            retValue += "timestamp = " + timestamp + "   ";
        }

        if (hasStep_num) {
            retValue += "step_num = " + step_num + "   ";
        }

        retValue += ")";
        return retValue;
    }

    public int computeSize() {
        int totalSize = 0;
        // The list is counted on every call, whatever its length. The 3 passed here matches the
        // one passed to writeList below, which keeps the computed size in step with the bytes
        // written.
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberEcg_strip, 3, ecg_strip);
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberEcglead, ecglead);
        if (hasTimestamp) {
            totalSize += ComputeSizeUtil.computeLongSize(fieldNumberTimestamp, timestamp);
        }

        if (hasStep_num) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberStep_num, step_num);
        }

        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        return 0;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberEcg_strip, 3, ecg_strip);
        outputWriter.writeInt(fieldNumberEcglead, ecglead);
        if (hasTimestamp) {
            outputWriter.writeLong(fieldNumberTimestamp, timestamp);
        }

        if (hasStep_num) {
            outputWriter.writeInt(fieldNumberStep_num, step_num);
        }

    }

    /**
     * Example: entries field 1 = 5, field 1 = -2, field 2 = 1 give ecg_strip [5, -2] and ecglead
     * 1. If no field 2 arrives, build throws after all input has been read. Unknown field numbers
     * go back to the reader and leave the builder unchanged.
     */
    static com.ixrivex.southfalls.EcgMultipleLead parseFields(InputReader inputReader) throws IOException {
        int tag = getNextFieldNumber(inputReader);
        com.ixrivex.southfalls.EcgMultipleLead.Builder builder = com.ixrivex.southfalls.EcgMultipleLead.newBuilder();

        while (tag > 0) {
            if (!populateBuilderWithField(inputReader, builder, tag)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, 
                                            com.ixrivex.southfalls.EcgMultipleLead.Builder builder, 
                                            int tag) throws IOException {
        boolean fieldFound = true;
        switch (tag) {
        case fieldNumberEcg_strip:
            // Appends rather than replaces, reading with readSInt, so repeated field-1 entries
            // collect in their order of arrival.
            builder.addElementEcg_strip(inputReader.readSInt(tag));
            break;
        case fieldNumberEcglead:
            builder.setEcglead(inputReader.readInt(tag));
            break;
        case fieldNumberTimestamp:
            builder.setTimestamp(inputReader.readLong(tag));
            break;
        case fieldNumberStep_num:
            builder.setStep_num(inputReader.readInt(tag));
            break;
        default:
            fieldFound = false;
            break;
        }
        return fieldFound;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        com.ixrivex.southfalls.EcgMultipleLead.unknownTagHandler = unknownTagHandler;
    }

    public static com.ixrivex.southfalls.EcgMultipleLead parseFrom(byte[] buffer) throws IOException {
        return parseFields(new InputReader(buffer, unknownTagHandler));
    }

    public static com.ixrivex.southfalls.EcgMultipleLead parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then caps the stream at that many bytes, so parsing stops at the
     * end of this message.
     */
    public static com.ixrivex.southfalls.EcgMultipleLead parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream limitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(limitedInputStream, unknownTagHandler));
    }
}
