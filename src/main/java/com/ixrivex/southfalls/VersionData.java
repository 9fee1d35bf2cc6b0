/*
 * Holds a protobuf message of three required fields, one string and two ints, and converts it to
 * and from the wire format of the JavaME protobuf library. Values go in only through Builder, and
 * the private constructor throws unless all three setters were called. Parsing wraps a byte array
 * or stream, optionally length-prefixed, in an InputReader, and parseFields copies each recognised
 * field into a Builder before building. Because every field is required, computeSize and
 * writeFields always include all three, in field-number order.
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

public final class VersionData extends AbstractOutputWriter {
	private final String OBSOLETE_version_string;
	private final int major_version;
	private final int minor_version;

	private static final int fieldNumberOBSOLETE_version_string = 1;
	private static final int fieldNumberMajor_version = 2;
	private static final int fieldNumberMinor_version = 3;

	/**
	 * Static and shared across all parses; setUnknownTagHandler changes it only for readers
	 * created afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	private VersionData(final Builder builder) {
		// All three fields must be set, including the string; for example a message with only
		// fields 2 and 3 fails with "OBSOLETE_version_string:false".
		if (!builder.hasOBSOLETE_version_string || !builder.hasMajor_version || !builder.hasMinor_version) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
						+ " OBSOLETE_version_string:" + builder.hasOBSOLETE_version_string
						+ " major_version:" + builder.hasMajor_version
						+ " minor_version:" + builder.hasMinor_version
						);
		}

		OBSOLETE_version_string = builder.OBSOLETE_version_string;
		major_version = builder.major_version;
		minor_version = builder.minor_version;
	}

	public String getOBSOLETE_version_string() {
		return OBSOLETE_version_string;
	}

	public int getMajor_version() {
		return major_version;
	}

	public int getMinor_version() {
		return minor_version;
	}

	public String toString() {
		String retValue = "";
		retValue += getClass().getName() + "(";

		// Unlike an optional field, the string is printed unconditionally since construction
		// guarantees it was set.
		retValue += "OBSOLETE_version_string = " + OBSOLETE_version_string + "   ";
		retValue += "major_version = " + major_version + "   ";
		retValue += "minor_version = " + minor_version + "   ";
		retValue += ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;

		// Size must stay in step with writeFields, which writes the same three fields with the
		// same field numbers.
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberOBSOLETE_version_string, OBSOLETE_version_string);

		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberMajor_version, major_version);

		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberMinor_version, minor_version);

		// Always adds zero because no field holds a nested message.
		totalSize += computeNestedMessageSize();

		return totalSize;
	}

	private int computeNestedMessageSize() {
		int totalSize = 0;

		return totalSize;
	}

	public void writeFields(final OutputWriter outputWriter) throws IOException {
		outputWriter.writeString(fieldNumberOBSOLETE_version_string, OBSOLETE_version_string);

		outputWriter.writeInt(fieldNumberMajor_version, major_version);

		outputWriter.writeInt(fieldNumberMinor_version, minor_version);
	}

	/**
	 * Loops until the reader reports a field number of zero or less; repeated fields overwrite
	 * earlier values, so the last one wins.
	 */
	static VersionData parseFields(final InputReader inputReader) throws IOException {
		int nextFieldNumber = getNextFieldNumber(inputReader);
		final Builder builder = newBuilder();
		while (nextFieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, builder, nextFieldNumber)) {
				// A field number not in the switch is returned to the reader to read its content,
				// keeping the loop aligned on the next tag.
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(inputReader);
		}

		// Fails with UninitializedMessageException if any of the three fields never appeared.
		return builder.build();
	}

	static int getNextFieldNumber(final InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
		boolean fieldFound = true;
		// Case labels are the compile-time constants 1, 2 and 3, the same numbers writeFields
		// uses.
		switch (fieldNumber) {
			case fieldNumberOBSOLETE_version_string:
				builder.setOBSOLETE_version_string(inputReader.readString(fieldNumber));
				break;
			case fieldNumberMajor_version:
				builder.setMajor_version(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberMinor_version:
				builder.setMinor_version(inputReader.readInt(fieldNumber));
				break;
			default:
				fieldFound = false;
				break;
		}
		return fieldFound;
	}

	public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandlerLocal) {
		unknownTagHandler = unknownTagHandlerLocal;
	}

	public static VersionData parseFrom(final byte[] data) throws IOException {
		final InputReader inputReader = new InputReader(data, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static VersionData parseFrom(final InputStream inputStream) throws IOException {
		final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static VersionData parseDelimitedFrom(final InputStream inputStream) throws IOException {
		// Reads the length prefix first and limits the reader to that many bytes, so the next
		// delimited message can follow in the same stream.
		final int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler);
		return parseFields(inputReader);
	}

	public static class Builder {
		/**
		 * Flags start false and flip only in the matching setter; the constructor reads them to
		 * enforce that every field was supplied.
		 */
		private boolean hasOBSOLETE_version_string = false;
		private String OBSOLETE_version_string;

		private boolean hasMajor_version = false;
		private int major_version;

		private boolean hasMinor_version = false;
		private int minor_version;

		private Builder() {
		}

		public Builder setOBSOLETE_version_string(final String OBSOLETE_version_stringLocal) {
			OBSOLETE_version_string = OBSOLETE_version_stringLocal;
			hasOBSOLETE_version_string = true;
			return this;
		}

		public Builder setMajor_version(final int major_versionLocal) {
			major_version = major_versionLocal;
			hasMajor_version = true;
			return this;
		}

		public Builder setMinor_version(final int minor_versionLocal) {
			minor_version = minor_versionLocal;
			hasMinor_version = true;
			return this;
		}

		public VersionData build() {
			return new VersionData(this);
		}
	}
}
