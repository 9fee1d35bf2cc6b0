/*
 * Defines an immutable protobuf message for device state, which is serialized and parsed through
 * the protobuf-javame runtime. A Builder collects values and presence flags, and build() checks
 * that device_uid was set before copying everything into final fields. To serialize, callers use
 * computeSize() for lengths and writeFields() for the bytes. To parse, field numbers are read from
 * an InputReader and each is routed through populateBuilderWithField into a Builder, with unknown
 * fields skipped. activity_running is a nested ActivityParams message, decoded from its own byte
 * array with the shared static unknown-tag handler.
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

/**
 * Each optional field pairs with a has flag, and that flag alone decides whether the field is
 * written, sized or printed. So a field that was never set and one explicitly set to zero produce
 * different output.
 */
public final class DeviceData extends AbstractOutputWriter {
	/**
	 * Required field: it is written, sized and printed unconditionally, and the constructor
	 * refuses a Builder that never set it.
	 */
	private final String device_uid;
	private final int battery_level;
	private final boolean hasBattery_level;
	private final int device_status;
	private final boolean hasDevice_status;
	private final int is_charging;
	private final boolean hasIs_charging;
	private final ActivityParams activity_running;
	private final boolean hasActivity_running;
	private final long bt_default_pin;
	private final boolean hasBt_default_pin;
	private final String firmware_version;
	private final boolean hasFirmware_version;

	
	/**
	 * Wire field numbers, which do not follow the order in which fields are written, so device_uid
	 * (4) goes out before battery_level (2). Under protobuf encoding, fields 20 and 30 need a
	 * two-byte tag, because the field number shifted left by three is at least 128.
	 */
	private static final int fieldNumberDevice_uid = 4;
	private static final int fieldNumberBattery_level = 2;
	private static final int fieldNumberDevice_status = 3;
	private static final int fieldNumberIs_charging = 5;
	private static final int fieldNumberActivity_running = 10;
	private static final int fieldNumberBt_default_pin = 20;
	private static final int fieldNumberFirmware_version = 30;
	
	
	/*
	 * Constants
	 */
	public static class DeviceStatus {
		public static int NoUserPaired = 1;
		public static int UserPaired = 2;

		/**
		 * Maps a status code to its label; any value other than 1 or 2 yields an empty string
		 * rather than an error.
		 */
		public static String getStringValue(int enumValue) {
			String retValue = "";

			switch (enumValue) {
			case 1:
				retValue = "NoUserPaired";
				break;
			case 2:
				retValue = "UserPaired";
				break;
			}
			return retValue;
		}
	}

	
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Only reached through Builder.build(). It copies the Builder's values and flags into final
	 * fields, so later setter calls on the same Builder do not change this instance's fields.
	 */
	private DeviceData(Builder builder) {
		// Presence is checked through the flag, not the value, so a Builder given
		// setDevice_uid(null) passes this check.
		if (!builder.hasDevice_uid) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " device_uid:" + builder.hasDevice_uid);
		}

		this.device_uid = builder.device_uid;
		this.battery_level = builder.battery_level;
		this.hasBattery_level = builder.hasBattery_level;
		this.device_status = builder.device_status;
		this.hasDevice_status = builder.hasDevice_status;
		this.is_charging = builder.is_charging;
		this.hasIs_charging = builder.hasIs_charging;
		this.activity_running = builder.activity_running;
		this.hasActivity_running = builder.hasActivity_running;
		this.bt_default_pin = builder.bt_default_pin;
		this.hasBt_default_pin = builder.hasBt_default_pin;		
		this.firmware_version = builder.firmware_version;
		this.hasFirmware_version = builder.hasFirmware_version;
	}// end private DeviceData( Builder builder )

	
	public String getDevice_uid() {
		return this.device_uid;
	}

	public int getBattery_level() {
		return this.battery_level;
	}

	public boolean hasBattery_level() {
		return this.hasBattery_level;
	}


	public int getDevice_status() {
		return this.device_status;
	}

	public boolean hasDevice_status() {
		return this.hasDevice_status;
	}

	public int getIs_charging() {
		return this.is_charging;
	}

	public boolean hasIs_charging() {
		return this.hasIs_charging;
	}

	public ActivityParams getActivity_running() {
		return this.activity_running;
	}

	public boolean hasActivity_running() {
		return this.hasActivity_running;
	}

	public long getBt_default_pin() {
		return this.bt_default_pin;
	}

	public boolean hasBt_default_pin() {
		return this.hasBt_default_pin;
	}

	public String getFirmware_version() {
		return this.firmware_version;
	}

	public boolean hasFirmware_version() {
		return this.hasFirmware_version;
	}

	
	/**
	 * Lists device_uid and only the optional fields whose flag is set; activity_running is printed
	 * through its own toString().
	 */
	@Override
	public String toString() {
		String retValue = "";

		retValue += this.getClass().getName() + "(";

		retValue += "device_uid = " + this.device_uid + "   ";

		if (this.hasBattery_level) {
			retValue += "battery_level = " + this.battery_level + "   ";
		}
		if (this.hasDevice_status) {
			retValue += "device_status = " + this.device_status + "   ";
		}
		if (this.hasIs_charging) {
			retValue += "is_charging = " + this.is_charging + "   ";
		}
		if (this.hasActivity_running) {
			retValue += "activity_running = " + this.activity_running + "   ";
		}
		if (this.hasBt_default_pin) {
			retValue += "bt_default_pin = " + this.bt_default_pin + "   ";
		}
		if (this.hasFirmware_version) {
			retValue += "firmware_version = " + this.firmware_version + "   ";
		}
		retValue += ")";

		return retValue;
	}// end public String toString() {

	/**
	 * Must equal the byte count writeFields produces, because a parent writes this value as the
	 * length before these fields, as writeFields does for activity_running. For example,
	 * battery_level 50 under field 2 costs one tag byte plus one varint byte, two bytes in all.
	 */
	@Override
	public int computeSize() {
		int totalSize = 0;

		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDevice_uid, this.device_uid);

		if (this.hasBattery_level) {
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberBattery_level, this.battery_level);
		}

		if (this.hasDevice_status) {
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberDevice_status, this.device_status);
		}

		if (this.hasIs_charging) {
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberIs_charging, this.is_charging);
		}

		// activity_running is collected inside computeNestedMessageSize() --------------------

		if (this.hasBt_default_pin) {
			totalSize += ComputeSizeUtil.computeLongSize(fieldNumberBt_default_pin, this.bt_default_pin);
		}

		if (this.hasFirmware_version) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberFirmware_version, this.firmware_version);
		}
		// The nested size is added after the scalar fields; a sum does not depend on order, so
		// this still matches writeFields.
		totalSize += computeNestedMessageSize();

		return totalSize;
	}// end public int computeSize() {

	/**
	 * Wraps the nested size with the field-10 tag and its length prefix, and returns zero when
	 * activity_running is absent.
	 */
	private int computeNestedMessageSize() {
		int messageSize = 0;

		// activity_running nested message
		if (this.hasActivity_running) {
			messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberActivity_running, this.activity_running.computeSize());
		}

		return messageSize;
	}// end private int computeNestedMessageSize() {

	/**
	 * Writes fields in declaration order, skipping any field whose has flag is false.
	 */
	@Override
	public void writeFields(OutputWriter writer) throws IOException {
		writer.writeString(fieldNumberDevice_uid, device_uid);

		if (hasBattery_level) {
			writer.writeInt(fieldNumberBattery_level, battery_level);
		}

		if (hasDevice_status) {
			writer.writeInt(fieldNumberDevice_status, device_status);
		}

		if (hasIs_charging) {
			writer.writeInt(fieldNumberIs_charging, is_charging);
		}

		// activity_running is a nested message
		if (hasActivity_running) {
			// The tag and nested length go out first, then the nested fields go straight into the
			// same writer. That length therefore has to match exactly what
			// ActivityParams.writeFields emits.
			writer.writeMessage(fieldNumberActivity_running, activity_running.computeSize());
			activity_running.writeFields(writer);
		}

		if (hasBt_default_pin) {
			writer.writeLong(fieldNumberBt_default_pin, bt_default_pin);
		}

		if (hasFirmware_version) {
			writer.writeString(fieldNumberFirmware_version, firmware_version);
		}
	}// end public void writeFields(OutputWriter writer) throws IOException {

	/**
	 * Reads tags until getNextFieldNumber returns zero or less. build() then throws
	 * UninitializedMessageException if no device_uid tag appeared, even when other fields parsed.
	 */
	static DeviceData parseFields(InputReader reader) throws IOException {
		int fieldNumber = getNextFieldNumber(reader);
		DeviceData.Builder builder = DeviceData.newBuilder();

		while (fieldNumber > 0) {
			boolean foundField = populateBuilderWithField(reader, builder, fieldNumber);

			// Unrecognised field numbers are consumed so the reader stays aligned on the next tag.
			if (!foundField) {
				// skip unknown tag
				reader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(reader);
		}
		return builder.build();
	}// end static DeviceData parseFields(InputReader reader) throws
		// IOException {

	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	/**
	 * Populates the Message.Builder object with the current field
	 */
	static boolean populateBuilderWithField(InputReader reader, DeviceData.Builder builder, int fieldNumber) throws IOException {
		// Returns false only for field numbers not listed below. A scalar field seen twice is
		// simply set again, so the last occurrence wins.
		boolean foundField = true;

		switch (fieldNumber) {
		case fieldNumberDevice_uid:// the device_uid String Field
			builder.setDevice_uid(reader.readString(fieldNumber));
			break;
		case fieldNumberBattery_level:
			builder.setBattery_level(reader.readInt(fieldNumber));
			break;
		case fieldNumberDevice_status:
			builder.setDevice_status(reader.readInt(fieldNumber));
			break;
		case fieldNumberIs_charging:
			builder.setIs_charging(reader.readInt(fieldNumber));
			break;

		case fieldNumberActivity_running: {
			// readMessages yields raw byte arrays, one per occurrence. Each is decoded separately
			// and passed to setActivity_running, so when several arrive only the last is kept.
			Vector vcActivity_running = reader.readMessages(fieldNumberActivity_running);
			for (int i = 0; i < vcActivity_running.size(); i++) {
				byte[] eachBinData = (byte[]) vcActivity_running.elementAt(i);
				ActivityParams.Builder builderActivity_running = ActivityParams.newBuilder();

				// The inner reader uses this class's static handler, so a handler installed
				// through setUnknownTagHandler also applies to nested fields.
				InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
				int fieldNumberActivity_running;
				boolean boolActivity_running = true;
				// The same loop as parseFields, inlined: stop at field number zero or less, and
				// skip any tag that ActivityParams.populateBuilderWithField does not recognise.
				while (boolActivity_running) {
					fieldNumberActivity_running = getNextFieldNumber(innerInputReader);
					boolActivity_running = fieldNumberActivity_running > 0;
					if (boolActivity_running && !ActivityParams.populateBuilderWithField(innerInputReader, builderActivity_running, fieldNumberActivity_running))
						innerInputReader.getPreviousTagDataTypeAndReadContent();
				}
				builder.setActivity_running(builderActivity_running.build());
			}
			break;
		}

		case fieldNumberBt_default_pin:
			builder.setBt_default_pin(reader.readLong(fieldNumber));
			break;
		case fieldNumberFirmware_version:
			builder.setFirmware_version(reader.readString(fieldNumber));
			break;
		default:
			foundField = false;
			break;
		}

		return foundField;
	}// end static boolean populateBuilderWithField(InputReader reader,
		// DeviceData.Builder builder, int fieldNumber) throws IOException {

	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	/**
	 * Replaces the handler used by every later parse of this class, including nested
	 * ActivityParams decoding. The field is static, so the change is shared by all callers.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		DeviceData.unknownTagHandler = unknownTagHandler;
	}// end public static void setUnknownTagHandler(UnknownTagHandler
		// unknownTagHandler) {

	public static DeviceData parseFrom(byte[] data) throws IOException {
		// Treats the whole array as one message with no length prefix.
		InputReader inputReader = new InputReader(data, unknownTagHandler);

		return parseFields(inputReader);
	}

	public static DeviceData parseFrom(InputStream inputStream) throws IOException {
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);

		return parseFields(inputReader);
	}

	public static DeviceData parseDelimitedFrom(InputStream inputStream) throws IOException {
		// Reads the length prefix first, then wraps the stream so parsing stops after that many
		// bytes instead of consuming whatever follows.
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);

		return parseFields(inputReader);
	}

	

	/*
	 * ------------------------------------------ 			Builder Class!!!
	 */

	public static class Builder {
		/**
		 * Every has flag starts false. Each setter sets its flag even for zero or null, so an
		 * explicitly set zero is still written on the wire.
		 */
		private String device_uid;
		private boolean hasDevice_uid = false;
		private int battery_level;
		private boolean hasBattery_level = false;
		private int device_status;
		private boolean hasDevice_status = false;
		private int is_charging;
		private boolean hasIs_charging = false;
		private ActivityParams activity_running;
		private boolean hasActivity_running = false;
		private long bt_default_pin;
		private boolean hasBt_default_pin = false;		
		private String firmware_version;
		private boolean hasFirmware_version = false;

		private Builder() {
		}

		public Builder setDevice_uid(String device_uid) {
			this.device_uid = device_uid;
			this.hasDevice_uid = true;
			return this;
		}

		public Builder setBattery_level(int battery_level) {
			this.battery_level = battery_level;
			this.hasBattery_level = true;
			return this;
		}

		public Builder setDevice_status(int device_status) {
			this.device_status = device_status;
			this.hasDevice_status = true;
			return this;
		}

		public Builder setIs_charging(int is_charging) {
			this.is_charging = is_charging;
			this.hasIs_charging = true;
			return this;
		}

		public Builder setActivity_running(ActivityParams activity_running) {
			this.activity_running = activity_running;
			this.hasActivity_running = true;
			return this;
		}

		public Builder setBt_default_pin(long bt_default_pin) {
			this.bt_default_pin = bt_default_pin;
			this.hasBt_default_pin = true;
			return this;
		}
		
		public Builder setFirmware_version(String firmware_version) {
			this.firmware_version = firmware_version;
			this.hasFirmware_version = true;
			return this;
		}

		/**
		 * Throws UninitializedMessageException when setDevice_uid was never called. The Builder
		 * stays usable afterwards, and each call creates a new instance.
		 */
		public DeviceData build() {
			return new DeviceData(this);
		}

	}// end public static class Builder {

}// end public final class DeviceData {
