/*
 * Encodes and decodes the top-level message: a required integer type in field 1, plus up to six
 * optional nested messages in fields 2 through 7 (Measure, GetData, ConfigMessage, UserMessage,
 * Response, Test). Builder collects values, and build creates an immutable instance, throwing
 * UninitializedMessageException when the type was never set. computeSize and writeFields serialize
 * the type first, then each present nested message in field-number order. The static entry points
 * run parseFields, which dispatches each field number to populateBuilderWithField; nested bytes
 * are decoded on fresh readers that share the static unknownTagHandler.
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

public final class SFMessaging extends AbstractOutputWriter {

    /**
     * Wire field numbers; they double as case labels in populateBuilderWithField, so they must
     * stay compile-time constants and stay distinct.
     */
    private static final int fieldNumberSf_msg_type = 1;
    private static final int fieldNumberSf_measure_msg = 2;
    private static final int fieldNumberSf_getdata_msg = 3;
    private static final int fieldNumberSf_config_msg = 4;
    private static final int fieldNumberSf_user_msg = 5;
    private static final int fieldNumberSf_response_msg = 6;
    private static final int fieldNumberSf_test_msg = 7;

    /**
     * Static and shared by every parse, outer and nested; setUnknownTagHandler swaps it for
     * readers created afterwards, including the readers for nested message bytes.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Has no presence flag in the built message because the constructor refuses to build without
     * it; a value of 0 still counts as set.
     */
    private final int sf_msg_type;
    private final Measure sf_measure_msg;
    /**
     * Each has-flag is copied from the builder and consulted by toString, computeSize and
     * writeFields instead of testing the paired reference for null.
     */
    private final boolean hasSf_measure_msg;
    private final GetData sf_getdata_msg;
    private final boolean hasSf_getdata_msg;
    private final ConfigMessage sf_config_msg;
    private final boolean hasSf_config_msg;
    private final UserMessage sf_user_msg;
    private final boolean hasSf_user_msg;
    private final Response sf_response_msg;
    private final boolean hasSf_response_msg;
    private final Test sf_test_msg;
    private final boolean hasSf_test_msg;



    /**
     * Returns a fresh builder with every presence flag false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    private SFMessaging(Builder builder) {
        // This is the only required field. parseFields ends in build, so bytes that never carry
        // field 1 raise UninitializedMessageException instead of returning a partial message.
        // Nothing here checks that sf_msg_type agrees with which nested message is present.
        if (builder.hasSf_msg_type == false) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " sf_msg_type:" + builder.hasSf_msg_type);
        }

        this.sf_msg_type = builder.sf_msg_type;
        this.sf_measure_msg = builder.sf_measure_msg;
        this.hasSf_measure_msg = builder.hasSf_measure_msg;
        this.sf_getdata_msg = builder.sf_getdata_msg;
        this.hasSf_getdata_msg = builder.hasSf_getdata_msg;
        this.sf_config_msg = builder.sf_config_msg;
        this.hasSf_config_msg = builder.hasSf_config_msg;
        this.sf_user_msg = builder.sf_user_msg;
        this.hasSf_user_msg = builder.hasSf_user_msg;
        this.sf_response_msg = builder.sf_response_msg;
        this.hasSf_response_msg = builder.hasSf_response_msg;
        this.sf_test_msg = builder.sf_test_msg;
        this.hasSf_test_msg = builder.hasSf_test_msg;
    }

    public int getSf_msg_type() {
        return sf_msg_type;
    }

    /**
     * When the matching flag is false the builder never received a value, so these getters return
     * null; check the has-method first.
     */
    public Measure getSf_measure_msg() {
        return sf_measure_msg;
    }

    public boolean hasSf_measure_msg() {
        return hasSf_measure_msg;
    }

    public GetData getSf_getdata_msg() {
        return sf_getdata_msg;
    }

    public boolean hasSf_getdata_msg() {
        return hasSf_getdata_msg;
    }

    public ConfigMessage getSf_config_msg() {
        return sf_config_msg;
    }

    public boolean hasSf_config_msg() {
        return hasSf_config_msg;
    }

    public UserMessage getSf_user_msg() {
        return sf_user_msg;
    }

    public boolean hasSf_user_msg() {
        return hasSf_user_msg;
    }

    public Response getSf_response_msg() {
        return sf_response_msg;
    }

    public boolean hasSf_response_msg() {
        return hasSf_response_msg;
    }

    public Test getSf_test_msg() {
        return sf_test_msg;
    }

    public boolean hasSf_test_msg() {
        return hasSf_test_msg;
    }


    public String toString() {
        String retValue = "";

        retValue = retValue + this.getClass().getName() + "(";
        // sf_msg_type is printed unconditionally since it is required. Optional parts appear only
        // when their flag is set, each followed by three spaces, and nested messages are rendered
        // through their own toString.
        retValue = retValue + "sf_msg_type = " + sf_msg_type + "   ";
        if (hasSf_measure_msg == true) {
            retValue = retValue + "sf_measure_msg = " + sf_measure_msg + "   ";
        }
        if (hasSf_getdata_msg == true) {
            retValue = retValue + "sf_getdata_msg = " + sf_getdata_msg + "   ";
        }
        if (hasSf_config_msg == true) {
            retValue = retValue + "sf_config_msg = " + sf_config_msg + "   ";
        }
        if (hasSf_user_msg == true) {
            retValue = retValue + "sf_user_msg = " + sf_user_msg + "   ";
        }
        if (hasSf_response_msg == true) {
            retValue = retValue + "sf_response_msg = " + sf_response_msg + "   ";
        }
        if (hasSf_test_msg == true) {
            retValue = retValue + "sf_test_msg = " + sf_test_msg + "   ";
        }
        return retValue + ")";
    }

    public int computeSize() {
        int totalSize = 0;
        // The required integer is always counted, whatever its value, before any nested parts are
        // added.
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberSf_msg_type, sf_msg_type);

        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    /**
     * Sums one term per present nested message, each built from that message's computeSize, so the
     * total follows nested content recursively and absent parts add 0.
     */
    private int computeNestedMessageSize() {
        int messageSize = 0;

        if (hasSf_measure_msg == true) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberSf_measure_msg, sf_measure_msg.computeSize());
        }
        if (hasSf_getdata_msg == true) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberSf_getdata_msg, sf_getdata_msg.computeSize());
        }
        if (hasSf_config_msg == true) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberSf_config_msg, sf_config_msg.computeSize());
        }
        if (hasSf_user_msg == true) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberSf_user_msg, sf_user_msg.computeSize());
        }
        if (hasSf_response_msg == true) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberSf_response_msg, sf_response_msg.computeSize());
        }
        if (hasSf_test_msg == true) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberSf_test_msg, sf_test_msg.computeSize());
        }

        return messageSize;
    }


    public void writeFields(OutputWriter writer) throws IOException {
        // Writes field 1 first and then fields 2 through 7 in ascending order, the same order in
        // which computeSize sums them.
        writer.writeInt(fieldNumberSf_msg_type, sf_msg_type);
        if (hasSf_measure_msg == true) {
            // The header's length comes from computeSize, so it must match exactly what the
            // following writeFields call emits; the same pairing repeats for every nested field
            // below.
            writer.writeMessage(fieldNumberSf_measure_msg, sf_measure_msg.computeSize());
            sf_measure_msg.writeFields(writer);
        }
        if (hasSf_getdata_msg == true) {
            writer.writeMessage(fieldNumberSf_getdata_msg, sf_getdata_msg.computeSize());
            sf_getdata_msg.writeFields(writer);
        }
        if (hasSf_config_msg == true) {
            writer.writeMessage(fieldNumberSf_config_msg, sf_config_msg.computeSize());
            sf_config_msg.writeFields(writer);
        }
        if (hasSf_user_msg == true) {
            writer.writeMessage(fieldNumberSf_user_msg, sf_user_msg.computeSize());
            sf_user_msg.writeFields(writer);
        }
        if (hasSf_response_msg == true) {
            writer.writeMessage(fieldNumberSf_response_msg, sf_response_msg.computeSize());
            sf_response_msg.writeFields(writer);
        }
        if (hasSf_test_msg == true) {
            writer.writeMessage(fieldNumberSf_test_msg, sf_test_msg.computeSize());
            sf_test_msg.writeFields(writer);
        }
    }



    /**
     * Reads tags until getNextFieldNumber returns 0 or less, and fields this class does not know
     * are read and dropped so the next tag lines up. Fields may arrive in any order, and a
     * repeated field 1 simply overwrites the earlier type.
     */
    static SFMessaging parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = SFMessaging.newBuilder();

        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);
            if (!fieldFound) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch(fieldNumber) {
            // Read as a plain int and stored with setSf_msg_type, which also marks the required
            // field as present for build.
            case fieldNumberSf_msg_type:
                builder.setSf_msg_type(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberSf_measure_msg:
                // readMessages returns raw byte arrays, and each one is decoded into its own
                // Measure builder. Since every element calls setSf_measure_msg, a message carrying
                // the field twice keeps only the last one.
                Vector vcSf_measure_msg = inputReader.readMessages(fieldNumberSf_measure_msg);
                for (int i = 0; i < vcSf_measure_msg.size(); i++) {
                    byte[] eachBinData = (byte[]) vcSf_measure_msg.elementAt(i);
                    Measure.Builder builderSf_measure_msg = Measure.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolSf_measure_msg;
                    int nestedFieldSf_measure_msg;

                    boolSf_measure_msg = true;
                    // Parses inner fields until the nested reader reports 0 or less, handing each
                    // to Measure.populateBuilderWithField and discarding unknown ones; the next
                    // five cases repeat this pattern for their own types.
                    while(boolSf_measure_msg == true) {
                        nestedFieldSf_measure_msg = getNextFieldNumber(innerInputReader);
                        boolSf_measure_msg = nestedFieldSf_measure_msg > 0;
                        if (boolSf_measure_msg && !Measure.populateBuilderWithField(innerInputReader, builderSf_measure_msg, nestedFieldSf_measure_msg))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setSf_measure_msg(builderSf_measure_msg.build());
                }
                break;
            case fieldNumberSf_getdata_msg:
                // Same per-element decode as field 2, using GetData's builder and field parser;
                // the last occurrence wins.
                Vector vcSf_getdata_msg = inputReader.readMessages(fieldNumberSf_getdata_msg);
                for (int i = 0; i < vcSf_getdata_msg.size(); i++) {
                    byte[] eachBinData = (byte[]) vcSf_getdata_msg.elementAt(i);
                    GetData.Builder builderSf_getdata_msg = GetData.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolSf_getdata_msg;
                    int nestedFieldSf_getdata_msg;

                    boolSf_getdata_msg = true;
                    while(boolSf_getdata_msg == true) {
                        nestedFieldSf_getdata_msg = getNextFieldNumber(innerInputReader);
                        boolSf_getdata_msg = nestedFieldSf_getdata_msg > 0;
                        if (boolSf_getdata_msg && !GetData.populateBuilderWithField(innerInputReader, builderSf_getdata_msg, nestedFieldSf_getdata_msg))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setSf_getdata_msg(builderSf_getdata_msg.build());
                }
                break;
            case fieldNumberSf_config_msg:
                // ConfigMessage decoding, identical in shape to the cases above, with the last
                // occurrence kept.
                Vector vcSf_config_msg = inputReader.readMessages(fieldNumberSf_config_msg);
                for (int i = 0; i < vcSf_config_msg.size(); i++) {
                    byte[] eachBinData = (byte[]) vcSf_config_msg.elementAt(i);
                    ConfigMessage.Builder builderSf_config_msg = ConfigMessage.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolSf_config_msg;
                    int nestedFieldSf_config_msg;

                    boolSf_config_msg = true;
                    while(boolSf_config_msg == true) {
                        nestedFieldSf_config_msg = getNextFieldNumber(innerInputReader);
                        boolSf_config_msg = nestedFieldSf_config_msg > 0;
                        if (boolSf_config_msg && !ConfigMessage.populateBuilderWithField(innerInputReader, builderSf_config_msg, nestedFieldSf_config_msg))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setSf_config_msg(builderSf_config_msg.build());
                }
                break;
            case fieldNumberSf_user_msg:
                // UserMessage decoding; a fresh inner reader per element keeps each nested
                // message's fields from running into the next.
                Vector vcSf_user_msg = inputReader.readMessages(fieldNumberSf_user_msg);
                for (int i = 0; i < vcSf_user_msg.size(); i++) {
                    byte[] eachBinData = (byte[]) vcSf_user_msg.elementAt(i);
                    UserMessage.Builder builderSf_user_msg = UserMessage.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolSf_user_msg;
                    int nestedFieldSf_user_msg;

                    boolSf_user_msg = true;
                    while(boolSf_user_msg == true) {
                        nestedFieldSf_user_msg = getNextFieldNumber(innerInputReader);
                        boolSf_user_msg = nestedFieldSf_user_msg > 0;
                        if (boolSf_user_msg && !UserMessage.populateBuilderWithField(innerInputReader, builderSf_user_msg, nestedFieldSf_user_msg))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setSf_user_msg(builderSf_user_msg.build());
                }
                break;
            case fieldNumberSf_response_msg:
                // Response decoding; each element's build runs during this parse, so whatever
                // Response.build enforces is applied here too.
                Vector vcSf_response_msg = inputReader.readMessages(fieldNumberSf_response_msg);
                for (int i = 0; i < vcSf_response_msg.size(); i++) {
                    byte[] eachBinData = (byte[]) vcSf_response_msg.elementAt(i);
                    Response.Builder builderSf_response_msg = Response.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolSf_response_msg;
                    int nestedFieldSf_response_msg;

                    boolSf_response_msg = true;
                    while(boolSf_response_msg == true) {
                        nestedFieldSf_response_msg = getNextFieldNumber(innerInputReader);
                        boolSf_response_msg = nestedFieldSf_response_msg > 0;
                        if (boolSf_response_msg && !Response.populateBuilderWithField(innerInputReader, builderSf_response_msg, nestedFieldSf_response_msg))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setSf_response_msg(builderSf_response_msg.build());
                }
                break;
            case fieldNumberSf_test_msg:
                // Test decoding, the last nested case, following the same per-element pattern.
                Vector vcSf_test_msg = inputReader.readMessages(fieldNumberSf_test_msg);
                for (int i = 0; i < vcSf_test_msg.size(); i++) {
                    byte[] eachBinData = (byte[]) vcSf_test_msg.elementAt(i);
                    Test.Builder builderSf_test_msg = Test.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolSf_test_msg;
                    int nestedFieldSf_test_msg;

                    boolSf_test_msg = true;
                    while(boolSf_test_msg == true) {
                        nestedFieldSf_test_msg = getNextFieldNumber(innerInputReader);
                        boolSf_test_msg = nestedFieldSf_test_msg > 0;
                        if (boolSf_test_msg && !Test.populateBuilderWithField(innerInputReader, builderSf_test_msg, nestedFieldSf_test_msg))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setSf_test_msg(builderSf_test_msg.build());
                }
                break;
            default:
                // Returning false makes the caller consume and discard the unrecognised field's
                // content.
                fieldFound = false;
        }

        return fieldFound;
    }





    public static class Builder {
        private int sf_msg_type;
        /**
         * Starts false, so build fails unless setSf_msg_type was called, whether by parsing or by
         * hand.
         */
        private boolean hasSf_msg_type = false;
        private Measure sf_measure_msg;
        private boolean hasSf_measure_msg = false;
        private GetData sf_getdata_msg;
        private boolean hasSf_getdata_msg = false;
        private ConfigMessage sf_config_msg;
        private boolean hasSf_config_msg = false;
        private UserMessage sf_user_msg;
        private boolean hasSf_user_msg = false;
        private Response sf_response_msg;
        private boolean hasSf_response_msg = false;
        private Test sf_test_msg;
        private boolean hasSf_test_msg = false;

        private Builder() {
        }

        /**
         * Each setter overwrites any earlier value and sets the matching flag, and returns this so
         * calls can be chained before build.
         */
        public Builder setSf_msg_type(int sf_msg_type) {
            this.sf_msg_type = sf_msg_type;
            this.hasSf_msg_type = true;

            return this;
        }

        public Builder setSf_measure_msg(Measure sf_measure_msg) {
            this.sf_measure_msg = sf_measure_msg;
            this.hasSf_measure_msg = true;

            return this;
        }

        public Builder setSf_getdata_msg(GetData sf_getdata_msg) {
            this.sf_getdata_msg = sf_getdata_msg;
            this.hasSf_getdata_msg = true;

            return this;
        }

        public Builder setSf_config_msg(ConfigMessage sf_config_msg) {
            this.sf_config_msg = sf_config_msg;
            this.hasSf_config_msg = true;

            return this;
        }

        public Builder setSf_user_msg(UserMessage sf_user_msg) {
            this.sf_user_msg = sf_user_msg;
            this.hasSf_user_msg = true;

            return this;
        }

        public Builder setSf_response_msg(Response sf_response_msg) {
            this.sf_response_msg = sf_response_msg;
            this.hasSf_response_msg = true;

            return this;
        }

        public Builder setSf_test_msg(Test sf_test_msg) {
            this.sf_test_msg = sf_test_msg;
            this.hasSf_test_msg = true;

            return this;
        }


        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several messages.
         */
        public SFMessaging build() {
            return new SFMessaging(this);
        }

    }




    /**
     * Named integer codes for sf_msg_type. They start at 1 for MeasureMsg, one below the matching
     * nested field number: MeasureMsg is 1 while sf_measure_msg is field 2, so codes and field
     * numbers cannot be used interchangeably.
     */
    public static class MessageType {
        public static int MeasureMsg = 1;
        public static int GetDataMsg = 2;
        public static int ConfigMsg = 3;
        public static int UserProvMsg = 4;
        public static int ResponseMsg = 5;
        public static int TestMsg = 6;

        /**
         * Maps codes 1 to 6 to their names; any other value, including 0 or a negative one,
         * returns an empty string rather than throwing.
         */
        public static String getStringValue(int enumValue) {
            String retValue;

            switch(enumValue) {
                case 1:
                    retValue = "MeasureMsg";
                    break;
                case 2:
                    retValue = "GetDataMsg";
                    break;
                case 3:
                    retValue = "ConfigMsg";
                    break;
                case 4:
                    retValue = "UserProvMsg";
                    break;
                case 5:
                    retValue = "ResponseMsg";
                    break;
                case 6:
                    retValue = "TestMsg";
                    break;

                default:
                    retValue = "";
            }

            return retValue;
        }
    }




    /**
     * Affects every later parse in this class, since the handler is read each time an InputReader
     * is constructed.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        SFMessaging.unknownTagHandler = unknownTagHandler;
    }




    /**
     * Helper methods
     */


    public static SFMessaging parseFrom(byte[] data) throws IOException {
        // Parses the whole array as one message with no length prefix; the stream overload below
        // does the same for an InputStream.
        return SFMessaging.parseFields(new InputReader(data, unknownTagHandler));
    }


    public static SFMessaging parseFrom(InputStream inputStream) throws IOException {
        return SFMessaging.parseFields(new InputReader(inputStream, unknownTagHandler));
    }


    public static SFMessaging parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the size prefix first and wraps the stream so parsing stops after that many bytes,
        // leaving later messages on the stream.
        int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return SFMessaging.parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
    }

}
