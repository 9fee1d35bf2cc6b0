/*
 * Encodes and decodes a wrapper message whose single optional field, number 2, holds a GetData
 * message. Builder collects the field, and build produces an immutable instance. computeSize and
 * writeFields serialize that instance. The static parseFrom and parseDelimitedFrom methods feed an
 * InputReader into parseFields, which loops over field numbers and hands each one to
 * populateBuilderWithField. The static unknownTagHandler is shared by every parse in this class,
 * including the readers built for the nested GetData bytes.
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

public final class SFCloudMessaging extends AbstractOutputWriter {

    private static final int fieldNumberGet_data_request = 2;

    /**
     * Shared by all parses of this class; setUnknownTagHandler replaces it, and only readers
     * created after that call pick up the new handler.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final GetData get_data_request;
    /**
     * Presence is tracked apart from the reference, because the encoders and toString test this
     * flag rather than checking get_data_request for null.
     */
    private final boolean hasGet_data_request;



    public static Builder newBuilder() {
        return new Builder();
    }

    private SFCloudMessaging(Builder builder) {
        this.get_data_request = builder.get_data_request;
        this.hasGet_data_request = builder.hasGet_data_request;
    }

    public GetData getGet_data_request() {
        return get_data_request;
    }

    public boolean hasGet_data_request() {
        return hasGet_data_request;
    }


    public String toString() {
        String retValue = "";

        retValue = retValue + this.getClass().getName() + "(";
        if (hasGet_data_request == true) {
            retValue = retValue + "get_data_request = " + get_data_request + "   ";
        }
        return retValue + ")";
    }

    public int computeSize() {
        int totalSize = 0;

        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    private int computeNestedMessageSize() {
        int messageSize = 0;

        if (hasGet_data_request == true) {
            // Adds the encoded size of field 2, built from the nested message's own computeSize;
            // when the flag is false this message contributes 0 bytes.
            messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberGet_data_request, get_data_request.computeSize());
        }

        return messageSize;
    }


    public void writeFields(OutputWriter writer) throws IOException {
        if (hasGet_data_request == true) {
            // The header carries the nested length, so it must equal the number of bytes that
            // get_data_request.writeFields writes next.
            writer.writeMessage(fieldNumberGet_data_request, get_data_request.computeSize());
            get_data_request.writeFields(writer);
        }
    }



    static SFCloudMessaging parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = SFCloudMessaging.newBuilder();

        // A field number of 0 or less ends the loop; unrecognised numbers have their content read
        // and discarded so the reader stays aligned on the next tag.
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
            case fieldNumberGet_data_request:
                // readMessages yields a Vector of raw byte arrays, and each element is decoded
                // with its own InputReader. Because every element calls setGet_data_request, the
                // last one overwrites earlier ones, so two occurrences leave only the second.
                Vector vcGet_data_request = inputReader.readMessages(fieldNumberGet_data_request);
                for (int i = 0; i < vcGet_data_request.size(); i++) {
                    byte[] eachBinData = (byte[]) vcGet_data_request.elementAt(i);
                    GetData.Builder builderGet_data_request = GetData.newBuilder();
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    boolean boolGet_data_request;
                    int nestedFieldGet_data_request;

                    boolGet_data_request = true;
                    while(boolGet_data_request == true) {
                        nestedFieldGet_data_request = getNextFieldNumber(innerInputReader);
                        boolGet_data_request = nestedFieldGet_data_request > 0;
                        // Each inner field goes to GetData's own parser, and fields it does not
                        // recognise are skipped, mirroring the outer loop in parseFields.
                        if (boolGet_data_request && !GetData.populateBuilderWithField(innerInputReader, builderGet_data_request, nestedFieldGet_data_request))
                            innerInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    builder.setGet_data_request(builderGet_data_request.build());
                }
                break;
            default:
                fieldFound = false;
        }

        return fieldFound;
    }





    public static class Builder {
        private GetData get_data_request;
        private boolean hasGet_data_request = false;
        

        private Builder() {
        }

        public Builder setGet_data_request(GetData get_data_request) {
            this.get_data_request = get_data_request;
            this.hasGet_data_request = true;

            return this;
        }


        public SFCloudMessaging build() {
            return new SFCloudMessaging(this);
        }

    }





    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        SFCloudMessaging.unknownTagHandler = unknownTagHandler;
    }




    /**
     * Helper methods
     */


    public static SFCloudMessaging parseFrom(byte[] data) throws IOException {
        return SFCloudMessaging.parseFields(new InputReader(data, unknownTagHandler));
    }


    public static SFCloudMessaging parseFrom(InputStream inputStream) throws IOException {
        return SFCloudMessaging.parseFields(new InputReader(inputStream, unknownTagHandler));
    }


    public static SFCloudMessaging parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the length prefix first, then bounds the reader to that many bytes so any data
        // after this message stays on the stream.
        int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return SFCloudMessaging.parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
    }

}
