/*
 * Protocol Buffers message pairing a required int config_type (field 1) with an optional nested
 * MeasurementConfig (field 10), encoded and decoded with the javame protobuf library.
 * Builder.build() throws UninitializedMessageException when config_type was never set, whether the
 * builder was filled by hand or by parsing. Writing emits the type, then, if present, a length
 * header for the nested message followed by its fields; computeSize adds the same pieces so the
 * header agrees. parseFields walks the outer fields, and populateBuilderWithField decodes each
 * nested occurrence through MeasurementConfig's own field handler.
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

public final class ConfigMessage extends AbstractOutputWriter {

    private static class fieldNumbers {
        static final int Config_type = 1;
        static final int Measurement_config = 10;
    }

    /**
     * Values allowed for config_type. getStringValue maps the literal 1 to "Measurement" and any
     * other code to an empty string.
     */
    public static class ConfigType {
        public static int Measurement = 1;

        public static String getStringValue(int enumValue) {
            String retValue;

            switch (enumValue) {
                case 1:
                    retValue = "Measurement";
                    break;

                default:
                    retValue = "";
            }

            return retValue;
        }
    }

    public static class Builder {

        /**
         * Presence is marked by a has flag rather than by the value, so 0 stays a valid
         * config_type and build() can still detect a missing one.
         */
        private boolean hasConfig_type;
        private int config_type;
        private boolean hasMeasurement_config;
        private MeasurementConfig measurement_config;

        private Builder() {
            hasConfig_type = false;
            hasMeasurement_config = false;
        }

        public Builder setConfig_type(final int config_type) {
            this.config_type = config_type;
            this.hasConfig_type = true;
            return this;
        }

        public Builder setMeasurement_config(final MeasurementConfig measurement_config) {
            this.measurement_config = measurement_config;
            this.hasMeasurement_config = true;
            return this;
        }

        public ConfigMessage build() {
            return new ConfigMessage(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Kept without a has flag because build() has already rejected any builder that never set it.
     */
    private final int config_type;
    private final boolean hasMeasurement_config;
    private final MeasurementConfig measurement_config;

    private ConfigMessage(final Builder builder) {
        if (!builder.hasConfig_type) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " config_type:" + builder.hasConfig_type);
        }
        this.config_type = builder.config_type;
        this.measurement_config = builder.measurement_config;
        this.hasMeasurement_config = builder.hasMeasurement_config;
    }

    public int getConfig_type() {
        return config_type;
    }

    public MeasurementConfig getMeasurement_config() {
        return measurement_config;
    }

    public boolean hasMeasurement_config() {
        return hasMeasurement_config;
    }

    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        retValue += "config_type = " + config_type + "   ";
        if (hasMeasurement_config) {
            retValue += "measurement_config = " + measurement_config + "   ";
        }
        retValue += ")";
        return retValue;
    }

    public int computeSize() {
        int retValue = 0;
        retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Config_type, config_type);
        retValue += computeNestedMessageSize();
        return retValue;
    }

    /**
     * Counts field 10 as its tag, its length prefix and the inner bytes reported by
     * measurement_config.computeSize(). This must agree with the header writeFields writes.
     */
    private int computeNestedMessageSize() {
        int retValue = 0;
        if (hasMeasurement_config) {
            retValue += ComputeSizeUtil.computeMessageSize(fieldNumbers.Measurement_config, measurement_config.computeSize());
        }
        return retValue;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        outputWriter.writeInt(fieldNumbers.Config_type, config_type);
        if (hasMeasurement_config) {
            // The header carries the inner size, so the inner fields must follow it directly and
            // total exactly computeSize() bytes.
            outputWriter.writeMessage(fieldNumbers.Measurement_config, measurement_config.computeSize());
            measurement_config.writeFields(outputWriter);
        }
    }

    static ConfigMessage parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = ConfigMessage.newBuilder();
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
            case fieldNumbers.Config_type:
                builder.setConfig_type(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Measurement_config:
                // Each element holds the raw bytes of one occurrence of field 10, and each gets
                // its own InputReader and Builder. Because setMeasurement_config overwrites, the
                // last occurrence is the one kept.
                Vector vcMeasurement_config = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < vcMeasurement_config.size(); i++) {
                    byte[] eachBinData = (byte[]) vcMeasurement_config.elementAt(i);
                    MeasurementConfig.Builder builderMeasurement_config = MeasurementConfig.newBuilder();
                    // The nested reader uses this class's unknownTagHandler, not one set on
                    // MeasurementConfig.
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolMeasurement_config = true;
                    // Same end rule as parseFields: a field number of zero or less ends the inner
                    // bytes. Fields MeasurementConfig does not recognize are read past.
                    while (boolMeasurement_config) {
                        int nestedFieldMeasurement_config = getNextFieldNumber(innerInputReader);
                        boolMeasurement_config = nestedFieldMeasurement_config > 0;
                        if (boolMeasurement_config && !MeasurementConfig.populateBuilderWithField(innerInputReader, builderMeasurement_config, nestedFieldMeasurement_config))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setMeasurement_config(builderMeasurement_config.build());
                }
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Shared by the outer reader from the parse methods and by every nested reader above;
     * setUnknownTagHandler swaps it for readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ConfigMessage.unknownTagHandler = unknownTagHandler;
    }

    public static ConfigMessage parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static ConfigMessage parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads only the prefixed length, leaving later bytes in the stream.
     */
    public static ConfigMessage parseDelimitedFrom(final InputStream inputStream) throws IOException {
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
