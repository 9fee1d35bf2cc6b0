/*
 * Holds one decoded response message as an immutable object and converts it to and from the
 * protobuf wire format through the bundled Java ME protobuf library. Values enter only through the
 * nested Builder, and each optional value is paired with a has-flag that decides whether it is
 * printed, counted in computeSize and emitted by writeFields. Parsing runs parseFrom or
 * parseDelimitedFrom, then parseFields, then populateBuilderWithField for each tag, and finally
 * Builder.build, which rejects input that never supplied response_type. Seven fields hold nested
 * messages, each decoded with its own reader that shares this class's static unknown-tag handler.
 */
package com.ixrivex.southfalls;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

/**
 * Every instance field is final and set once in the private constructor, so a built Response
 * cannot change. computeSize and writeFields are overridden together, and the size they report
 * must match the bytes they write.
 */
public final class Response extends net.jarlehansen.protobuf.javame.AbstractOutputWriter {
    
    /**
     * The Builder constructor is private, so this is the only way to get one; a new builder has
     * every has-flag false and every value at its Java default.
     */
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Each optional value below is followed by a has-flag copied from the builder; when the flag
     * is false the value is left at 0, 0L or null and is skipped on output.
     */
    private final String interface_version;
    private final boolean hasInterface_version;
    /**
     * response_type has no has-flag because the constructor throws unless the builder set it, so
     * every Response carries one.
     */
    private final int response_type;
    private final int measurement_type;
    private final boolean hasMeasurement_type;
    private final int sequence_no;
    private final boolean hasSequence_no;
    private final long timestamp;
    private final boolean hasTimestamp;
    private final int service_req;
    private final boolean hasService_req;
    private final EcgData ecg_data;
    private final boolean hasEcg_data;
    private final HrData hr_data;
    private final boolean hasHr_data;
    private final ActivityData act_data;
    private final boolean hasAct_data;
    private final TemperatureData temp_data;
    private final boolean hasTemp_data;
    private final BgData bg_data;
    private final boolean hasBg_data;
    private final DeviceData dev_data;
    private final boolean hasDev_data;
    private final int err_code;
    private final boolean hasErr_code;
    private final int stt_code;
    private final boolean hasStt_code;
    private final TestResponse test_response;
    private final boolean hasTest_response;

    /**
     * Runs only through Builder.build. It checks the single required field first, so no
     * half-copied object is ever made, and then copies every value and flag unchanged.
     */
    private Response(Builder builder) {
        
        // Throws when setResponse_type was never called, even if every other field was set; the
        // message then ends with "response_type:false".
        if(!builder.hasResponse_type) throw new net.jarlehansen.protobuf.javame.UninitializedMessageException("Not all required fields were included (false = not included in message), " +
                " response_type:" + builder.hasResponse_type);
        
        // Nested message objects are assigned by reference, so this Response and the builder point
        // to the same nested instances.
        this.interface_version = builder.interface_version;
        this.hasInterface_version = builder.hasInterface_version;
        this.response_type = builder.response_type;
        this.measurement_type = builder.measurement_type;
        this.hasMeasurement_type = builder.hasMeasurement_type;
        this.sequence_no = builder.sequence_no;
        this.hasSequence_no = builder.hasSequence_no;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.hasTimestamp;
        this.service_req = builder.service_req;
        this.hasService_req = builder.hasService_req;
        this.ecg_data = builder.ecg_data;
        this.hasEcg_data = builder.hasEcg_data;
        this.hr_data = builder.hr_data;
        this.hasHr_data = builder.hasHr_data;
        this.act_data = builder.act_data;
        this.hasAct_data = builder.hasAct_data;
        this.temp_data = builder.temp_data;
        this.hasTemp_data = builder.hasTemp_data;
        this.bg_data = builder.bg_data;
        this.hasBg_data = builder.hasBg_data;
        this.dev_data = builder.dev_data;
        this.hasDev_data = builder.hasDev_data;
        this.err_code = builder.err_code;
        this.hasErr_code = builder.hasErr_code;
        this.stt_code = builder.stt_code;
        this.hasStt_code = builder.hasStt_code;
        this.test_response = builder.test_response;
        this.hasTest_response = builder.hasTest_response;
    }

    /**
     * Returns null when the field was never set; check hasInterface_version to tell "absent" from
     * a value that was set.
     */
    public String getInterface_version() {
        return interface_version;
    }

    public boolean hasInterface_version() {
        return hasInterface_version;
    }

    /**
     * Always meaningful, because construction cannot succeed without this value.
     */
    public int getResponse_type() {
        return response_type;
    }

    /**
     * Like the other int getters, this returns 0 when the field is absent, so 0 alone does not
     * show whether it was sent.
     */
    public int getMeasurement_type() {
        return measurement_type;
    }

    public boolean hasMeasurement_type() {
        return hasMeasurement_type;
    }

    public int getSequence_no() {
        return sequence_no;
    }

    public boolean hasSequence_no() {
        return hasSequence_no;
    }

    /**
     * The only 64-bit field; it is read and written with the long variants of the reader and
     * writer calls.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasTimestamp() {
        return hasTimestamp;
    }

    /**
     * Holds a raw int; ServiceRequest.getStringValue turns 1 to 3 into names.
     */
    public int getService_req() {
        return service_req;
    }

    public boolean hasService_req() {
        return hasService_req;
    }

    /**
     * Nested message getters return null when their has-flag is false.
     */
    public EcgData getEcg_data() {
        return ecg_data;
    }

    public boolean hasEcg_data() {
        return hasEcg_data;
    }

    public HrData getHr_data() {
        return hr_data;
    }

    public boolean hasHr_data() {
        return hasHr_data;
    }

    public ActivityData getAct_data() {
        return act_data;
    }

    public boolean hasAct_data() {
        return hasAct_data;
    }

    public TemperatureData getTemp_data() {
        return temp_data;
    }

    public boolean hasTemp_data() {
        return hasTemp_data;
    }

    public BgData getBg_data() {
        return bg_data;
    }

    public boolean hasBg_data() {
        return hasBg_data;
    }

    public DeviceData getDev_data() {
        return dev_data;
    }

    public boolean hasDev_data() {
        return hasDev_data;
    }

    /**
     * Raw code that ResErrorCode.getStringValue can name; for example 34 maps to
     * "MES_BG_NOT_ENOUGH_BLOOD".
     */
    public int getErr_code() {
        return err_code;
    }

    public boolean hasErr_code() {
        return hasErr_code;
    }

    /**
     * Raw code that ResStatusCode.getStringValue can name; for example 11 maps to "STT_MES_IDLE".
     */
    public int getStt_code() {
        return stt_code;
    }

    public boolean hasStt_code() {
        return hasStt_code;
    }

    public TestResponse getTest_response() {
        return test_response;
    }

    public boolean hasTest_response() {
        return hasTest_response;
    }

    /**
     * Builds a readable dump of the fields that are present, in declaration order, each followed
     * by three spaces. With only response_type 2 set, the result is
     * "com.ixrivex.southfalls.Response(response_type = 2   )". Nested messages appear through
     * their own toString.
     */
    @Override
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if(hasInterface_version) retValue += "interface_version = " + interface_version + "   ";
        // The condition is constant because the required field is always present, so it is printed
        // every time.
        if(true) retValue += "response_type = " + response_type + "   ";
        if(hasMeasurement_type) retValue += "measurement_type = " + measurement_type + "   ";
        if(hasSequence_no) retValue += "sequence_no = " + sequence_no + "   ";
        if(hasTimestamp) retValue += "timestamp = " + timestamp + "   ";
        if(hasService_req) retValue += "service_req = " + service_req + "   ";
        if(hasEcg_data) retValue += "ecg_data = " + ecg_data + "   ";
        if(hasHr_data) retValue += "hr_data = " + hr_data + "   ";
        if(hasAct_data) retValue += "act_data = " + act_data + "   ";
        if(hasTemp_data) retValue += "temp_data = " + temp_data + "   ";
        if(hasBg_data) retValue += "bg_data = " + bg_data + "   ";
        if(hasDev_data) retValue += "dev_data = " + dev_data + "   ";
        if(hasErr_code) retValue += "err_code = " + err_code + "   ";
        if(hasStt_code) retValue += "stt_code = " + stt_code + "   ";
        if(hasTest_response) retValue += "test_response = " + test_response + "   ";
        retValue += ")";
        return retValue;
    }
    
    /**
     * Adds up the encoded size of each present field, tag included, using the library's size
     * helpers. Nested messages are counted in computeNestedMessageSize. Addition order does not
     * matter here, although writeFields emits fields in a fixed order.
     */
    @Override
    public int computeSize() {
        int totalSize = 0;

        if(hasInterface_version) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberInterface_version, interface_version);
        // Counted without a flag check because the value is always present.
        totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberResponse_type, response_type);
        if(hasMeasurement_type) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberMeasurement_type, measurement_type);
        if(hasSequence_no) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberSequence_no, sequence_no);
        if(hasTimestamp) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeLongSize(fieldNumberTimestamp, timestamp);
        if(hasService_req) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberService_req, service_req);
        if(hasErr_code) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberErr_code, err_code);
        if(hasStt_code) totalSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberStt_code, stt_code);
        // Nested fields are kept apart because each needs its own body size computed first and
        // then wrapped with a tag and length.
        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    /**
     * For each nested message that is present, it asks the message for its body size and passes
     * that to computeMessageSize, which accounts for the field tag and length prefix as well. Each
     * call here recomputes the nested size, and writeFields recomputes it again when writing.
     */
    private int computeNestedMessageSize() {
        int messageSize = 0;

        // For example, an ecg_data whose computeSize is 10 adds 10 plus the encoded tag for field
        // 20 and the encoded length 10.
        if(hasEcg_data) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberEcg_data, ecg_data.computeSize());
        if(hasHr_data) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberHr_data, hr_data.computeSize());
        if(hasAct_data) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberAct_data, act_data.computeSize());
        if(hasTemp_data) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberTemp_data, temp_data.computeSize());
        if(hasBg_data) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberBg_data, bg_data.computeSize());
        if(hasDev_data) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberDev_data, dev_data.computeSize());
        if(hasTest_response) messageSize += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(fieldNumberTest_response, test_response.computeSize());

        return messageSize;
    }

    /**
     * Writes each present field to the writer in a fixed order: interface_version (1000) first,
     * then the remaining fields in ascending number. A reader that follows tags does not depend on
     * this order, but the total bytes must equal computeSize.
     */
    @Override
    public void writeFields(net.jarlehansen.protobuf.javame.output.OutputWriter writer) throws java.io.IOException {
        // Field 1000 is written before field 1 even though its number is larger;
        // populateBuilderWithField accepts fields in any order, so round trips still work.
        if(hasInterface_version) writer.writeString(fieldNumberInterface_version, interface_version);
        // Written with no flag check, in line with the required-field rule.
        writer.writeInt(fieldNumberResponse_type, response_type);
        if(hasMeasurement_type) writer.writeInt(fieldNumberMeasurement_type, measurement_type);
        if(hasSequence_no) writer.writeInt(fieldNumberSequence_no, sequence_no);
        if(hasTimestamp) writer.writeLong(fieldNumberTimestamp, timestamp);
        if(hasService_req) writer.writeInt(fieldNumberService_req, service_req);
        // The nested size goes to writeMessage before the nested fields are written, so the nested
        // computeSize must match exactly what the nested writeFields produces.
        if(hasEcg_data) {writer.writeMessage(fieldNumberEcg_data, ecg_data.computeSize());ecg_data.writeFields(writer);}
        if(hasHr_data) {writer.writeMessage(fieldNumberHr_data, hr_data.computeSize());hr_data.writeFields(writer);}
        if(hasAct_data) {writer.writeMessage(fieldNumberAct_data, act_data.computeSize());act_data.writeFields(writer);}
        if(hasTemp_data) {writer.writeMessage(fieldNumberTemp_data, temp_data.computeSize());temp_data.writeFields(writer);}
        if(hasBg_data) {writer.writeMessage(fieldNumberBg_data, bg_data.computeSize());bg_data.writeFields(writer);}
        if(hasDev_data) {writer.writeMessage(fieldNumberDev_data, dev_data.computeSize());dev_data.writeFields(writer);}
        if(hasErr_code) writer.writeInt(fieldNumberErr_code, err_code);
        if(hasStt_code) writer.writeInt(fieldNumberStt_code, stt_code);
        // This is the last nested message; nothing follows it, so the message ends here.
        if(hasTest_response) {writer.writeMessage(fieldNumberTest_response, test_response.computeSize());test_response.writeFields(writer);}
    }
    
    /**
     * Reads tags until getNextFieldNumber returns zero or less, handing each one to
     * populateBuilderWithField, and builds the Response only at the end. A repeated tag for a
     * scalar field overwrites the earlier value, so the last one wins.
     */
    static Response parseFields(net.jarlehansen.protobuf.javame.input.InputReader reader) throws java.io.IOException {
        // Reading the first tag before the loop lets empty input skip the loop; build then throws
        // because response_type is missing.
        int nextFieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        while(nextFieldNumber > 0) {
            // A false result means the switch did not recognise the number, and the field's
            // payload must still be consumed so the next tag read lines up.
            if(!populateBuilderWithField(reader, builder, nextFieldNumber)) {
                //skip the content of the unknown field
                reader.getPreviousTagDataTypeAndReadContent();
            }
            nextFieldNumber = getNextFieldNumber(reader);
        }
        // This can throw UninitializedMessageException for input that parsed without error but
        // never held field 1.
        return builder.build();
    }

    /**
     * Kept as a separate hook so the nested parse loops in populateBuilderWithField can call the
     * same method on their inner readers.
     */
    static int getNextFieldNumber(net.jarlehansen.protobuf.javame.input.InputReader reader) throws java.io.IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Reads one field's value for a known field number and stores it in the builder, returning
     * true. It returns false for an unknown number without reading anything, and leaves skipping
     * the payload to the caller.
     */
    static boolean populateBuilderWithField(net.jarlehansen.protobuf.javame.input.InputReader reader, Builder builder, int fieldNumber) throws java.io.IOException {
        boolean fieldFound = true;
        // The case labels are compile-time constant fields declared further down, which is why
        // they can appear in the switch.
        switch (fieldNumber) {
            // Scalar cases read exactly one value of the field's declared type and call the
            // matching setter.
            case fieldNumberResponse_type:
                int value_response_type = reader.readInt(fieldNumber);
                builder.setResponse_type(value_response_type);
                break;
            case fieldNumberMeasurement_type:
                int value_measurement_type = reader.readInt(fieldNumber);
                builder.setMeasurement_type(value_measurement_type);
                break;
            case fieldNumberSequence_no:
                int value_sequence_no = reader.readInt(fieldNumber);
                builder.setSequence_no(value_sequence_no);
                break;
            case fieldNumberTimestamp:
                long value_timestamp = reader.readLong(fieldNumber);
                builder.setTimestamp(value_timestamp);
                break;
            case fieldNumberService_req:
                int value_service_req = reader.readInt(fieldNumber);
                builder.setService_req(value_service_req);
                break;
            // Nested cases decode each embedded message with a fresh inner reader and the nested
            // type's own populateBuilderWithField, then store the built result.
            case fieldNumberEcg_data:
                // readMessages returns a Vector of raw byte arrays, one per embedded message body
                // found for this field number.
                Vector bytesListEcg_data= reader.readMessages(fieldNumberEcg_data);
                for(int j=0; j<bytesListEcg_data.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListEcg_data.elementAt(j);
                    EcgData.Builder builderEcg_data = EcgData.newBuilder();
                    int nestedFieldEcg_data;
                    // The inner reader reads only this body's bytes and uses Response's static
                    // unknownTagHandler, not a handler held by the nested type.
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolEcg_data = true;
        
                    // Same stop rule as parseFields: a field number of zero or less ends this
                    // body, and an unknown nested field has its payload skipped so decoding can go
                    // on.
                    while(boolEcg_data) {
                        nestedFieldEcg_data = getNextFieldNumber(innerInputReader);
                        boolEcg_data = nestedFieldEcg_data > 0;
                        if (boolEcg_data && !EcgData.populateBuilderWithField(innerInputReader, builderEcg_data, nestedFieldEcg_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    // When the Vector holds several bodies, each is built and set in turn, so only
                    // the last one survives on the builder. Building the nested message can throw
                    // if its own required fields are missing.
                    builder.setEcg_data(builderEcg_data.build());
                }
                break;
                
            // Same nested decoding as ecg_data, applied to HrData bodies for field 21.
            case fieldNumberHr_data:
                Vector bytesListHr_data= reader.readMessages(fieldNumberHr_data);
                for(int j=0; j<bytesListHr_data.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListHr_data.elementAt(j);
                    HrData.Builder builderHr_data = HrData.newBuilder();
                    int nestedFieldHr_data;
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolHr_data = true;
        
                    while(boolHr_data) {
                        nestedFieldHr_data = getNextFieldNumber(innerInputReader);
                        boolHr_data = nestedFieldHr_data > 0;
                        if (boolHr_data && !HrData.populateBuilderWithField(innerInputReader, builderHr_data, nestedFieldHr_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setHr_data(builderHr_data.build());
                }
                break;
                
            // Same nested decoding, using ActivityData for field 22.
            case fieldNumberAct_data:
                Vector bytesListAct_data= reader.readMessages(fieldNumberAct_data);
                for(int j=0; j<bytesListAct_data.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListAct_data.elementAt(j);
                    ActivityData.Builder builderAct_data = ActivityData.newBuilder();
                    int nestedFieldAct_data;
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolAct_data = true;
        
                    while(boolAct_data) {
                        nestedFieldAct_data = getNextFieldNumber(innerInputReader);
                        boolAct_data = nestedFieldAct_data > 0;
                        if (boolAct_data && !ActivityData.populateBuilderWithField(innerInputReader, builderAct_data, nestedFieldAct_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setAct_data(builderAct_data.build());
                }
                break;
                
            // Same nested decoding, using TemperatureData for field 23.
            case fieldNumberTemp_data:
                Vector bytesListTemp_data= reader.readMessages(fieldNumberTemp_data);
                for(int j=0; j<bytesListTemp_data.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListTemp_data.elementAt(j);
                    TemperatureData.Builder builderTemp_data = TemperatureData.newBuilder();
                    int nestedFieldTemp_data;
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolTemp_data = true;
        
                    while(boolTemp_data) {
                        nestedFieldTemp_data = getNextFieldNumber(innerInputReader);
                        boolTemp_data = nestedFieldTemp_data > 0;
                        if (boolTemp_data && !TemperatureData.populateBuilderWithField(innerInputReader, builderTemp_data, nestedFieldTemp_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setTemp_data(builderTemp_data.build());
                }
                break;
                
            // Same nested decoding, using BgData for field 24.
            case fieldNumberBg_data:
                Vector bytesListBg_data= reader.readMessages(fieldNumberBg_data);
                for(int j=0; j<bytesListBg_data.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListBg_data.elementAt(j);
                    BgData.Builder builderBg_data = BgData.newBuilder();
                    int nestedFieldBg_data;
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolBg_data = true;
        
                    while(boolBg_data) {
                        nestedFieldBg_data = getNextFieldNumber(innerInputReader);
                        boolBg_data = nestedFieldBg_data > 0;
                        if (boolBg_data && !BgData.populateBuilderWithField(innerInputReader, builderBg_data, nestedFieldBg_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setBg_data(builderBg_data.build());
                }
                break;
                
            // Same nested decoding, using DeviceData for field 50.
            case fieldNumberDev_data:
                Vector bytesListDev_data= reader.readMessages(fieldNumberDev_data);
                for(int j=0; j<bytesListDev_data.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListDev_data.elementAt(j);
                    DeviceData.Builder builderDev_data = DeviceData.newBuilder();
                    int nestedFieldDev_data;
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolDev_data = true;
        
                    while(boolDev_data) {
                        nestedFieldDev_data = getNextFieldNumber(innerInputReader);
                        boolDev_data = nestedFieldDev_data > 0;
                        if (boolDev_data && !DeviceData.populateBuilderWithField(innerInputReader, builderDev_data, nestedFieldDev_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setDev_data(builderDev_data.build());
                }
                break;
                
            // Scalar int fields 70 and 71 follow the same read-then-set pattern as fields 1 to 6.
            case fieldNumberErr_code:
                int value_err_code = reader.readInt(fieldNumber);
                builder.setErr_code(value_err_code);
                break;
            case fieldNumberStt_code:
                int value_stt_code = reader.readInt(fieldNumber);
                builder.setStt_code(value_stt_code);
                break;
            // Same nested decoding, using TestResponse for field 80.
            case fieldNumberTest_response:
                Vector bytesListTest_response= reader.readMessages(fieldNumberTest_response);
                for(int j=0; j<bytesListTest_response.size(); j++) {
                    byte[] eachBinData = (byte[]) bytesListTest_response.elementAt(j);
                    TestResponse.Builder builderTest_response = TestResponse.newBuilder();
                    int nestedFieldTest_response;
                    net.jarlehansen.protobuf.javame.input.InputReader innerInputReader = new net.jarlehansen.protobuf.javame.input.InputReader(eachBinData, unknownTagHandler);
                    boolean boolTest_response = true;
        
                    while(boolTest_response) {
                        nestedFieldTest_response = getNextFieldNumber(innerInputReader);
                        boolTest_response = nestedFieldTest_response > 0;
                        if (boolTest_response && !TestResponse.populateBuilderWithField(innerInputReader, builderTest_response, nestedFieldTest_response))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setTest_response(builderTest_response.build());
                }
                break;
                
            // Field 1000 is matched by its number, not by where it sits, so its place at the end
            // of the switch does not matter.
            case fieldNumberInterface_version:
                String value_interface_version = reader.readString(fieldNumber);
                builder.setInterface_version(value_interface_version);
                break;
            // Unlisted numbers, such as field 5 between timestamp and service_req, end up here and
            // are skipped by the caller.
            default:
                fieldFound = false;
                break;
        }
        
        return fieldFound;
    }

    /**
     * Replaces the handler for every later parse across the whole class, nested bodies included,
     * because the field is static. Readers that already exist keep the handler they were built
     * with.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        Response.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Wire field numbers. Changing one breaks compatibility with data encoded by the other end,
     * because they are both written as tags and matched as switch labels.
     */
    private static final int fieldNumberInterface_version = 1000;
    private static final int fieldNumberResponse_type = 1;
    private static final int fieldNumberMeasurement_type = 2;
    private static final int fieldNumberSequence_no = 3;
    private static final int fieldNumberTimestamp = 4;
    private static final int fieldNumberService_req = 6;
    private static final int fieldNumberEcg_data = 20;
    private static final int fieldNumberHr_data = 21;
    private static final int fieldNumberAct_data = 22;
    private static final int fieldNumberTemp_data = 23;
    private static final int fieldNumberBg_data = 24;
    private static final int fieldNumberDev_data = 50;
    private static final int fieldNumberErr_code = 70;
    private static final int fieldNumberStt_code = 71;
    private static final int fieldNumberTest_response = 80;
    /**
     * Starts as the library's default handler and is passed to every InputReader this class
     * creates.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Decodes a whole byte array as one Response; the message has no length prefix and ends where
     * the array ends.
     */
    public static Response parseFrom(byte[] data) throws java.io.IOException {
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(data, unknownTagHandler));
    }

    /**
     * Decodes until getNextFieldNumber reports no more fields, which on a raw stream means reading
     * through to its end.
     */
    public static Response parseFrom(java.io.InputStream inputStream) throws java.io.IOException {
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads one length-prefixed message, which allows several Responses to be read in a row from
     * one stream.
     */
    public static Response parseDelimitedFrom(java.io.InputStream inputStream) throws java.io.IOException {
        // The size prefix is read first and sets how many bytes belong to this message.
        final int limit = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(inputStream);
        // DelimitedInputStream caps reading at limit bytes, so parsing stops at this message's end
        // and leaves the following bytes in the stream.
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(inputStream, limit), unknownTagHandler));
    }
        
    /**
     * A mutable collector whose fields mirror Response's. Each setter stores a value and raises
     * its flag, and build copies the current state, so one builder can produce several Responses.
     */
    public static class Builder {

        private String interface_version;
        private int response_type;
        private int measurement_type;
        private int sequence_no;
        private long timestamp;
        private int service_req;
        private EcgData ecg_data;
        private HrData hr_data;
        private ActivityData act_data;
        private TemperatureData temp_data;
        private BgData bg_data;
        private DeviceData dev_data;
        private int err_code;
        private int stt_code;
        private TestResponse test_response;
        /**
         * All flags start false; only the setters raise them, and nothing lowers them again, so a
         * field once set cannot be unset on this builder.
         */
        private boolean hasInterface_version = false;
        private boolean hasResponse_type = false;
        private boolean hasMeasurement_type = false;
        private boolean hasSequence_no = false;
        private boolean hasTimestamp = false;
        private boolean hasService_req = false;
        private boolean hasEcg_data = false;
        private boolean hasHr_data = false;
        private boolean hasAct_data = false;
        private boolean hasTemp_data = false;
        private boolean hasBg_data = false;
        private boolean hasDev_data = false;
        private boolean hasErr_code = false;
        private boolean hasStt_code = false;
        private boolean hasTest_response = false;
        
        /**
         * Private so that builders are created only through Response.newBuilder.
         */
        private Builder() {
        }

        /**
         * Any String is stored and the flag set; passing null still marks the field as present.
         */
        public Builder setInterface_version(String interface_version) {
            this.interface_version = interface_version;
            hasInterface_version = true;
            return this;
        }

        /**
         * The one setter that build requires; calling it with 0 still counts as set, because
         * presence comes from the flag and not from the value.
         */
        public Builder setResponse_type(int response_type) {
            this.response_type = response_type;
            hasResponse_type = true;
            return this;
        }

        public Builder setMeasurement_type(int measurement_type) {
            this.measurement_type = measurement_type;
            hasMeasurement_type = true;
            return this;
        }

        public Builder setSequence_no(int sequence_no) {
            this.sequence_no = sequence_no;
            hasSequence_no = true;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            hasTimestamp = true;
            return this;
        }

        public Builder setService_req(int service_req) {
            this.service_req = service_req;
            hasService_req = true;
            return this;
        }

        /**
         * Nested setters keep the given object by reference and mark it present. The parse loops
         * call them once per decoded body, so the last call wins.
         */
        public Builder setEcg_data(EcgData ecg_data) {
            this.ecg_data = ecg_data;
            hasEcg_data = true;
            return this;
        }

        public Builder setHr_data(HrData hr_data) {
            this.hr_data = hr_data;
            hasHr_data = true;
            return this;
        }

        public Builder setAct_data(ActivityData act_data) {
            this.act_data = act_data;
            hasAct_data = true;
            return this;
        }

        public Builder setTemp_data(TemperatureData temp_data) {
            this.temp_data = temp_data;
            hasTemp_data = true;
            return this;
        }

        public Builder setBg_data(BgData bg_data) {
            this.bg_data = bg_data;
            hasBg_data = true;
            return this;
        }

        public Builder setDev_data(DeviceData dev_data) {
            this.dev_data = dev_data;
            hasDev_data = true;
            return this;
        }

        public Builder setErr_code(int err_code) {
            this.err_code = err_code;
            hasErr_code = true;
            return this;
        }

        public Builder setStt_code(int stt_code) {
            this.stt_code = stt_code;
            hasStt_code = true;
            return this;
        }

        public Builder setTest_response(TestResponse test_response) {
            this.test_response = test_response;
            hasTest_response = true;
            return this;
        }

        /**
         * Throws if setResponse_type was never called; otherwise returns a new Response holding a
         * snapshot of the builder's values and flags.
         */
        public Response build() {
            return new Response(this);
        }
    }

    /**
     * Names for service_req values. The fields are plain static ints, and getStringValue matches
     * on literal numbers, so it does not read these fields.
     */
    public static class ServiceRequest {
        
        public static int DataLogging = 1;
        public static int CardioConsult = 2;
        public static int DiabetesConsult = 3;
        
        /**
         * Maps 1, 2 or 3 to their names; any other value, including 0 for an unset field, gives
         * the empty string.
         */
        public static String getStringValue(int intValue) {
            String retValue;
            switch(intValue) {
                case 1:
                    retValue = "DataLogging";
                    break;
                case 2:
                    retValue = "CardioConsult";
                    break;
                case 3:
                    retValue = "DiabetesConsult";
                    break;
                default:
                    retValue = "";
            }
            return retValue;
        }
    }

    /**
     * Names for err_code values, grouped as general codes 1 to 6, blood-glucose codes 30 to 41,
     * and 60.
     */
    public static class ResErrorCode {
        
        public static int MES_SENSOR_ERROR = 1;
        public static int MES_REQUEST_PARAM_ERROR = 2;
        public static int MES_ALREADY_RUNNING = 3;
        public static int MES_ECG_NO_LEAD_CONFIG = 4;
        public static int MES_ECG_ERROR_USR_INTERRUPT = 5;
        public static int MES_ECG_QUALITY_POOR = 6;
        public static int MES_BG_SELF_CHECK_ERROR = 30;
        public static int MES_BG_STRIP_REMOVED_TOO_SOON = 31;
        public static int MES_BG_BLOOD_APPLIED_TOO_SOON = 32;
        public static int MES_BG_STRIP_CONTAMINATED = 33;
        public static int MES_BG_NOT_ENOUGH_BLOOD = 34;
        public static int MES_BG_BATTERY_LOW = 35;
        public static int MES_BG_WRONG_STRIP_TYPE = 36;
        public static int MES_BG_HIGH_AMBIENT_TEMPERATURE = 37;
        public static int MES_BG_LOW_AMBIENT_TEMPERATURE = 38;
        public static int MES_BG_GLUCOSE_HIGH = 39;
        public static int MES_BG_GLUCOSE_LOW = 40;
        public static int MES_BG_STRIP_ALREADY_INSERTED = 41;
        public static int MES_TIMEOUT = 60;
        
        /**
         * Maps a listed code to its name by literal case; unlisted values such as 7 or 29 return
         * the empty string.
         */
        public static String getStringValue(int intValue) {
            String retValue;
            switch(intValue) {
                case 1:
                    retValue = "MES_SENSOR_ERROR";
                    break;
                case 2:
                    retValue = "MES_REQUEST_PARAM_ERROR";
                    break;
                case 3:
                    retValue = "MES_ALREADY_RUNNING";
                    break;
                case 4:
                    retValue = "MES_ECG_NO_LEAD_CONFIG";
                    break;
                case 5:
                    retValue = "MES_ECG_ERROR_USR_INTERRUPT";
                    break;
                case 6:
                    retValue = "MES_ECG_QUALITY_POOR";
                    break;
                case 30:
                    retValue = "MES_BG_SELF_CHECK_ERROR";
                    break;
                case 31:
                    retValue = "MES_BG_STRIP_REMOVED_TOO_SOON";
                    break;
                case 32:
                    retValue = "MES_BG_BLOOD_APPLIED_TOO_SOON";
                    break;
                case 33:
                    retValue = "MES_BG_STRIP_CONTAMINATED";
                    break;
                case 34:
                    retValue = "MES_BG_NOT_ENOUGH_BLOOD";
                    break;
                case 35:
                    retValue = "MES_BG_BATTERY_LOW";
                    break;
                case 36:
                    retValue = "MES_BG_WRONG_STRIP_TYPE";
                    break;
                case 37:
                    retValue = "MES_BG_HIGH_AMBIENT_TEMPERATURE";
                    break;
                case 38:
                    retValue = "MES_BG_LOW_AMBIENT_TEMPERATURE";
                    break;
                case 39:
                    retValue = "MES_BG_GLUCOSE_HIGH";
                    break;
                case 40:
                    retValue = "MES_BG_GLUCOSE_LOW";
                    break;
                case 41:
                    retValue = "MES_BG_STRIP_ALREADY_INSERTED";
                    break;
                case 60:
                    retValue = "MES_TIMEOUT";
                    break;
               
                default:
                    retValue = "";
            }
            return retValue;
        }
    }

    /**
     * Names for stt_code values; CLIENT_SHUTDOWN is declared out of numeric order but is still 70.
     */
    public static class ResStatusCode {
        
        public static int STT_MES_STEP_STARTED = 1;
        public static int STT_MES_STEP_COMPLETED = 2;
        public static int CLIENT_SHUTDOWN = 70;
        public static int STT_MES_INPROGRESS = 10;
        public static int STT_MES_IDLE = 11;
        public static int STT_ERROR_CLEARED = 12;
        public static int STT_MES_BG_STRIP_INSERTED = 30;
        
        /**
         * Maps 1, 2, 10, 11, 12, 30 and 70 to names and anything else to the empty string; for
         * example 30 maps to "STT_MES_BG_STRIP_INSERTED".
         */
        public static String getStringValue(int intValue) {
            String retValue;
            switch(intValue) {
                case 1:
                    retValue = "STT_MES_STEP_STARTED";
                    break;
                case 2:
                    retValue = "STT_MES_STEP_COMPLETED";
                    break;
                case 10:
                    retValue = "STT_MES_INPROGRESS";
                    break;
                case 11:
                    retValue = "STT_MES_IDLE";
                    break;
                case 12:
                    retValue = "STT_ERROR_CLEARED";
                    break;
                case 30:
                    retValue = "STT_MES_BG_STRIP_INSERTED";
                    break;
                case 70:
                    retValue = "CLIENT_SHUTDOWN";
                    break;
                default:
                    retValue = "";
            }
            return retValue;
        }
    }

}
