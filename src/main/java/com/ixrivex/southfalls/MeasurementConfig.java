/*
 * An immutable protobuf message with three fields: a repeated int list (field 1), an optional long
 * (field 10) and an optional nested TimeData (field 20). Values are collected in a Builder and
 * copied into the message by build. computeSize and writeFields must emit exactly the same fields,
 * because the nested message's length prefix comes from sizing. Parsing reads tags until the
 * reader reports a field number of zero or less, hands each one to populateBuilderWithField and
 * skips any unrecognised field. Every InputReader created here is given the shared static
 * unknownTagHandler.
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

public final class MeasurementConfig extends AbstractOutputWriter {
	/**
	 * These numbers are the wire tags, and they are also switch labels in
	 * populateBuilderWithField, so they must stay compile-time constants.
	 */
	private static final int fieldNumberCurrent_time = 20;
	private static final int fieldNumberEcg_leads = 1;
	private static final int fieldNumberBg_wait_time = 10;

	public static Builder newBuilder() {
		return new Builder();
	}

	private final Vector ecg_leads;
	private final long bg_wait_time;
	private final boolean hasBg_wait_time;
	private final TimeData current_time;
	private final boolean hasCurrent_time;

	private MeasurementConfig(Builder builder) {
		ecg_leads = builder.ecg_leads;
		bg_wait_time = builder.bg_wait_time;
		hasBg_wait_time = builder.hasBg_wait_time;
		current_time = builder.current_time;
		hasCurrent_time = builder.hasCurrent_time;
	}

	public Vector getEcg_leads() {
		return ecg_leads;
	}

	public long getBg_wait_time() {
		return bg_wait_time;
	}

	public boolean hasBg_wait_time() {
		return hasBg_wait_time;
	}

	public TimeData getCurrent_time() {
		return current_time;
	}

	public boolean hasCurrent_time() {
		return hasCurrent_time;
	}

	@Override
	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		retValue += "ecg_leads = " + ecg_leads + "   ";
		if (hasBg_wait_time)
			retValue += "bg_wait_time = " + bg_wait_time + "   ";
		if (hasCurrent_time)
			retValue += "current_time = " + current_time + "   ";

		return retValue + ")";
	}

	@Override
	public int computeSize() {
		int totalSize = 0;
		// The list type argument 2 must match the one in writeFields, or the reported size will
		// differ from the bytes actually written.
		totalSize += ComputeSizeUtil.computeListSize(fieldNumberEcg_leads, 2, ecg_leads);
		if (hasBg_wait_time)
			totalSize += ComputeSizeUtil.computeLongSize(fieldNumberBg_wait_time, bg_wait_time);

		// computeMessageSize adds the tag and length prefix on top of TimeData's own field size.
		totalSize += computeNestedMessageSize();
		return totalSize;
	}

	private int computeNestedMessageSize() {
		int messageSize = 0;
		if (hasCurrent_time)
			messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberCurrent_time, current_time.computeSize());

		return messageSize;
	}

	@Override
	public void writeFields(OutputWriter writer) throws IOException {
		writer.writeList(fieldNumberEcg_leads, 2, ecg_leads);
		if (hasBg_wait_time)
			writer.writeLong(fieldNumberBg_wait_time, bg_wait_time);

		if (hasCurrent_time) {
			// The length prefix is written before the nested fields and uses a fresh computeSize
			// call, so current_time must not change between sizing and writing.
			writer.writeMessage(fieldNumberCurrent_time, current_time.computeSize());
			current_time.writeFields(writer);
		}

	}

	static MeasurementConfig parseFields(InputReader reader) throws IOException {
		int nextFieldNumber = getNextFieldNumber(reader);
		Builder builder = newBuilder();
		// A field number of zero or less means the input is exhausted.
		while (nextFieldNumber > 0) {
			boolean fieldFound = populateBuilderWithField(reader, builder, nextFieldNumber);
			if (!fieldFound) {
				// The unknown field's payload must be consumed here; otherwise the next
				// getNextFieldNumber would read payload bytes as a tag.
				reader.getPreviousTagDataTypeAndReadContent();
			}

			nextFieldNumber = getNextFieldNumber(reader);
		}

		return builder.build();
	}

	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
		case fieldNumberEcg_leads:
			// Each occurrence on the wire appends one element, so the list keeps wire order.
			builder.addElementEcg_leads(reader.readInt(fieldNumber));
			break;
		case fieldNumberBg_wait_time:
			builder.setBg_wait_time(reader.readLong(fieldNumber));
			break;
		case fieldNumberCurrent_time:

			// readMessages yields one raw byte array per occurrence; each is parsed separately and
			// passed to setCurrent_time, so with two occurrences only the second is kept.
			Vector vcCurrent_time = reader.readMessages(fieldNumberCurrent_time);
			for (int i = 0; i < vcCurrent_time.size(); i++) {
				byte[] eachBinData = ((byte[]) vcCurrent_time.elementAt(i));
				TimeData.Builder builderCurrent_time = TimeData.newBuilder();
				// The nested reader is given the handler that is current at this moment, the same
				// one the outer reader uses unless it was replaced in between.
				InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
				int nestedFieldCurrent_time;

				// reads nested fields to the end, skipping any TimeData does not recognise
				boolean boolCurrent_time = true;
				while (boolCurrent_time) {
					nestedFieldCurrent_time = getNextFieldNumber(innerInputReader);
					boolCurrent_time = nestedFieldCurrent_time > 0;
					if (boolCurrent_time && !TimeData.populateBuilderWithField(innerInputReader, builderCurrent_time, nestedFieldCurrent_time))
						innerInputReader.getPreviousTagDataTypeAndReadContent();
				}
				builder.setCurrent_time(builderCurrent_time.build());
			}
			break;
		default:
			fieldFound = false;

		}
		return fieldFound;
	}

	/**
	 * Shared by every parse in the process; replacing it affects only readers created afterwards,
	 * since each reader receives the handler when it is constructed.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		MeasurementConfig.unknownTagHandler = unknownTagHandler;
	}

	public static MeasurementConfig parseFrom(byte[] data) throws IOException {
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	public static MeasurementConfig parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static MeasurementConfig parseDelimitedFrom(InputStream inputStream) throws IOException {
		// The size prefix bounds the stream, so parsing stops at this message's end and leaves any
		// following message unread.
		int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
	}

	public static class Builder {
		private Vector ecg_leads = new Vector();
		private boolean hasEcg_leads = false;
		private long bg_wait_time;
		private boolean hasBg_wait_time = false;
		private TimeData current_time;
		private boolean hasCurrent_time = false;

		private Builder() {
		}

		/**
		 * Replaces the list outright, so later addElementEcg_leads calls append to the caller's
		 * Vector.
		 */
		public Builder setEcg_leads(Vector ecg_leads) {
			if (!hasEcg_leads)
				hasEcg_leads = true;
			this.ecg_leads = ecg_leads;
			return this;
		}

		public Builder addElementEcg_leads(int element) {
			if (!hasEcg_leads)
				hasEcg_leads = true;
			ecg_leads.addElement(element);
			return this;
		}

		public Builder setBg_wait_time(long bg_wait_time) {
			this.bg_wait_time = bg_wait_time;
			this.hasBg_wait_time = true;
			return this;
		}

		public Builder setCurrent_time(TimeData current_time) {
			this.current_time = current_time;
			this.hasCurrent_time = true;
			return this;
		}

		/**
		 * The message receives this builder's Vector itself, not a copy, so adding elements
		 * through the builder after build also changes the built message.
		 */
		public MeasurementConfig build() {
			return new MeasurementConfig(this);
		}
	}
}
