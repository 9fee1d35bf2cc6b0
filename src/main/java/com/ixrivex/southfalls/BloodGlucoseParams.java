/*
 * Protocol Buffers message with one optional int, bg_control_solution, as field 1, encoded and
 * decoded with the javame protobuf library. Absence is kept: the has flag travels from the Builder
 * into the message. toString, computeSize and writeFields each skip the field when it is unset.
 * Parsing fills a Builder field by field in parseFields, and build() has no required check, so
 * empty input yields a valid message with the field unset.
 */
package com.ixrivex.southfalls;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class BloodGlucoseParams extends AbstractOutputWriter {

    private static class fieldNumbers {
        static final int Bg_control_solution = 1;
    }

    public static class Builder {

        /**
         * Set only by setBg_control_solution, and once set a value of 0 still counts as present.
         */
        private boolean hasBg_control_solution;
        private int bg_control_solution;

        private Builder() {
            hasBg_control_solution = false;
        }

        public Builder setBg_control_solution(final int bg_control_solution) {
            this.bg_control_solution = bg_control_solution;
            this.hasBg_control_solution = true;
            return this;
        }

        public BloodGlucoseParams build() {
            return new BloodGlucoseParams(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final boolean hasBg_control_solution;
    private final int bg_control_solution;

    private BloodGlucoseParams(final Builder builder) {
        this.bg_control_solution = builder.bg_control_solution;
        this.hasBg_control_solution = builder.hasBg_control_solution;
    }

    /**
     * Returns 0 when the field was never set, so check hasBg_control_solution first to tell
     * absence from a real 0.
     */
    public int getBg_control_solution() {
        return bg_control_solution;
    }

    public boolean hasBg_control_solution() {
        return hasBg_control_solution;
    }

    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasBg_control_solution) {
            retValue += "bg_control_solution = " + bg_control_solution + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * An unset field adds nothing, so a message without it has size 0 and writeFields emits no
     * bytes, matching this count.
     */
    public int computeSize() {
        int retValue = 0;
        if (hasBg_control_solution) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Bg_control_solution, bg_control_solution);
        }
        return retValue;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasBg_control_solution) {
            outputWriter.writeInt(fieldNumbers.Bg_control_solution, bg_control_solution);
        }
    }

    static BloodGlucoseParams parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = BloodGlucoseParams.newBuilder();
        // The loop stops at a field number of zero or less. Unknown fields are read past, and a
        // second field 1 replaces the first.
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
            case fieldNumbers.Bg_control_solution:
                builder.setBg_control_solution(inputReader.readInt(fieldNumber));
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Used by each InputReader the parse methods here create; setUnknownTagHandler swaps it for
     * readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        BloodGlucoseParams.unknownTagHandler = unknownTagHandler;
    }

    public static BloodGlucoseParams parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static BloodGlucoseParams parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first, then reads only that many bytes, leaving anything after the
     * message in the stream.
     */
    public static BloodGlucoseParams parseDelimitedFrom(final InputStream inputStream) throws IOException {
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
