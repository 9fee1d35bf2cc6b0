/*
 * Defines an immutable message with a required long ecg_timestamp (field 1) and an optional int
 * measurement_id (field 2), created through its Builder. The private constructor refuses a builder
 * without a timestamp, so both manual building and parsing fail with UninitializedMessageException
 * when it is absent. Parsing reads field numbers from an InputReader carrying the class-wide
 * unknownTagHandler and fills a fresh Builder. It builds once the reader returns a field number of
 * zero or less. computeSize and writeFields always include the timestamp and include
 * measurement_id only when it was set.
 */
package com.ixrivex.southfalls;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class EcgMeasurementList extends AbstractOutputWriter {

    /**
     * Each setter marks its field as present. build hands the whole builder to the constructor,
     * which checks the required timestamp.
     */
    public static class Builder {

        private long ecg_timestamp;
        private boolean hasEcg_timestamp = false;
        private int measurement_id;
        private boolean hasMeasurement_id = false;

        private Builder() {
        }

        public Builder setEcg_timestamp(long ecg_timestamp) {
            this.ecg_timestamp = ecg_timestamp;
            hasEcg_timestamp = true;
            return this;
        }

        public Builder setMeasurement_id(int measurement_id) {
            this.measurement_id = measurement_id;
            hasMeasurement_id = true;
            return this;
        }

        public com.ixrivex.southfalls.EcgMeasurementList build() {
            return new com.ixrivex.southfalls.EcgMeasurementList(this);
        }
    }

    private static final int fieldNumberEcg_timestamp = 1;
    private static final int fieldNumberMeasurement_id = 2;
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * No presence flag is kept for the timestamp, since construction fails without it; every built
     * message has one.
     */
    private final long ecg_timestamp;
    private final int measurement_id;
    private final boolean hasMeasurement_id;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Example: newBuilder().setMeasurement_id(3).build() throws with "ecg_timestamp:false", while
     * newBuilder().setEcg_timestamp(0).build() succeeds, because only the flag is checked, not the
     * value.
     */
    private EcgMeasurementList(final Builder builder) {
        if (!builder.hasEcg_timestamp) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message),  ecg_timestamp:" + builder.hasEcg_timestamp);
        }
        ecg_timestamp = builder.ecg_timestamp;
        measurement_id = builder.measurement_id;
        hasMeasurement_id = builder.hasMeasurement_id;
    }

    public long getEcg_timestamp() {
        return ecg_timestamp;
    }

    public int getMeasurement_id() {
        return measurement_id;
    }

    public boolean hasMeasurement_id() {
        return hasMeasurement_id;
    }

    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        retValue += "ecg_timestamp = " + ecg_timestamp + "   ";

        if (hasMeasurement_id) {
            retValue += "measurement_id = " + measurement_id + "   ";
        }

        retValue += ")";
        return retValue;
    }

    /**
     * Must match writeFields field for field: the timestamp always counts and measurement_id only
     * when present. The nested part is 0 since no field holds a message.
     */
    public int computeSize() {
        int totalSize = 0;
        totalSize += ComputeSizeUtil.computeLongSize(fieldNumberEcg_timestamp, ecg_timestamp);
        if (hasMeasurement_id) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberMeasurement_id, measurement_id);
        }

        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        return 0;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeLong(fieldNumberEcg_timestamp, ecg_timestamp);
        if (hasMeasurement_id) {
            outputWriter.writeInt(fieldNumberMeasurement_id, measurement_id);
        }

    }

    /**
     * Input lacking field 1 makes builder.build() throw, so a parse can fail after all bytes were
     * read. Repeated fields overwrite, so the last occurrence wins, and unknown field numbers are
     * handed back to the reader.
     */
    static com.ixrivex.southfalls.EcgMeasurementList parseFields(InputReader inputReader) throws IOException {
        int tag = getNextFieldNumber(inputReader);
        com.ixrivex.southfalls.EcgMeasurementList.Builder builder = com.ixrivex.southfalls.EcgMeasurementList.newBuilder();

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

    /**
     * Returns true only for field numbers 1 and 2; field 1 is read as a long and field 2 as an
     * int.
     */
    static boolean populateBuilderWithField(InputReader inputReader, 
                                            com.ixrivex.southfalls.EcgMeasurementList.Builder builder, 
                                            int tag) throws IOException {
        boolean fieldFound = true;
        switch (tag) {
        case fieldNumberEcg_timestamp:
            builder.setEcg_timestamp(inputReader.readLong(tag));
            break;
        case fieldNumberMeasurement_id:
            builder.setMeasurement_id(inputReader.readInt(tag));
            break;
        default:
            fieldFound = false;
            break;
        }
        return fieldFound;
    }

    /**
     * Replaces the handler for all later parses of this class, since each parse builds its reader
     * from this static field at call time.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        com.ixrivex.southfalls.EcgMeasurementList.unknownTagHandler = unknownTagHandler;
    }

    public static com.ixrivex.southfalls.EcgMeasurementList parseFrom(byte[] buffer) throws IOException {
        return parseFields(new InputReader(buffer, unknownTagHandler));
    }

    public static com.ixrivex.southfalls.EcgMeasurementList parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Caps reading at the size given by the length prefix, so the stream is left just past this
     * message.
     */
    public static com.ixrivex.southfalls.EcgMeasurementList parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream limitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(limitedInputStream, unknownTagHandler));
    }
}
