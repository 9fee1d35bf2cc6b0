/*
 * Holds a message with one required integer, heart_rate, encoded and decoded in the Protocol
 * Buffers wire format under field number 1. A Builder collects the value, and construction refuses
 * to proceed without it, so parsing input that lacks field 1 throws UninitializedMessageException.
 * Encoding uses computeSize and writeFields; decoding goes from parseFrom or parseDelimitedFrom
 * into parseFields, which skips unknown fields through the reader.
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

public final class HrData extends AbstractOutputWriter {

    /**
     * Has no presence flag, because the constructor guarantees it was set; it is always sized,
     * written and printed, even when 0.
     */
    private final int heart_rate;
    private static final int fieldNumberHeart_rate = 1;

    public static Builder newBuilder() {
    return new Builder();
    }

    /**
     * Static, so setUnknownTagHandler changes the handler for every later parse of this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Throws when setHeart_rate was never called; an explicit 0 still counts as set.
     */
    private HrData(Builder builder) {
        
        if (!builder.hasHeart_rate) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " heart_rate:" + builder.hasHeart_rate);
        }
        
        this.heart_rate = builder.heart_rate;
        
    }

    public int getHeart_rate() {
        return this.heart_rate;
    }

    public String toString() {
        String retValue = new String("");
        retValue += this.getClass().getName() + "(";
        
        retValue += "heart_rate = " + this.heart_rate + "   ";
        
        retValue += ")";
        return retValue;
    }

    /**
     * For example, heart_rate 72 under field 1 takes one tag byte and one varint byte, 2 bytes;
     * values above 127 need more value bytes.
     */
    public int computeSize() {
        int totalSize = 0;
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberHeart_rate, this.heart_rate);
        

        return totalSize + computeNestedMessageSize();
    }



    /**
     * Always 0, because this message has no nested fields.
     */
    private int computeNestedMessageSize() {
        int messageSize = 0;


        return messageSize;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        //Required field
        outputWriter.writeInt(fieldNumberHeart_rate, this.heart_rate);
        
    }

    /**
     * An empty input, or one without field 1, ends in build throwing
     * UninitializedMessageException. A repeated field 1 keeps the last value read.
     */
    static HrData parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = HrData.newBuilder();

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

        switch (fieldNumber) {
            case fieldNumberHeart_rate:
                builder.setHeart_rate(inputReader.readInt(fieldNumber));
            break;
          
            
            default:
                fieldFound = false;
        }

        return fieldFound;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        HrData.unknownTagHandler = unknownTagHandler;
    }

    public static HrData parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static HrData parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix first and limits reading to that many bytes, leaving any bytes after
     * the message unread in the stream.
     */
    public static HrData parseDelimitedFrom(InputStream inputStream) throws IOException {
        int totalBytesToRead = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, totalBytesToRead);
        return parseFrom(delimitedInputStream);
    }

    public static class Builder {
        private int heart_rate;
        private boolean hasHeart_rate = false;
        
        private Builder() {}

        public Builder setHeart_rate(int heart_rate) {
            this.heart_rate = heart_rate;
            this.hasHeart_rate = true;
            return this;
        }    
        

        public HrData build() {
            return new HrData(this);
        }

    }
    
}
