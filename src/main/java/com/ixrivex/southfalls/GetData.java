/*
 * Holds a query request message that is encoded and decoded in the Protocol Buffers wire format.
 * It has nine optional fields: six integers, two strings and one nested PaginationData. Each field
 * has a has-flag, and only flagged fields are sized, written and printed. A Builder sets each
 * value together with its flag, and build copies both into an immutable instance. Encoding uses
 * computeSize and writeFields with fixed field numbers; decoding goes from parseFrom or
 * parseDelimitedFrom into parseFields, which loops over tags and lets populateBuilderWithField
 * fill the Builder, while every reader, nested ones included, shares one static unknown-tag
 * handler.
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

public final class GetData extends AbstractOutputWriter {
    /**
     * Each value field is paired with the has-flag below it. A value whose flag is false holds its
     * Java default (0 or null) and is left out of computeSize, writeFields and toString.
     */
    private final int measurement_type;
    private final boolean hasMeasurement_type;
    private final int query_type;
    private final boolean hasQuery_type;
    private final int no_records;
    private final boolean hasNo_records;
    private final String start_date;
    private final boolean hasStart_date;
    private final String end_date;
    private final boolean hasEnd_date;
    private final int measurement_id;
    private final boolean hasMeasurement_id;
    private final int data_type;
    private final boolean hasData_type;
    private final int prev_days;
    private final boolean hasPrev_days;
    private final PaginationData page_data;
    private final boolean hasPage_data;
    
    /**
     * Wire field numbers must match those used by whatever encodes or decodes this message, so
     * renumbering breaks existing encoded data. Numbers 9 to 19 are unused. Page_data's number 20
     * needs a two-byte tag, since 20 << 3 | 2 = 162, which is more than the 127 that one varint
     * byte holds.
     */
    private static final int fieldNumberMeasurement_type = 1;
    private static final int fieldNumberQuery_type = 2;
    private static final int fieldNumberNo_records = 3;
    private static final int fieldNumberStart_date = 4;
    private static final int fieldNumberEnd_date = 5;
    private static final int fieldNumberMeasurement_id = 6;
    
    private static final int fieldNumberData_type = 7;
    
    private static final int fieldNumberPrev_days = 8;
    
    private static final int fieldNumberPage_data = 20;

    public static Builder newBuilder() {
    return new Builder();
    }

    /**
     * Shared by every parse in this class, including the inner readers built for page_data;
     * setUnknownTagHandler replaces it for all later parses, not just one.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Copies every value and flag pair from the builder. No field is required, so construction
     * never fails, and an empty builder gives a message with every flag false.
     */
    private GetData(Builder builder) {
        this.measurement_type = builder.measurement_type;
        this.hasMeasurement_type = builder.hasMeasurement_type;
        this.query_type = builder.query_type;
        this.hasQuery_type = builder.hasQuery_type;
        this.no_records = builder.no_records;
        this.hasNo_records = builder.hasNo_records;
        this.start_date = builder.start_date;
        this.hasStart_date = builder.hasStart_date;
        this.end_date = builder.end_date;
        this.hasEnd_date = builder.hasEnd_date;
        this.measurement_id = builder.measurement_id;
        this.hasMeasurement_id = builder.hasMeasurement_id;
        
        this.data_type = builder.data_type;
        this.hasData_type = builder.hasData_type;
        this.prev_days = builder.prev_days;
        this.hasPrev_days = builder.hasPrev_days;
        
        this.page_data = builder.page_data;
        this.hasPage_data = builder.hasPage_data;
        
    }
    
    /**
     * getStringValue maps 1 to 4 to the matching name, so 2 gives SensorData. Any other value,
     * including 0 or a negative, gives an empty string rather than an exception.
     */
    public static class DataType {
        public static int VersionData = 1;
        public static int SensorData = 2;
        public static int DeviceData = 3;
        public static int UserData = 4;
        
        public static String getStringValue(int value) {
            String retValue;
            switch (value) {
                case 1: retValue = "VersionData";
                break;
                case 2: retValue = "SensorData";
                break;
                case 3: retValue = "DeviceData";
                break;
                case 4: retValue = "UserData";
                break;
                
                default: retValue = "";
            }
            return retValue;
        }
    }
    
    /**
     * Same pattern as DataType: 1 to 3 map to names, for example 2 gives BETWEEN_DATES, and any
     * other value gives an empty string.
     */
    public static class QueryType {
        public static int LAST_RECORDS = 1;
        public static int BETWEEN_DATES = 2;
        public static int ListQuery = 3;

        public static String getStringValue(int value) {
            String retValue;
            switch (value) {
                
                case 1: retValue = "LAST_RECORDS";
                break;
                case 2: retValue = "BETWEEN_DATES";
                break;
                case 3:
                    retValue = "ListQuery";
                break;
                default: retValue = "";
            }
            return retValue;
        }
    }

    /**
     * Returns 0 when the field was never set; check hasMeasurement_type to tell an absent field
     * from an explicit 0, and the same holds for every getter and has pair below.
     */
    public int getMeasurement_type() {
    return this.measurement_type;
    }

    public boolean hasMeasurement_type() {
    return this.hasMeasurement_type;
    }

    public int getQuery_type() {
    return this.query_type;
    }

    public boolean hasQuery_type() {
    return this.hasQuery_type;
    }

    public int getNo_records() {
    return this.no_records;
    }

    public boolean hasNo_records() {
    return this.hasNo_records;
    }

    public String getStart_date() {
    return this.start_date;
    }

    public boolean hasStart_date() {
    return this.hasStart_date;
    }

    public String getEnd_date() {
    return this.end_date;
    }

    public boolean hasEnd_date() {
    return this.hasEnd_date;
    }

    public int getMeasurement_id() {
    return this.measurement_id;
    }

    public boolean hasMeasurement_id() {
    return this.hasMeasurement_id;
    }

    public int getData_type() {
    return this.data_type;
    }

    public boolean hasData_type() {
    return this.hasData_type;
    }

    public int getPrev_days() {
    return this.prev_days;
    }

    public boolean hasPrev_days() {
    return this.hasPrev_days;
    }

    /**
     * Null when the field is absent, so callers should test hasPage_data before using the result.
     */
    public PaginationData getPage_data() {
    return this.page_data;
    }

    public boolean hasPage_data() {
    return this.hasPage_data;
    }


    /**
     * Shows only flagged fields, each followed by three spaces, between the class name and closing
     * parenthesis; page_data is rendered through its own toString.
     */
    public String toString() {
    String retValue = new String("");
    retValue += this.getClass().getName() + "(";
    if (this.hasMeasurement_type) {
        retValue += "measurement_type = " + this.measurement_type + "   ";
    }
    if (this.hasQuery_type) {
        retValue += "query_type = " + this.query_type + "   ";
    }
    if (this.hasNo_records) {
        retValue += "no_records = " + this.no_records + "   ";
    }
    if (this.hasStart_date) {
        retValue += "start_date = " + this.start_date + "   ";
    }
    if (this.hasEnd_date) {
        retValue += "end_date = " + this.end_date + "   ";
    }
    if (this.hasMeasurement_id) {
        retValue += "measurement_id = " + this.measurement_id + "   ";
    }
    
    if (this.hasData_type) {
        retValue += "data_type = " + this.data_type + "   ";
    }
    if (this.hasPrev_days) {
        retValue += "prev_days = " + this.prev_days + "   ";
    }
        
    if (this.hasPage_data) {
        retValue += "page_data = " + this.page_data + "   ";
    }
           
    retValue += ")";
    return retValue;
    }

    /**
     * Adds a tag plus an encoded value for each flagged scalar or string field, then adds the
     * nested part. For example, measurement_type 3 under field 1 takes one tag byte and one varint
     * byte, 2 bytes in all. The total must equal what writeFields emits.
     */
    public int computeSize() {
    int totalSize = 0;
    if (this.hasMeasurement_type) {
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberMeasurement_type, this.measurement_type);
    }
    if (this.hasQuery_type) {
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberQuery_type, this.query_type);
    }
    if (this.hasNo_records) {
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberNo_records, this.no_records);
    }
    if (this.hasStart_date) {
        totalSize += ComputeSizeUtil.computeStringSize(fieldNumberStart_date, this.start_date);
    }
    if (this.hasEnd_date) {
        totalSize += ComputeSizeUtil.computeStringSize(fieldNumberEnd_date, this.end_date);
    }
    if (this.hasMeasurement_id) {
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberMeasurement_id, this.measurement_id);
    }
    
    if (this.hasData_type) {
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberData_type, this.data_type);
    }
    if (this.hasPrev_days) {
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPrev_days, this.prev_days);
    }

    return totalSize + computeNestedMessageSize();
    }


    /**
     * The page_data part is its own computeSize wrapped with a two-byte tag and a length prefix,
     * so the nested size must be known before the outer total.
     */
    private int computeNestedMessageSize() {
        int messageSize = 0;
        if (this.hasPage_data) {
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberPage_data, this.page_data.computeSize());
        }

        return messageSize;
    }

    /**
     * Writes flagged fields in ascending field-number order, the same order computeSize counts
     * them.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (this.hasMeasurement_type) {
            outputWriter.writeInt(fieldNumberMeasurement_type, this.measurement_type);
        }
        if (this.hasQuery_type) {
            outputWriter.writeInt(fieldNumberQuery_type, this.query_type);
        }
        if (this.hasNo_records) {
            outputWriter.writeInt(fieldNumberNo_records, this.no_records);
        }
        if (this.hasStart_date) {
            outputWriter.writeString(fieldNumberStart_date, this.start_date);
        }
        if (this.hasEnd_date) {
            outputWriter.writeString(fieldNumberEnd_date, this.end_date);
        }
        if (this.hasMeasurement_id) {
            outputWriter.writeInt(fieldNumberMeasurement_id, this.measurement_id);
        }
        
        if (this.hasData_type) {
            outputWriter.writeInt(fieldNumberData_type, this.data_type);
        }
        if (this.hasPrev_days) {
            outputWriter.writeInt(fieldNumberPrev_days, this.prev_days);
        }
        if (this.hasPage_data) {
            // The length written here comes from page_data.computeSize, and the nested fields
            // follow directly. The nested message's size and write methods must therefore agree,
            // or a reader would misplace every later byte.
            outputWriter.writeMessage(fieldNumberPage_data, this.page_data.computeSize());
            this.page_data.writeFields(outputWriter);
        }
        
    }

    /**
     * Reads tags until getNextFieldNumber returns 0 or less and routes each to
     * populateBuilderWithField. A field seen twice keeps its last value, because each setter
     * overwrites the builder.
     */
    static GetData parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = GetData.newBuilder();

        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);

            // An unrecognised field number is handed back to the reader so it consumes that
            // field's content before the next tag is read.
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

    /**
     * Returns false only for field numbers not matched below, leaving that field's content unread
     * so the caller can skip it.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case fieldNumberMeasurement_type:
                builder.setMeasurement_type(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberQuery_type:
                builder.setQuery_type(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberNo_records:
                builder.setNo_records(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberStart_date:
                builder.setStart_date(inputReader.readString(fieldNumber));
            break;
            case fieldNumberEnd_date:
                builder.setEnd_date(inputReader.readString(fieldNumber));
            break;
            case fieldNumberMeasurement_id:
                builder.setMeasurement_id(inputReader.readInt(fieldNumber));
            break;
           
            case fieldNumberData_type:
                builder.setData_type(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberPrev_days:
                builder.setPrev_days(inputReader.readInt(fieldNumber));
            break;
            
            case fieldNumberPage_data: {
                // readMessages gives one byte array per occurrence. Each array is parsed
                // separately and passed to setPage_data, so when several occurrences appear, the
                // last one parsed is kept.
                Vector vcPage_data = inputReader.readMessages(fieldNumber);
                for (int iPage_data = 0; iPage_data < vcPage_data.size(); iPage_data++) {
                    byte[] eachBinData = (byte[]) vcPage_data.elementAt(iPage_data);
                    PaginationData.Builder builderPage_data = PaginationData.newBuilder();

                    // The inner reader uses this class's handler, not one belonging to
                    // PaginationData.
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolPage_data = true;

                    int nestedFieldPage_data;
                    // Same loop as parseFields, written inline: stop on a field number of 0 or
                    // less; otherwise let PaginationData fill its builder and skip any field it
                    // does not match.
                    while (boolPage_data) {
                        nestedFieldPage_data = getNextFieldNumber(innerInputReader);
                        boolPage_data = nestedFieldPage_data > 0;
                        if (boolPage_data && !PaginationData.populateBuilderWithField(innerInputReader, builderPage_data, nestedFieldPage_data))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setPage_data(builderPage_data.build());
                }
            }
            break;
            
            default:
                fieldFound = false;
        }

        return fieldFound;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        GetData.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the whole array as one message; an empty array gives a message with no flags set.
     */
    public static GetData parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static GetData parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a length prefix, then limits reading to that many bytes, so several messages can be
     * read one after another from one stream.
     */
    public static GetData parseDelimitedFrom(InputStream inputStream) throws IOException {
        int totalBytesToRead = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, totalBytesToRead);
        return parseFrom(delimitedInputStream);
    }

    /**
     * Mutable holder for the same value and flag pairs. Setters return the builder for chaining
     * and may be called in any order or repeated, with the last call winning.
     */
    public static class Builder {
        private int measurement_type;
        private boolean hasMeasurement_type = false;
        private int query_type;
        private boolean hasQuery_type = false;
        private int no_records;
        private boolean hasNo_records = false;
        private String start_date;
        private boolean hasStart_date = false;
        private String end_date;
        private boolean hasEnd_date = false;
        private int measurement_id;
        private boolean hasMeasurement_id = false;
        
        private int data_type;
        private boolean hasData_type = false;
        private int prev_days;
        private boolean hasPrev_days = false;
        
        private PaginationData page_data;
        private boolean hasPage_data = false;

        private Builder() {}

        public Builder setMeasurement_type(int measurement_type) {
            this.measurement_type = measurement_type;
            this.hasMeasurement_type = true;
            return this;
        }

        public Builder setQuery_type(int query_type) {
            this.query_type = query_type;
            this.hasQuery_type = true;
            return this;
        }

        public Builder setNo_records(int no_records) {
            this.no_records = no_records;
            this.hasNo_records = true;
            return this;
        }

        public Builder setStart_date(String start_date) {
            this.start_date = start_date;
            this.hasStart_date = true;
            return this;
        }

        public Builder setEnd_date(String end_date) {
            this.end_date = end_date;
            this.hasEnd_date = true;
            return this;
        }

        public Builder setMeasurement_id(int measurement_id) {
            this.measurement_id = measurement_id;
            this.hasMeasurement_id = true;
            return this;
        }
        
        public Builder setData_type(int data_type) {
            this.data_type = data_type;
            this.hasData_type = true;
            return this;
        }
        public Builder setPrev_days(int prev_days) {
            this.prev_days = prev_days;
            this.hasPrev_days = true;
            return this;
        }
        
        public Builder setPage_data(PaginationData page_data) {
            this.page_data = page_data;
            this.hasPage_data = true;
            return this;
        }

        /**
         * Each call makes a new GetData from the current state. Later setter calls change only the
         * builder, never messages already built.
         */
        public GetData build() {
            return new GetData(this);
        }

    }

}
