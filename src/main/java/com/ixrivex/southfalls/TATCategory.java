/*
 * Holds one category record with a required id, name and tat and an optional amount, and converts
 * it to and from the protobuf wire format. Instances are made only through Builder, and Builder's
 * build checks the required fields. Parsing fills a Builder field by field and builds it at the
 * end, so a message missing a required field fails only after all its bytes are read. computeSize
 * and writeFields walk the same fields under the same conditions and must be kept in step. One
 * static unknown-tag handler is shared by every parse of this type.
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

public final class TATCategory extends AbstractOutputWriter {

	/**
	 * Wire field numbers that populateBuilderWithField switches on and that writeFields and
	 * computeSize tag each value with; changing one changes what the encoded bytes mean.
	 */
	private static final int fieldNumberId = 1;
	private static final int fieldNumberName = 2;
	private static final int fieldNumberTat = 3;
	private static final int fieldNumberAmount = 4;
	
	/**
	 * Static, so a handler set through setUnknownTagHandler applies to every later parse of this
	 * type; readers created earlier keep the handler they were given.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	private final long id;
	private final String name;
	private final long tat;
	private final long amount;
	
	/**
	 * Needed because a missing amount and an amount of 0 both leave the amount field at 0.
	 */
	private final boolean hasAmount;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private TATCategory(Builder builder) {
		// Example: a builder given only id and name throws with a message ending in " id:true
		// name:true tat:false".
		if (!builder.hasId || !builder.hasName || !builder.hasTat) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " 
				+ " id:" + builder.hasId
				+ " name:" + builder.hasName
				+ " tat:" + builder.hasTat);
		}
		
		this.id = builder.id;
		this.name = builder.name;
		this.tat = builder.tat;
		this.amount = builder.amount;
		
		this.hasAmount = builder.hasAmount;
	}
	
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getTat() {
		return tat;
	}

	public long getAmount() {
		return amount;
	}
	
	public boolean hasAmount() {
		return hasAmount;
	}
	
	public String toString() {
		String retValue = "";

		retValue += this.getClass().getName() + "(";

		retValue += "id = " + id + "   ";
		retValue += "name = " + name + "   ";
		retValue += "tat = " + tat + "   ";
		// Example: id 5, name x, tat 3 and no amount give "com.ixrivex.southfalls.TATCategory(id =
		// 5   name = x   tat = 3   )".
		if (hasAmount) {
			retValue += "amount = " + amount + "   ";
		}

		retValue += ")";
		
		return retValue;
	}
	
	/**
	 * Adds the encoded size of each field that writeFields writes, under the same hasAmount
	 * condition, so the result matches the bytes written.
	 */
	public int computeSize() {
		int totalSize = 0;
		
		totalSize += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
		totalSize += ComputeSizeUtil.computeLongSize(fieldNumberTat, tat);
		if (hasAmount) {
			totalSize += ComputeSizeUtil.computeLongSize(fieldNumberAmount, amount);
		}
		
		totalSize += computeNestedMessageSize();
		
		return totalSize;
	}

	private int computeNestedMessageSize() {
		final int totalNestedMessageSize = 0;
		
		// Add code here if needed, not generated code

		return totalNestedMessageSize;
	}
	
	public void writeFields(OutputWriter output) throws IOException {
		output.writeLong(fieldNumberId, id);
		output.writeString(fieldNumberName, name);
		output.writeLong(fieldNumberTat, tat);
		if (hasAmount) {
			output.writeLong(fieldNumberAmount, amount);
		}
	}
	
	/**
	 * Reads fields until getNextFieldNumber returns 0 or less. A field number seen twice
	 * overwrites the earlier value in the builder, and the required-field check happens only in
	 * the final build.
	 */
	static TATCategory parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();
		
		while (fieldNumber > 0) {
			boolean parsed = populateBuilderWithField(input, builder, fieldNumber);
			// Field numbers not handled here are passed to the reader to consume, so reading can
			// go on with the next tag.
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
	 * Returns false for an unknown number without reading anything, which leaves the caller to
	 * consume that field. TATCategoryList also calls this to fill its nested categories.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean done = true;
		
		switch (fieldNumber) {
			case fieldNumberId:
				builder.setId(input.readLong(fieldNumber));
				break;
			case fieldNumberName:
				builder.setName(input.readString(fieldNumber));
				break;
			case fieldNumberTat:
				builder.setTat(input.readLong(fieldNumber));
				break;
			case fieldNumberAmount:
				builder.setAmount(input.readLong(fieldNumber));
				break;
			default:
				done = false;
				break;
		}
		
		return done;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		TATCategory.unknownTagHandler = unknownTagHandler;
	}
	
	public static TATCategory parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	public static TATCategory parseFrom(InputStream	input) throws IOException {
		return parseFields(new InputReader(input, unknownTagHandler));
	}

	/**
	 * Reads the length prefix first, then parses through a DelimitedInputStream given that length,
	 * so only that many bytes of the shared stream are taken as this message.
	 */
	public static TATCategory parseDelimitedFrom(InputStream is) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(is);
		
		return parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
	}
	
	
	
	/**
	 * Collects field values with one has-flag per field. Setters return the builder for chaining,
	 * and calling one again replaces the earlier value.
	 */
	public static class Builder {
		
		private long id;
		private String name;
		private long tat;
		private long amount;
		
		private boolean hasId = false;
		private boolean hasName = false;
		private boolean hasTat = false;
		private boolean hasAmount = false;
		
		private Builder() {
		}
		
		public Builder setId(long id) {
			this.id = id;
			this.hasId = true;
			
			return this;
		}
		
		public Builder setName(String name) {
			this.name = name;
			this.hasName = true;
			
			return this;
		}
		
		public Builder setTat(long tat) {
			this.tat = tat;
			this.hasTat = true;
			
			return this;
		}
		
		public Builder setAmount(long amount) {
			this.amount = amount;
			this.hasAmount = true;
			
			return this;
		}
		
		/**
		 * Throws UninitializedMessageException unless id, name and tat were all set.
		 */
		public TATCategory build() {
			return new TATCategory(this);
		}
	}

}
