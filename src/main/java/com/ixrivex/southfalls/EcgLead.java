/*
 * Defines an immutable message holding one optional int id, created through its Builder, written
 * under field number 22 and read back by the static parse methods. Each parse call creates an
 * InputReader with the class-wide unknownTagHandler. It then reads field numbers until one is zero
 * or less, feeds matching fields into a fresh Builder and builds once at the end. Size computation
 * and writing both skip the id when it was never set, so the two stay in step. The nested EcgLead1
 * pairs int codes with their names.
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

public final class EcgLead extends AbstractOutputWriter {

    /**
     * Collects values before construction; hasId records whether setId was called, so an explicit
     * 0 is told apart from no value at all.
     */
    public static class Builder {

        private int id;
        private boolean hasId = false;

        private Builder() {
        }

        public Builder setId(int id) {
            this.id = id;
            hasId = true;
            return this;
        }

        public com.ixrivex.southfalls.EcgLead build() {
            return new com.ixrivex.southfalls.EcgLead(this);
        }
    }

    
    /**
     * Holds lead codes 1 to 12. getStringValue switches on the literal numbers, not on these
     * fields, so changing a field here does not change the name returned for it.
     */
    public static class EcgLead1{
      public static int LEAD1 = 1;
      public static int LEAD2 = 2;
      public static int LEAD3 = 3;
      public static int MCL1 = 4; 
      public static int MCL2 = 5; 
      public static int MCL3 = 6;
      public static int MCL4 = 7; 
      public static int MCL5 = 8;
      public static int MCL6 = 9; 
      public static int AVR = 10; 
      public static int AVL = 11;
      public static int AVF = 12;
    
      /**
       * Returns the name for a code, e.g. 4 gives "MCL1" and 10 gives "AVR". Any code outside 1 to
       * 12, including 0 or negatives, matches no case and returns the empty string.
       */
      public static String getStringValue(int value){
      String retValue = "";
      
      switch(value){
        case 1: retValue = "LEAD1";
        break;
        case 2: retValue = "LEAD2";
        break;
        case 3: retValue = "LEAD3";
        break;
        case 4: retValue = "MCL1";
        break;
        case 5: retValue = "MCL2";
        break;
        case 6: retValue = "MCL3";
        break;
        case 7: retValue = "MCL4";
        break;
        case 8: retValue = "MCL5";
        break;
        case 9: retValue = "MCL6";
        break;
        case 10: retValue = "AVR";
        break;
        case 11: retValue = "AVL";
        break;
        case 12: retValue = "AVF";
        break;      
      }
      return retValue;
    }
 }


    
   /**
    * Both writeFields and populateBuilderWithField use this wire field number, so encoded data
    * must carry the id under 22 to be recognised.
    */
   private static final int fieldNumberId = 22;
   /**
    * Shared by every parse call of this class; each InputReader takes the handler that is current
    * when the reader is created.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final int id;
   private final boolean hasId;


    public static Builder newBuilder() {
        return new Builder();
    }

    private EcgLead(final Builder builder) {
        id = builder.id;
        hasId = builder.hasId;
    }

    
    public int getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }

    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasId) {
            retValue += "id = " + id + "   ";
        }

        retValue += ")";
        return retValue;
    }

    /**
     * Adds the encoded size of each present field and must count exactly the fields writeFields
     * writes, so a message without an id has size 0.
     */
    public int computeSize() {
        int totalSize = 0;
        if (hasId) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberId, id);
        }

        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        return 0;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasId) {
            outputWriter.writeInt(fieldNumberId, id);
        }

    }

    /**
     * Stops when the reader returns a field number of zero or less. A repeated id overwrites the
     * earlier value, so the last one wins. Fields other than 22 go back to the reader through
     * getPreviousTagDataTypeAndReadContent and leave the builder unchanged.
     */
    static com.ixrivex.southfalls.EcgLead parseFields(InputReader inputReader) throws IOException {
        int tag = getNextFieldNumber(inputReader);
        com.ixrivex.southfalls.EcgLead.Builder builder = com.ixrivex.southfalls.EcgLead.newBuilder();

        while (tag > 0) {
            if (!populateBuilderWithField(inputReader, builder, tag)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false for any unmatched field number, so the caller hands that field back to the
     * reader instead of the builder.
     */
    static boolean populateBuilderWithField(InputReader inputReader, 
                                            com.ixrivex.southfalls.EcgLead.Builder builder, 
                                            int tag) throws IOException {
        boolean fieldFound = true;
        switch (tag) {
        case fieldNumberId:
            builder.setId(inputReader.readInt(tag));
            break;
        default:
            fieldFound = false;
            break;
        }
        return fieldFound;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        com.ixrivex.southfalls.EcgLead.unknownTagHandler = unknownTagHandler;
    }

    public static com.ixrivex.southfalls.EcgLead parseFrom(byte[] buffer) throws IOException {
        return parseFields(new InputReader(buffer, unknownTagHandler));
    }

    public static com.ixrivex.southfalls.EcgLead parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and wraps the stream to that many bytes, so parsing ends at
     * this message and any bytes after it stay in the stream.
     */
    public static com.ixrivex.southfalls.EcgLead parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream limitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(limitedInputStream, unknownTagHandler));
    }
}
