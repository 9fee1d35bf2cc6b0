/*
 * Implements a protobuf message with no fields, built the same way as Test: the Builder holds no
 * state and writeFields and computeSize contribute nothing. Each public parse method builds an
 * InputReader over its source (byte array, stream, or length-prefixed stream slice) with this
 * class's own static unknownTagHandler and delegates to parseFields, which skips every field and
 * returns a new empty instance.
 */
package com.ixrivex.southfalls;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/** A message without fields: the app only nests it, so unknown content is skipped on parse. */
public final class TestResponse extends AbstractOutputWriter {

    public static class Builder {

        private Builder() {
        }

        public TestResponse build() {
            return new TestResponse(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private TestResponse(final Builder builder) {
    }

    public String toString() {
        return this.getClass().getName() + "()";
    }

    /**
     * Zero because writeFields emits nothing; the two must stay equal.
     */
    public int computeSize() {
        return 0;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
    }

    static TestResponse parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = TestResponse.newBuilder();
        // The loop runs until the reader returns a field number of zero or less, so empty input
        // builds at once.
        for (; fieldNumber > 0; fieldNumber = getNextFieldNumber(inputReader)) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // populateBuilderWithField recognises nothing, so each field is consumed here to
                // advance the reader to the next tag.
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        return false;
    }

    /**
     * Separate from Test's handler; replacing it via setUnknownTagHandler affects later parses of
     * TestResponse only.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        TestResponse.unknownTagHandler = unknownTagHandler;
    }

    public static TestResponse parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static TestResponse parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static TestResponse parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // Reads the size prefix, then limits the reader to exactly that many bytes of the stream.
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
