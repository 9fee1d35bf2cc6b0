/*
 * Holds a single required temperature reading as a double and converts it to and from the protobuf
 * wire format. Parsing fills a Builder from field 1 and builds it at the end. The constructor
 * rejects a builder whose temperature was never set, so parsing empty input throws. computeSize
 * and writeFields both cover only the one field.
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

public final class TemperatureData extends AbstractOutputWriter {

	private static final int fieldNumberTemperature = 1;
	
	/**
	 * Shared by every parse of this type; setUnknownTagHandler changes it for readers created
	 * afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	private final double temperature;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Example: newBuilder().build() throws with a message ending in " temperature:false".
	 */
	private TemperatureData(Builder builder) {
		if (!builder.hasTemperature) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " 
				+ " temperature:" + builder.hasTemperature);
		}
		
		this.temperature = builder.temperature;
	}
	
	public double getTemperature() {
		return temperature;
	}

	public String toString() {
		String retValue = "";

		retValue += this.getClass().getName() + "(";

		retValue += "temperature = " + temperature + "   ";

		retValue += ")";
		
		return retValue;
	}
	
	public int computeSize() {
		int totalSize = 0;
		
		totalSize += ComputeSizeUtil.computeDoubleSize(fieldNumberTemperature, temperature);
		
		totalSize += computeNestedMessageSize();
		
		return totalSize;
	}

	/**
	 * Always 0 because this message has no embedded messages; computeSize still adds it in.
	 */
	private int computeNestedMessageSize() {
		final int totalNestedMessageSize = 0;
		
		// Add code here if needed, not generated code

		return totalNestedMessageSize;
	}
	
	public void writeFields(OutputWriter output) throws IOException {
		output.writeDouble(fieldNumberTemperature, temperature);
	}
	
	static TemperatureData parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();
		
		// Reads until getNextFieldNumber returns 0 or less. A repeated temperature field keeps the
		// last value, and other field numbers are handed to the reader to consume.
		while (fieldNumber > 0) {
			boolean parsed = populateBuilderWithField(input, builder, fieldNumber);
			if (!parsed) {
				input.getPreviousTagDataTypeAndReadContent();
			}
			
			fieldNumber = getNextFieldNumber(input);
		}
		
		return builder.build();
	}
	
	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	
	/**
	 * Returns false without reading anything for any number other than 1.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean done = true;
		
		switch (fieldNumber) {
			case fieldNumberTemperature:
				builder.setTemperature(input.readDouble(fieldNumber));
				break;
			default:
				done = false;
				break;
		}
		
		return done;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		TemperatureData.unknownTagHandler = unknownTagHandler;
	}
	
	public static TemperatureData parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	public static TemperatureData parseFrom(InputStream	input) throws IOException {
		return parseFields(new InputReader(input, unknownTagHandler));
	}

	/**
	 * The length prefix is read before the reader is created, and DelimitedInputStream is given
	 * that length to bound this message.
	 */
	public static TemperatureData parseDelimitedFrom(InputStream is) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(is);
		
		return parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
	}
	
	
	
	public static class Builder {
		
		private double temperature;
		
		/**
		 * Records whether setTemperature was called, since 0.0 is a valid reading and cannot mark
		 * absence.
		 */
		private boolean hasTemperature = false;
		
		private Builder() {
		}
		
		public Builder setTemperature(double temperature) {
			this.temperature = temperature;
			this.hasTemperature = true;
			
			return this;
		}
		
		/**
		 * Throws UninitializedMessageException if setTemperature was never called.
		 */
		public TemperatureData build() {
			return new TemperatureData(this);
		}
	}

}
