/*
 * Protocol Buffers message describing a measurement command, encoded and decoded with the javame
 * protobuf library. It holds a required int measurement_type (field 1), an int measurement_action
 * (field 2), optional ints type and duration (fields 3 and 4), and optional nested ActivityParams
 * and BloodGlucoseParams (fields 10 and 11). Builder.build() throws UninitializedMessageException
 * when measurement_type was never set. Only fields 3, 4, 10 and 11 carry has flags; toString,
 * computeSize and writeFields skip those when unset and emit fields 1 and 2 unconditionally.
 * parseFields hands each field to populateBuilderWithField, which decodes the nested messages with
 * their own classes' field handlers.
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

public final class Measure extends AbstractOutputWriter {

    /**
     * Wire numbers for each field: scalars take 1 to 4, and the nested messages sit at 10 and 11.
     */
    private static class fieldNumbers {
        static final int Measurement_type = 1;
        static final int Measurement_action = 2;
        static final int Type = 3;
        static final int Duration = 4;
        static final int Act_params = 10;
        static final int Bg_params = 11;
    }

    /**
     * Codes for measurement_action. getStringValue matches the literals 1 to 3, so a new action
     * needs both a field and a case, and any other code gives an empty string.
     */
    public static class MeasurementAction {
        public static int START = 1;
        public static int STOP = 2;
        public static int CANCEL = 3;

        public static String getStringValue(int enumValue) {
            String retValue;

            switch (enumValue) {
                case 1:
                    retValue = "START";
                    break;
                case 2:
                    retValue = "STOP";
                    break;
                case 3:
                    retValue = "CANCEL";
                    break;

                default:
                    retValue = "";
            }

            return retValue;
        }
    }

    /**
     * Codes for type: only 1, OneTime, is defined, and getStringValue returns an empty string for
     * anything else.
     */
    public static class SensingType {
        public static int OneTime = 1;

        public static String getStringValue(int enumValue) {
            String retValue;

            switch (enumValue) {
                case 1:
                    retValue = "OneTime";
                    break;

                default:
                    retValue = "";
            }

            return retValue;
        }
    }

    public static class Builder {

        /**
         * This flag is what build() checks, so an explicitly set measurement_type of 0 still
         * passes.
         */
        private boolean hasMeasurement_type;
        private int measurement_type;
        // Defaults to START and is always sent: the ECG and glucose starts set no action.
        private int measurement_action = MeasurementAction.START;
        private boolean hasType;
        private int type;
        private boolean hasDuration;
        private int duration;
        private boolean hasAct_params;
        private ActivityParams act_params;
        private boolean hasBg_params;
        private BloodGlucoseParams bg_params;

        private Builder() {
            hasMeasurement_type = false;
            hasType = false;
            hasDuration = false;
            hasAct_params = false;
            hasBg_params = false;
        }

        public Builder setMeasurement_type(final int measurement_type) {
            this.measurement_type = measurement_type;
            this.hasMeasurement_type = true;
            return this;
        }

        /**
         * Parsing also calls this, so an incoming field 2 overrides the default, while bytes
         * without field 2 decode as START.
         */
        public Builder setMeasurement_action(final int measurement_action) {
            this.measurement_action = measurement_action;
            return this;
        }

        public Builder setType(final int type) {
            this.type = type;
            this.hasType = true;
            return this;
        }

        public Builder setDuration(final int duration) {
            this.duration = duration;
            this.hasDuration = true;
            return this;
        }

        public Builder setAct_params(final ActivityParams act_params) {
            this.act_params = act_params;
            this.hasAct_params = true;
            return this;
        }

        /**
         * Marks bg_params present, so computeSize and writeFields will call into the given object;
         * setAct_params follows the same pattern.
         */
        public Builder setBg_params(final BloodGlucoseParams bg_params) {
            this.bg_params = bg_params;
            this.hasBg_params = true;
            return this;
        }

        public Measure build() {
            return new Measure(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The first two fields have no has flags in the message: measurement_type is guaranteed by
     * build(), and measurement_action by its builder default.
     */
    private final int measurement_type;
    private final int measurement_action;
    private final boolean hasType;
    private final int type;
    private final boolean hasDuration;
    private final int duration;
    private final boolean hasAct_params;
    private final ActivityParams act_params;
    private final boolean hasBg_params;
    private final BloodGlucoseParams bg_params;

    private Measure(final Builder builder) {
        // A builder filled only by parsing fails here too, so parsing bytes that lack field 1
        // throws instead of returning.
        if (!builder.hasMeasurement_type) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " measurement_type:" + builder.hasMeasurement_type);
        }
        this.measurement_type = builder.measurement_type;
        this.measurement_action = builder.measurement_action;
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.duration = builder.duration;
        this.hasDuration = builder.hasDuration;
        this.act_params = builder.act_params;
        this.hasAct_params = builder.hasAct_params;
        this.bg_params = builder.bg_params;
        this.hasBg_params = builder.hasBg_params;
    }

    public int getMeasurement_type() {
        return measurement_type;
    }

    public int getMeasurement_action() {
        return measurement_action;
    }

    public int getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public int getDuration() {
        return duration;
    }

    public boolean hasDuration() {
        return hasDuration;
    }

    public ActivityParams getAct_params() {
        return act_params;
    }

    public boolean hasAct_params() {
        return hasAct_params;
    }

    /**
     * Returns null when no bg_params was set, so check hasBg_params first; getAct_params behaves
     * the same way.
     */
    public BloodGlucoseParams getBg_params() {
        return bg_params;
    }

    public boolean hasBg_params() {
        return hasBg_params;
    }

    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        retValue += "measurement_type = " + measurement_type + "   ";
        retValue += "measurement_action = " + measurement_action + "   ";
        if (hasType) {
            retValue += "type = " + type + "   ";
        }
        if (hasDuration) {
            retValue += "duration = " + duration + "   ";
        }
        if (hasAct_params) {
            retValue += "act_params = " + act_params + "   ";
        }
        if (hasBg_params) {
            retValue += "bg_params = " + bg_params + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * Worked example: a message with only measurement_type set counts field 1 and field 2 (at
     * START) and nothing for 3, 4, 10 or 11.
     */
    public int computeSize() {
        int retValue = 0;
        retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Measurement_type, measurement_type);
        retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Measurement_action, measurement_action);
        if (hasType) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Type, type);
        }
        if (hasDuration) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Duration, duration);
        }
        retValue += computeNestedMessageSize();
        return retValue;
    }

    /**
     * Each present nested message counts its tag, its length prefix and its own computeSize().
     * These must match the headers writeFields writes.
     */
    private int computeNestedMessageSize() {
        int retValue = 0;
        if (hasAct_params) {
            retValue += ComputeSizeUtil.computeMessageSize(fieldNumbers.Act_params, act_params.computeSize());
        }
        if (hasBg_params) {
            retValue += ComputeSizeUtil.computeMessageSize(fieldNumbers.Bg_params, bg_params.computeSize());
        }
        return retValue;
    }

    /**
     * Fields go out in ascending number order: 1 and 2, then 3 and 4 when set, then each nested
     * message as a length header followed by its fields. After only setMeasurement_type(2), the
     * output is field 1 = 2 and field 2 = 1.
     */
    public void writeFields(final OutputWriter outputWriter) throws IOException {
        outputWriter.writeInt(fieldNumbers.Measurement_type, measurement_type);
        outputWriter.writeInt(fieldNumbers.Measurement_action, measurement_action);
        if (hasType) {
            outputWriter.writeInt(fieldNumbers.Type, type);
        }
        if (hasDuration) {
            outputWriter.writeInt(fieldNumbers.Duration, duration);
        }
        if (hasAct_params) {
            // The header length comes from computeSize(), so the nested writeFields must emit
            // exactly that many bytes right after it.
            outputWriter.writeMessage(fieldNumbers.Act_params, act_params.computeSize());
            act_params.writeFields(outputWriter);
        }
        if (hasBg_params) {
            outputWriter.writeMessage(fieldNumbers.Bg_params, bg_params.computeSize());
            bg_params.writeFields(outputWriter);
        }
    }

    static Measure parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = Measure.newBuilder();
        // A field number of zero or less ends the message. Unknown fields are read past, and a
        // repeated scalar field keeps its last value.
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
            case fieldNumbers.Measurement_type:
                builder.setMeasurement_type(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Measurement_action:
                builder.setMeasurement_action(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Type:
                builder.setType(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Duration:
                builder.setDuration(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Act_params:
                // Each element holds the raw bytes of one occurrence of field 10, decoded with a
                // fresh reader and ActivityParams builder. setAct_params overwrites, so only the
                // last occurrence survives.
                Vector vcAct_params = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < vcAct_params.size(); i++) {
                    byte[] eachBinData = (byte[]) vcAct_params.elementAt(i);
                    ActivityParams.Builder builderAct_params = ActivityParams.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolAct_params = true;
                    // Inner fields are dispatched to ActivityParams.populateBuilderWithField until
                    // the inner reader gives zero or less; unrecognized ones are read past.
                    while (boolAct_params) {
                        int nestedFieldAct_params = getNextFieldNumber(innerInputReader);
                        boolAct_params = nestedFieldAct_params > 0;
                        if (boolAct_params && !ActivityParams.populateBuilderWithField(innerInputReader, builderAct_params, nestedFieldAct_params))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setAct_params(builderAct_params.build());
                }
                break;
            case fieldNumbers.Bg_params:
                // Same scheme for field 11: each occurrence becomes a new BloodGlucoseParams. Its
                // only field is optional, so empty inner bytes give params with
                // hasBg_control_solution false.
                Vector vcBg_params = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < vcBg_params.size(); i++) {
                    byte[] eachBinData = (byte[]) vcBg_params.elementAt(i);
                    BloodGlucoseParams.Builder builderBg_params = BloodGlucoseParams.newBuilder();
                    // The inner reader uses Measure's unknownTagHandler, not the one set on
                    // BloodGlucoseParams.
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolBg_params = true;
                    while (boolBg_params) {
                        int nestedFieldBg_params = getNextFieldNumber(innerInputReader);
                        boolBg_params = nestedFieldBg_params > 0;
                        if (boolBg_params && !BloodGlucoseParams.populateBuilderWithField(innerInputReader, builderBg_params, nestedFieldBg_params))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setBg_params(builderBg_params.build());
                }
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Shared by the top-level reader and both kinds of nested reader; setUnknownTagHandler swaps
     * it for readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        Measure.unknownTagHandler = unknownTagHandler;
    }

    public static Measure parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static Measure parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix and limits the reader to that many bytes, so a stream holding
     * several delimited Measure messages can be read one call at a time.
     */
    public static Measure parseDelimitedFrom(final InputStream inputStream) throws IOException {
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
