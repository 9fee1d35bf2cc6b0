/*
 * Immutable protocol-buffer message with six optional fields, whose values come only from the
 * nested Builder: setters record each value with a presence flag, and build copies both into final
 * fields. For output, computeSize sums and writeFields writes only the fields flagged present, in
 * ascending field-number order. For input, the parseFrom variants wrap bytes or a stream in an
 * InputReader, and parseFields reads tags until none remain, routing known numbers through
 * populateBuilderWithField into a fresh builder and skipping the rest. All parses share the static
 * unknownTagHandler.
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

public final class ActivityData extends AbstractOutputWriter {

    /**
     * These numbers are the wire tags used by both the encoder and the decoder, so changing one
     * makes data encoded by the other side land in the wrong field or be skipped.
     */
    private static class fieldNumbers {
        static final int Total_steps = 1;
        static final int Total_distance = 2;
        static final int Total_energy = 3;
        static final int Time_covered_sofar = 4;
        static final int Annotation_txt = 5;
        static final int Starting_time = 6;
    }

    public static class Builder {

        /**
         * Each value carries a has-flag because a zero or null value cannot mark absence; only
         * flagged fields are sized, written or printed.
         */
        private boolean hasTotal_steps;
        private int total_steps;
        private boolean hasTotal_distance;
        private int total_distance;
        private boolean hasTotal_energy;
        private int total_energy;
        private boolean hasTime_covered_sofar;
        private int time_covered_sofar;
        private boolean hasAnnotation_txt;
        private String annotation_txt;
        private boolean hasStarting_time;
        private long starting_time;

        /**
         * With every flag false, an unset builder yields a message whose computeSize is 0 and
         * whose writeFields emits nothing.
         */
        private Builder() {
            hasTotal_steps = false;
            hasTotal_distance = false;
            hasTotal_energy = false;
            hasTime_covered_sofar = false;
            hasAnnotation_txt = false;
            hasStarting_time = false;
        }

        /**
         * Setters raise the flag for any value, so setTotal_steps(0) still puts field 1 on the
         * wire; a second call overwrites the first value.
         */
        public Builder setTotal_steps(final int total_steps) {
            this.total_steps = total_steps;
            this.hasTotal_steps = true;
            return this;
        }

        public Builder setTotal_distance(final int total_distance) {
            this.total_distance = total_distance;
            this.hasTotal_distance = true;
            return this;
        }

        public Builder setTotal_energy(final int total_energy) {
            this.total_energy = total_energy;
            this.hasTotal_energy = true;
            return this;
        }

        public Builder setTime_covered_sofar(final int time_covered_sofar) {
            this.time_covered_sofar = time_covered_sofar;
            this.hasTime_covered_sofar = true;
            return this;
        }

        public Builder setAnnotation_txt(final String annotation_txt) {
            this.annotation_txt = annotation_txt;
            this.hasAnnotation_txt = true;
            return this;
        }

        public Builder setStarting_time(final long starting_time) {
            this.starting_time = starting_time;
            this.hasStarting_time = true;
            return this;
        }

        /**
         * Each call makes a new message from the builder's current values, so later setter calls
         * do not change messages already built.
         */
        public ActivityData build() {
            return new ActivityData(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final boolean hasTotal_steps;
    private final int total_steps;
    private final boolean hasTotal_distance;
    private final int total_distance;
    private final boolean hasTotal_energy;
    private final int total_energy;
    private final boolean hasTime_covered_sofar;
    private final int time_covered_sofar;
    private final boolean hasAnnotation_txt;
    private final String annotation_txt;
    private final boolean hasStarting_time;
    private final long starting_time;

    private ActivityData(final Builder builder) {
        this.total_steps = builder.total_steps;
        this.hasTotal_steps = builder.hasTotal_steps;
        this.total_distance = builder.total_distance;
        this.hasTotal_distance = builder.hasTotal_distance;
        this.total_energy = builder.total_energy;
        this.hasTotal_energy = builder.hasTotal_energy;
        this.time_covered_sofar = builder.time_covered_sofar;
        this.hasTime_covered_sofar = builder.hasTime_covered_sofar;
        this.annotation_txt = builder.annotation_txt;
        this.hasAnnotation_txt = builder.hasAnnotation_txt;
        this.starting_time = builder.starting_time;
        this.hasStarting_time = builder.hasStarting_time;
    }

    /**
     * Getters return 0, 0L or null for absent fields, which looks the same as a stored zero; check
     * the matching has method to tell them apart.
     */
    public int getTotal_steps() {
        return total_steps;
    }

    public boolean hasTotal_steps() {
        return hasTotal_steps;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public boolean hasTotal_distance() {
        return hasTotal_distance;
    }

    public int getTotal_energy() {
        return total_energy;
    }

    public boolean hasTotal_energy() {
        return hasTotal_energy;
    }

    public int getTime_covered_sofar() {
        return time_covered_sofar;
    }

    public boolean hasTime_covered_sofar() {
        return hasTime_covered_sofar;
    }

    public String getAnnotation_txt() {
        return annotation_txt;
    }

    public boolean hasAnnotation_txt() {
        return hasAnnotation_txt;
    }

    public long getStarting_time() {
        return starting_time;
    }

    public boolean hasStarting_time() {
        return hasStarting_time;
    }

    /**
     * Only present fields appear, each followed by three spaces; with only total_steps set to 5
     * the result is the class name followed by "(total_steps = 5   )".
     */
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasTotal_steps) {
            retValue += "total_steps = " + total_steps + "   ";
        }
        if (hasTotal_distance) {
            retValue += "total_distance = " + total_distance + "   ";
        }
        if (hasTotal_energy) {
            retValue += "total_energy = " + total_energy + "   ";
        }
        if (hasTime_covered_sofar) {
            retValue += "time_covered_sofar = " + time_covered_sofar + "   ";
        }
        if (hasAnnotation_txt) {
            retValue += "annotation_txt = " + annotation_txt + "   ";
        }
        if (hasStarting_time) {
            retValue += "starting_time = " + starting_time + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * Each present field adds its tag size plus its encoded value size; for total_steps = 5 that
     * is one tag byte for field 1 and one varint byte, giving 2. The sum has to match what
     * writeFields emits for the same flags.
     */
    public int computeSize() {
        int retValue = 0;
        if (hasTotal_steps) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Total_steps, total_steps);
        }
        if (hasTotal_distance) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Total_distance, total_distance);
        }
        if (hasTotal_energy) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Total_energy, total_energy);
        }
        if (hasTime_covered_sofar) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Time_covered_sofar, time_covered_sofar);
        }
        if (hasAnnotation_txt) {
            retValue += ComputeSizeUtil.computeStringSize(fieldNumbers.Annotation_txt, annotation_txt);
        }
        if (hasStarting_time) {
            retValue += ComputeSizeUtil.computeLongSize(fieldNumbers.Starting_time, starting_time);
        }
        retValue += computeNestedMessageSize();
        return retValue;
    }

    /**
     * The message has no nested message fields, so this always contributes 0.
     */
    private int computeNestedMessageSize() {
        int retValue = 0;
        return retValue;
    }

    /**
     * Fields are written only when flagged, in ascending number order; an absent field leaves no
     * bytes at all.
     */
    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasTotal_steps) {
            outputWriter.writeInt(fieldNumbers.Total_steps, total_steps);
        }
        if (hasTotal_distance) {
            outputWriter.writeInt(fieldNumbers.Total_distance, total_distance);
        }
        if (hasTotal_energy) {
            outputWriter.writeInt(fieldNumbers.Total_energy, total_energy);
        }
        if (hasTime_covered_sofar) {
            outputWriter.writeInt(fieldNumbers.Time_covered_sofar, time_covered_sofar);
        }
        if (hasAnnotation_txt) {
            outputWriter.writeString(fieldNumbers.Annotation_txt, annotation_txt);
        }
        if (hasStarting_time) {
            outputWriter.writeLong(fieldNumbers.Starting_time, starting_time);
        }
    }

    /**
     * The loop ends once getNextFieldNumber returns 0 or less. An unrecognized number makes
     * getPreviousTagDataTypeAndReadContent consume that field's content so the next tag lines up,
     * and a repeated field number keeps its last value because the setter overwrites.
     */
    static ActivityData parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = ActivityData.newBuilder();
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

    /**
     * Returns false for numbers outside the six known ones, so parseFields skips them instead of
     * failing.
     */
    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
            case fieldNumbers.Total_steps:
                builder.setTotal_steps(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Total_distance:
                builder.setTotal_distance(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Total_energy:
                builder.setTotal_energy(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Time_covered_sofar:
                builder.setTime_covered_sofar(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Annotation_txt:
                builder.setAnnotation_txt(inputReader.readString(fieldNumber));
                break;
            case fieldNumbers.Starting_time:
                builder.setStarting_time(inputReader.readLong(fieldNumber));
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Static, so one handler serves every parse of this type; setUnknownTagHandler replaces it for
     * all later parses, not just one call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ActivityData.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Reads to the end of the array, so bytes holding two concatenated messages merge into one
     * result, with later values winning.
     */
    public static ActivityData parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static ActivityData parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * The length prefix is read first and the reader is limited to that many bytes, so a following
     * message on the same stream is left for the next call.
     */
    public static ActivityData parseDelimitedFrom(final InputStream inputStream) throws IOException {
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
