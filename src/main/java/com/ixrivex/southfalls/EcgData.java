/*
 * Protocol Buffers message with two optional ints, measurement_id and duration, and a repeated
 * nested list mul_lead of EcgMultipleLead, encoded and decoded with the javame protobuf library.
 * No field is required: the constructor has no check, so an empty input parses to a message with
 * nothing set. The ints keep has flags and are skipped when unset. The list goes through the
 * library's list helpers even when empty. populateBuilderWithField decodes each nested element
 * with EcgMultipleLead's field handler and appends it, so elements keep their arrival order.
 */
package com.ixrivex.southfalls;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class EcgData extends AbstractOutputWriter {

    private static class fieldNumbers {
        static final int Measurement_id = 1;
        static final int Duration = 2;
        static final int Mul_lead = 10;
    }

    public static class Builder {

        /**
         * Presence flags keep an explicit 0 for measurement_id or duration distinct from an absent
         * field.
         */
        private boolean hasMeasurement_id;
        private int measurement_id;
        private boolean hasDuration;
        private int duration;
        private boolean hasMul_lead;
        /**
         * Starts as an empty Vector, so a message built without leads returns an empty list unless
         * setMul_lead replaced it.
         */
        private Vector mul_lead = new Vector();

        private Builder() {
            hasMeasurement_id = false;
            hasDuration = false;
            hasMul_lead = false;
        }

        public Builder setMeasurement_id(final int measurement_id) {
            this.measurement_id = measurement_id;
            this.hasMeasurement_id = true;
            return this;
        }

        public Builder setDuration(final int duration) {
            this.duration = duration;
            this.hasDuration = true;
            return this;
        }

        /**
         * Replaces the whole list with the given Vector itself, and later addElementMul_lead calls
         * append to that same object.
         */
        public Builder setMul_lead(final Vector mul_lead) {
            this.mul_lead = mul_lead;
            this.hasMul_lead = true;
            return this;
        }

        /**
         * Appends to the current Vector; parsing calls this once per decoded element.
         */
        public Builder addElementMul_lead(final EcgMultipleLead element) {
            this.mul_lead.addElement(element);
            this.hasMul_lead = true;
            return this;
        }

        public EcgData build() {
            return new EcgData(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final boolean hasMeasurement_id;
    private final int measurement_id;
    private final boolean hasDuration;
    private final int duration;
    private final Vector mul_lead;

    private EcgData(final Builder builder) {
        this.measurement_id = builder.measurement_id;
        this.hasMeasurement_id = builder.hasMeasurement_id;
        this.duration = builder.duration;
        this.hasDuration = builder.hasDuration;
        // Stores the builder's Vector object itself, not a copy, so the message and the builder
        // share one list.
        this.mul_lead = builder.mul_lead;
    }

    public int getMeasurement_id() {
        return measurement_id;
    }

    public boolean hasMeasurement_id() {
        return hasMeasurement_id;
    }

    public int getDuration() {
        return duration;
    }

    public boolean hasDuration() {
        return hasDuration;
    }

    /** The EcgMultipleLead elements, in the order received. */
    public Vector getMul_lead() {
        return mul_lead;
    }

    /**
     * mul_lead is printed unconditionally in the Vector's own string form, for example "[]" when
     * empty.
     */
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasMeasurement_id) {
            retValue += "measurement_id = " + measurement_id + "   ";
        }
        if (hasDuration) {
            retValue += "duration = " + duration + "   ";
        }
        retValue += "mul_lead = " + mul_lead + "   ";
        retValue += ")";
        return retValue;
    }

    public int computeSize() {
        int retValue = 0;
        if (hasMeasurement_id) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Measurement_id, measurement_id);
        }
        if (hasDuration) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Duration, duration);
        }
        retValue += computeNestedMessageSize();
        return retValue;
    }

    private int computeNestedMessageSize() {
        // The constant 9 must be the same one writeList receives in writeFields, so the counted
        // size matches the written bytes.
        return ComputeSizeUtil.computeListSize(fieldNumbers.Mul_lead, 9, mul_lead);
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasMeasurement_id) {
            outputWriter.writeInt(fieldNumbers.Measurement_id, measurement_id);
        }
        if (hasDuration) {
            outputWriter.writeInt(fieldNumbers.Duration, duration);
        }
        // Written after the two ints, keeping ascending field order; an empty list goes to
        // writeList like any other.
        outputWriter.writeList(fieldNumbers.Mul_lead, 9, mul_lead);
    }

    static EcgData parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = EcgData.newBuilder();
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
            case fieldNumbers.Measurement_id:
                builder.setMeasurement_id(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Duration:
                builder.setDuration(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Mul_lead:
                // Each Vector element holds the raw bytes of one lead, decoded with a fresh
                // InputReader and Builder and then appended. For example, three occurrences give
                // three list entries in arrival order.
                Vector vcMul_lead = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < vcMul_lead.size(); i++) {
                    byte[] eachBinData = (byte[]) vcMul_lead.elementAt(i);
                    EcgMultipleLead.Builder builderMul_lead = EcgMultipleLead.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolMul_lead = true;
                    // A field number of zero or less ends the element, and fields EcgMultipleLead
                    // does not recognize are read past.
                    while (boolMul_lead) {
                        int nestedFieldMul_lead = getNextFieldNumber(innerInputReader);
                        boolMul_lead = nestedFieldMul_lead > 0;
                        if (boolMul_lead && !EcgMultipleLead.populateBuilderWithField(innerInputReader, builderMul_lead, nestedFieldMul_lead))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.addElementMul_lead(builderMul_lead.build());
                }
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Used by the top-level reader and by each nested reader created for list elements.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        EcgData.unknownTagHandler = unknownTagHandler;
    }

    public static EcgData parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static EcgData parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static EcgData parseDelimitedFrom(final InputStream inputStream) throws IOException {
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
