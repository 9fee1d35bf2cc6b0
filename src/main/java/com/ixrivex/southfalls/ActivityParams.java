/*
 * Immutable protocol-buffer message carrying three optional integer fields, built only through its
 * nested Builder, which pairs each value with a presence flag. computeSize and writeFields cover
 * only flagged fields, in field-number order. parseFields reads tags until none remain, fills a
 * new builder through populateBuilderWithField and skips numbers it does not know. Every parse
 * uses the shared static unknownTagHandler.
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

public final class ActivityParams extends AbstractOutputWriter {

    /**
     * Numbers 3 to 9 are unused, so a peer sending them has those fields skipped while parsing;
     * these values must match the peer's schema.
     */
    private static class fieldNumbers {
        static final int Act_usr_weight = 1;
        static final int Act_usr_height = 2;
        static final int Act_duration = 10;
    }

    public static class Builder {

        /**
         * Presence flags exist because an int of 0 cannot signal that a field was never set.
         */
        private boolean hasAct_usr_weight;
        private int act_usr_weight;
        private boolean hasAct_usr_height;
        private int act_usr_height;
        private boolean hasAct_duration;
        private int act_duration;

        /**
         * A builder left untouched yields a message that encodes to zero bytes.
         */
        private Builder() {
            hasAct_usr_weight = false;
            hasAct_usr_height = false;
            hasAct_duration = false;
        }

        /**
         * Setting 0 still marks the field present, so it is written; repeated calls keep the last
         * value.
         */
        public Builder setAct_usr_weight(final int act_usr_weight) {
            this.act_usr_weight = act_usr_weight;
            this.hasAct_usr_weight = true;
            return this;
        }

        public Builder setAct_usr_height(final int act_usr_height) {
            this.act_usr_height = act_usr_height;
            this.hasAct_usr_height = true;
            return this;
        }

        public Builder setAct_duration(final int act_duration) {
            this.act_duration = act_duration;
            this.hasAct_duration = true;
            return this;
        }

        /**
         * Each call snapshots the current builder values into a new immutable message.
         */
        public ActivityParams build() {
            return new ActivityParams(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final boolean hasAct_usr_weight;
    private final int act_usr_weight;
    private final boolean hasAct_usr_height;
    private final int act_usr_height;
    private final boolean hasAct_duration;
    private final int act_duration;

    private ActivityParams(final Builder builder) {
        this.act_usr_weight = builder.act_usr_weight;
        this.hasAct_usr_weight = builder.hasAct_usr_weight;
        this.act_usr_height = builder.act_usr_height;
        this.hasAct_usr_height = builder.hasAct_usr_height;
        this.act_duration = builder.act_duration;
        this.hasAct_duration = builder.hasAct_duration;
    }

    /**
     * Absent fields read as 0 here and in the other getters; only the has methods tell a stored 0
     * from a missing field.
     */
    public int getAct_usr_weight() {
        return act_usr_weight;
    }

    public boolean hasAct_usr_weight() {
        return hasAct_usr_weight;
    }

    public int getAct_usr_height() {
        return act_usr_height;
    }

    public boolean hasAct_usr_height() {
        return hasAct_usr_height;
    }

    public int getAct_duration() {
        return act_duration;
    }

    public boolean hasAct_duration() {
        return hasAct_duration;
    }

    /**
     * Absent fields are left out; with only act_usr_weight = 70 the text is the class name
     * followed by "(act_usr_weight = 70   )".
     */
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasAct_usr_weight) {
            retValue += "act_usr_weight = " + act_usr_weight + "   ";
        }
        if (hasAct_usr_height) {
            retValue += "act_usr_height = " + act_usr_height + "   ";
        }
        if (hasAct_duration) {
            retValue += "act_duration = " + act_duration + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * For act_duration = 300, the tag for field 10 takes one byte and 300 needs two varint bytes,
     * so that field adds 3; the total must agree with what writeFields writes.
     */
    public int computeSize() {
        int retValue = 0;
        if (hasAct_usr_weight) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Act_usr_weight, act_usr_weight);
        }
        if (hasAct_usr_height) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Act_usr_height, act_usr_height);
        }
        if (hasAct_duration) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Act_duration, act_duration);
        }
        retValue += computeNestedMessageSize();
        return retValue;
    }

    /**
     * No nested message fields exist, so this is always 0.
     */
    private int computeNestedMessageSize() {
        int retValue = 0;
        return retValue;
    }

    /**
     * Writes weight, height, then duration, each only if flagged.
     */
    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasAct_usr_weight) {
            outputWriter.writeInt(fieldNumbers.Act_usr_weight, act_usr_weight);
        }
        if (hasAct_usr_height) {
            outputWriter.writeInt(fieldNumbers.Act_usr_height, act_usr_height);
        }
        if (hasAct_duration) {
            outputWriter.writeInt(fieldNumbers.Act_duration, act_duration);
        }
    }

    /**
     * Reading stops once getNextFieldNumber returns 0 or less; unknown numbers have their content
     * consumed so the following tag is read correctly, and a field seen twice keeps its last
     * value.
     */
    static ActivityParams parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = ActivityParams.newBuilder();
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
     * Returns false for any number other than 1, 2 or 10, telling parseFields to skip that field.
     */
    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
            case fieldNumbers.Act_usr_weight:
                builder.setAct_usr_weight(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Act_usr_height:
                builder.setAct_usr_height(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Act_duration:
                builder.setAct_duration(inputReader.readInt(fieldNumber));
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Shared by every parse of this type; replacing it changes all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ActivityParams.unknownTagHandler = unknownTagHandler;
    }

    public static ActivityParams parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static ActivityParams parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then reads no more than that many bytes, leaving the rest of the
     * stream for later messages.
     */
    public static ActivityParams parseDelimitedFrom(final InputStream inputStream) throws IOException {
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
