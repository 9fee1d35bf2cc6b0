/*
 * Holds a protobuf message with an optional phone number and two required ints, and converts it to
 * and from the wire format of the JavaME protobuf library. Instances are made only through
 * Builder, whose setters record which fields were set; the private constructor rejects a builder
 * missing either required field. The parseFrom and parseDelimitedFrom methods wrap their input in
 * an InputReader and pass it to parseFields, which feeds each recognised field into a Builder.
 * computeSize and writeFields must agree on which fields are emitted so the size matches the
 * written bytes.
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

public final class UserMessage extends AbstractOutputWriter {
	/**
	 * Kept even when unset; hasPhone_number decides whether it is printed, sized or written.
	 */
	private final String phone_number;
	private final boolean hasPhone_number;
	private final int user_pin;
	private final int usr_msg_action;

	private static final int fieldNumberPhone_number = 1;
	private static final int fieldNumberUser_pin = 2;
	private static final int fieldNumberUsr_msg_action = 10;

	/**
	 * Shared by every parse of this class; parse methods read it when they create their
	 * InputReader, so a replacement only affects later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	private UserMessage(final Builder builder) {
		// Phone number is optional, so only the two ints are checked; for input holding only field
		// 10 the message reads "user_pin:false usr_msg_action:true".
		if (!builder.hasUser_pin || !builder.hasUsr_msg_action) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
						+ " user_pin:" + builder.hasUser_pin
						+ " usr_msg_action:" + builder.hasUsr_msg_action
						);
		}

		phone_number = builder.phone_number;
		hasPhone_number = builder.hasPhone_number;
		user_pin = builder.user_pin;
		usr_msg_action = builder.usr_msg_action;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public boolean hasPhone_number() {
		return hasPhone_number;
	}

	public int getUser_pin() {
		return user_pin;
	}

	public int getUsr_msg_action() {
		return usr_msg_action;
	}

	public String toString() {
		String retValue = "";
		retValue += getClass().getName() + "(";

		if (hasPhone_number) {
			retValue += "phone_number = " + phone_number + "   ";
		}

		retValue += "user_pin = " + user_pin + "   ";

		retValue += "usr_msg_action = " + usr_msg_action + "   ";
		retValue += ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;

		// Skipped when unset, matching writeFields, so the computed size counts exactly the bytes
		// written.
		if (hasPhone_number) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPhone_number, phone_number);
		}

		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberUser_pin, user_pin);

		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberUsr_msg_action, usr_msg_action);

		// Always adds zero because this message has no nested messages.
		totalSize += computeNestedMessageSize();

		return totalSize;
	}

	private int computeNestedMessageSize() {
		int totalSize = 0;

		return totalSize;
	}

	public void writeFields(final OutputWriter outputWriter) throws IOException {
		if (hasPhone_number) {
			outputWriter.writeString(fieldNumberPhone_number, phone_number);
		}

		outputWriter.writeInt(fieldNumberUser_pin, user_pin);

		outputWriter.writeInt(fieldNumberUsr_msg_action, usr_msg_action);
	}

	/**
	 * Reads tags until the reader returns a number of zero or less, then builds; a repeated field
	 * overwrites the earlier value, so the last occurrence wins.
	 */
	static UserMessage parseFields(final InputReader inputReader) throws IOException {
		int nextFieldNumber = getNextFieldNumber(inputReader);
		final Builder builder = newBuilder();
		while (nextFieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, builder, nextFieldNumber)) {
				// An unmatched field number is handed back to the reader to read its content
				// before the next field number is requested.
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(inputReader);
		}

		// Throws UninitializedMessageException if the input lacked user_pin or usr_msg_action.
		return builder.build();
	}

	static int getNextFieldNumber(final InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
		boolean fieldFound = true;
		// The case labels are the compile-time field numbers 1, 2 and 10 used when writing.
		switch (fieldNumber) {
			case fieldNumberPhone_number:
				builder.setPhone_number(inputReader.readString(fieldNumber));
				break;
			case fieldNumberUser_pin:
				builder.setUser_pin(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberUsr_msg_action:
				builder.setUsr_msg_action(inputReader.readInt(fieldNumber));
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

	public static UserMessage parseFrom(final byte[] data) throws IOException {
		final InputReader inputReader = new InputReader(data, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static UserMessage parseFrom(final InputStream inputStream) throws IOException {
		final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static UserMessage parseDelimitedFrom(final InputStream inputStream) throws IOException {
		// The stream starts with a length prefix; the reader then sees only that many bytes, so
		// trailing data stays in the stream.
		final int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler);
		return parseFields(inputReader);
	}

	public static class Builder {
		/**
		 * Each has-flag starts false and is set only by its setter, which is how the constructor
		 * detects missing required fields.
		 */
		private boolean hasPhone_number = false;
		private String phone_number;

		private boolean hasUser_pin = false;
		private int user_pin;

		private boolean hasUsr_msg_action = false;
		private int usr_msg_action;

		private Builder() {
		}

		public Builder setPhone_number(final String phone_numberLocal) {
			phone_number = phone_numberLocal;
			hasPhone_number = true;
			return this;
		}

		public Builder setUser_pin(final int user_pinLocal) {
			user_pin = user_pinLocal;
			hasUser_pin = true;
			return this;
		}

		public Builder setUsr_msg_action(final int usr_msg_actionLocal) {
			usr_msg_action = usr_msg_actionLocal;
			hasUsr_msg_action = true;
			return this;
		}

		public UserMessage build() {
			return new UserMessage(this);
		}
	}

	public static class UserMsgAction {
		public static int UserProv = 1;
		public static int UserAuth = 2;

		/**
		 * Matches on the literals 1 and 2 rather than the fields above; any other value gives an
		 * empty string.
		 */
		public static String getStringValue(int value) {
			String retValue;
			switch (value) {
				case 1:
					retValue = "UserProv";
					break;
				case 2:
					retValue = "UserAuth";
					break;
				default:
					retValue = "";
			}
			return retValue;
		}
	}
}
