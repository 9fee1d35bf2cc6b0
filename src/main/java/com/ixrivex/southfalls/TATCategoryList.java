/*
 * Holds a list of TATCategory messages and an optional balance amount, and converts them to and
 * from the protobuf wire format. Parsing reads field 1 as embedded messages, fills each one with
 * TATCategory's own field filler and appends it to the builder; field 10 sets the balance. No
 * field is required, so empty input yields an empty list with no balance. computeSize and
 * writeFields cover the same fields and must change together.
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

public final class TATCategoryList extends AbstractOutputWriter {

	private static final int fieldNumberCategories = 1;
	private static final int fieldNumberBalance_amount = 10;
	
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	/**
	 * This is the same Vector object the builder held at build time, not a copy, so elements added
	 * through that builder afterwards also appear here.
	 */
	private final Vector categories;
	private final long balance_amount;
	
	/**
	 * Tells a missing balance apart from a balance of 0.
	 */
	private final boolean hasBalance_amount;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private TATCategoryList(Builder builder) {
		this.categories = builder.categories;
		this.balance_amount = builder.balance_amount;
		
		this.hasBalance_amount = builder.hasBalance_amount;
	}
	
	public Vector getCategories() {
		return categories;
	}

	public long getBalance_amount() {
		return balance_amount;
	}

	public boolean hasBalance_amount() {
		return hasBalance_amount;
	}

	public String toString() {
		String retValue = "";

		retValue += this.getClass().getName() + "(";

		retValue += "categories = " + categories + "   ";
		if (hasBalance_amount) {
			retValue += "balance_amount = " + balance_amount + "   ";
		}

		retValue += ")";
		
		return retValue;
	}
	
	/**
	 * The list's size comes in through computeNestedMessageSize. The balance counts only when it
	 * is set, matching writeFields.
	 */
	public int computeSize() {
		int totalSize = 0;

		if (hasBalance_amount) {
			totalSize += ComputeSizeUtil.computeLongSize(fieldNumberBalance_amount, balance_amount);
		}
		
		totalSize += computeNestedMessageSize();
		
		return totalSize;
	}

	private int computeNestedMessageSize() {
		int totalNestedMessageSize = 0;
		
		// Passes the same constant 9 that writeFields gives writeList. Both calls must keep the
		// same arguments for the computed size to match the bytes written.
		totalNestedMessageSize += ComputeSizeUtil.computeListSize(fieldNumberCategories, 9, categories);
		
		return totalNestedMessageSize;
	}
	
	public void writeFields(OutputWriter output) throws IOException {
		// The list is written without a has-check, unlike the balance.
		output.writeList(fieldNumberCategories, 9, categories);
		
		if (hasBalance_amount) {
			output.writeLong(fieldNumberBalance_amount, balance_amount);
		}
		
	}
	
	static TATCategoryList parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();
		
		// Stops when getNextFieldNumber returns 0 or less. Nothing is required here, so build
		// never fails for a missing field.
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
	
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean done = true;
		
		switch (fieldNumber) {
			case fieldNumberCategories:
				// Each element of the returned Vector is the raw bytes of one embedded category.
				// Each is parsed by a fresh InputReader that uses this class's unknown-tag
				// handler, not TATCategory's.
				Vector vcCategories = input.readMessages(fieldNumberCategories);
				for (int iCategories = 0; iCategories < vcCategories.size(); iCategories++) {
					byte[] binDataCategories = (byte[])vcCategories.elementAt(iCategories);
					TATCategory.Builder builderCategories = TATCategory.newBuilder();
					InputReader inputReaderCategories = new InputReader(binDataCategories, unknownTagHandler);
					boolean doneCategories = true;
					while (doneCategories) {
						// This local hides the field-number constant of the same name for the rest
						// of the loop body.
						int fieldNumberCategories = getNextFieldNumber(inputReaderCategories);
						doneCategories = fieldNumberCategories > 0;
						// Same loop as TATCategory.parseFields, written out here so each element
						// is filled and built in place. build throws if an element lacks id, name
						// or tat.
						if (doneCategories && !TATCategory.populateBuilderWithField(inputReaderCategories, builderCategories, fieldNumberCategories))
							inputReaderCategories.getPreviousTagDataTypeAndReadContent();
					}
					// Appends rather than replaces, so category fields that occur more than once
					// in the input all add to one list.
					builder.addElementCategories(builderCategories.build());
				}
				
				break;
			case fieldNumberBalance_amount:
				builder.setBalance_amount(input.readLong(fieldNumber));
				break;
			default:
				done = false;
				break;
		}
		
		return done;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		TATCategoryList.unknownTagHandler = unknownTagHandler;
	}
	
	public static TATCategoryList parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	public static TATCategoryList parseFrom(InputStream	input) throws IOException {
		return parseFields(new InputReader(input, unknownTagHandler));
	}

	public static TATCategoryList parseDelimitedFrom(InputStream is) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(is);
		
		return parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
	}
	
	
	
	public static class Builder {
		
		private Vector categories = new Vector();
		private long balance_amount;
		
		private boolean hasCategories = false;
		private boolean hasBalance_amount = false;
		
		private Builder() {
		}
		
		/**
		 * Replaces the whole list and drops any elements added before; later addElementCategories
		 * calls go into the given Vector.
		 */
		public Builder setCategories(Vector categories) {
			if (!this.hasCategories) {
				this.hasCategories = true;
			}
			this.categories = categories;
			
			return this;
		}
		
		/**
		 * Adds to the builder's current Vector, which starts out empty.
		 */
		public Builder addElementCategories(TATCategory categories) {
			if (!this.hasCategories) {
				this.hasCategories = true;
			}
			this.categories.addElement(categories);
			
			return this;
		}
		
		public Builder setBalance_amount(long balance_amount) {
			this.balance_amount = balance_amount;
			this.hasBalance_amount = true;
			
			return this;
		}
		
		public TATCategoryList build() {
			return new TATCategoryList(this);
		}
	}

}
