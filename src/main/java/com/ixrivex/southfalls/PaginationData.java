/*
 * Holds an immutable two-field protobuf message (page size and page number) and converts it to and
 * from the wire format. Instances come only from Builder, whose setters record both a value and a
 * presence flag. The presence flags decide which fields computeSize counts, writeFields emits and
 * toString prints. Each parse entry point wraps its input in an InputReader and uses parseFields,
 * which loops over field numbers and fills a Builder.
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

public final class PaginationData extends AbstractOutputWriter {
    private static final int fieldNumberPage_size = 1;
    private static final int fieldNumberPage_number = 2;
    /**
     * Static and shared by every parse entry point, so replacing it through setUnknownTagHandler
     * changes behaviour for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    private final int page_size;
    /**
     * Separates "never set" from "set to 0", so an explicit zero is still sized and written while
     * an unset field is left out entirely.
     */
    private final boolean hasPage_size;
    private final int page_number;
    private final boolean hasPage_number;

    private PaginationData(Builder builder) {
        page_size = builder.page_size;
        hasPage_size = builder.hasPage_size;
        page_number = builder.page_number;
        hasPage_number = builder.hasPage_number;
    }

    public int getPage_size() {
        return page_size;
    }

    public boolean hasPage_size() {
        return hasPage_size;
    }

    public int getPage_number() {
        return page_number;
    }

    public boolean hasPage_number() {
        return hasPage_number;
    }

    /**
     * With only page_size 10 set, this yields the class name followed by "(page_size = 10   )";
     * with neither field set, just the name and "()".
     */
    public String toString() {
        String retValue = "";

        retValue += this.getClass().getName() + "(";
        if (hasPage_size) {
            retValue += "page_size = " + page_size + "   ";
        }
        if (hasPage_number) {
            retValue += "page_number = " + page_number + "   ";
        }
        
        return retValue + ")";
    }

    /**
     * Counts exactly the fields that writeFields emits, so the two must stay in step or
     * length-prefixed output will be wrong.
     */
    public int computeSize() {
        int totalSize = 0;

        if (hasPage_size) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPage_size, page_size);
        }
        if (hasPage_number) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPage_number, page_number);
        }

        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    /**
     * Always returns 0, because this message declares no nested message fields.
     */
    private int computeNestedMessageSize() {
        int totalSize = 0;

        return totalSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (hasPage_size) {
            writer.writeInt(fieldNumberPage_size, page_size);
        }
        if (hasPage_number) {
            writer.writeInt(fieldNumberPage_number, page_number);
        }
    }

    /**
     * Reads field numbers until the reader returns 0 or less. A repeated field number overwrites
     * the earlier value in the builder, so the last occurrence wins.
     */
    static PaginationData parseFields(InputReader reader) throws IOException {
        int nextFieldNumber = getNextFieldNumber(reader);
        Builder builder = PaginationData.newBuilder();
        boolean isPopulated;

        while (nextFieldNumber > 0) {
            isPopulated = populateBuilderWithField(reader, builder, nextFieldNumber);
            if (!isPopulated) {
                // Consumes the content of an unrecognised field so the next getNextFieldNumber
                // call starts at a tag, not in the middle of skipped data.
                reader.getPreviousTagDataTypeAndReadContent();
            }

            nextFieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returning false tells parseFields that the content is still unread and must be skipped
     * there.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberPage_size:
                builder.setPage_size(reader.readInt(fieldNumber));
                return true;
            case fieldNumberPage_number:
                builder.setPage_number(reader.readInt(fieldNumber));
                return true;
            
            default:
                return false;
        }
    }
    
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    	PaginationData.unknownTagHandler = unknownTagHandler;
    }

    public static PaginationData parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static PaginationData parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first, then limits reading to that many bytes, so parsing stops at
     * this message's end.
     */
    public static PaginationData parseDelimitedFrom(InputStream inputStream) throws IOException {
        int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
        
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
    }

    /**
     * Builder for creating new instances of PaginationData
     */
    public static class Builder {
        private int page_size;
        private boolean hasPage_size = false;
        private int page_number;
        private boolean hasPage_number = false;

        private Builder() {}

        public Builder setPage_size(int page_size) {
            this.page_size = page_size;
            this.hasPage_size = true;

            return this;
        }

        public Builder setPage_number(int page_number) {
            this.page_number = page_number;
            this.hasPage_number = true;

            return this;
        }
        
        /**
         * Copies the builder's current values, so later setter calls on the same builder do not
         * change an already built instance.
         */
        public PaginationData build() {
            return new PaginationData(this);
        }
    }
}
