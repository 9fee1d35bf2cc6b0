/*
 * Protocol Buffers message carrying one required double, bg_reading, as field 1, encoded and
 * decoded with the javame protobuf library. Instances come only from Builder.build(), which throws
 * UninitializedMessageException unless setBg_reading was called, so every instance holds a
 * reading. Each parse entry point wraps its input in an InputReader and hands it to parseFields.
 * parseFields walks the fields into a fresh Builder and then builds, so input lacking field 1
 * fails in the same way.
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

public final class BgData extends AbstractOutputWriter {

    private static class fieldNumbers {
        static final int Bg_reading = 1;
    }

    public static class Builder {

        /**
         * A separate flag records that setBg_reading ran, because 0.0 is a valid reading and
         * cannot mark absence.
         */
        private boolean hasBg_reading;
        private double bg_reading;

        private Builder() {
            hasBg_reading = false;
        }

        public Builder setBg_reading(final double bg_reading) {
            this.bg_reading = bg_reading;
            this.hasBg_reading = true;
            return this;
        }

        public BgData build() {
            return new BgData(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final double bg_reading;

    private BgData(final Builder builder) {
        if (!builder.hasBg_reading) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " bg_reading:" + builder.hasBg_reading);
        }
        this.bg_reading = builder.bg_reading;
    }

    public double getBg_reading() {
        return bg_reading;
    }

    /**
     * Produces, for a reading of 5.5, the class name followed by "(bg_reading = 5.5   )".
     */
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        retValue += "bg_reading = " + bg_reading + "   ";
        retValue += ")";
        return retValue;
    }

    /**
     * The field is required, so its tag and double value are always counted. This count must match
     * what writeFields emits.
     */
    public int computeSize() {
        return ComputeSizeUtil.computeDoubleSize(fieldNumbers.Bg_reading, bg_reading);
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        outputWriter.writeDouble(fieldNumbers.Bg_reading, bg_reading);
    }

    static BgData parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = BgData.newBuilder();
        // Reads tags until the reader reports a field number of zero or less. An unknown number
        // has its content read past so the next tag lines up. A repeated field 1 overwrites the
        // earlier value.
        for (; fieldNumber > 0; fieldNumber = getNextFieldNumber(inputReader)) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
            case fieldNumbers.Bg_reading:
                builder.setBg_reading(inputReader.readDouble(fieldNumber));
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Shared by every parse this class starts; setUnknownTagHandler swaps it only for readers
     * created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        BgData.unknownTagHandler = unknownTagHandler;
    }

    public static BgData parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static BgData parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static BgData parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // The length prefix limits reading to this one message, leaving any bytes after it in the
        // stream for the next call.
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
