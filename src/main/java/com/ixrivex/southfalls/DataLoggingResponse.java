/*
 * Holds one response message with final fields: an optional case id, a required measurement id,
 * rule action and status, an optional rule message and an optional nested TATCategoryList.
 * Instances come only from Builder, whose build() hands itself to the private constructor, which
 * rejects a builder missing any required field. computeSize and writeFields encode the set fields,
 * while the parseFrom variants wrap bytes or a stream in an InputReader and hand it to
 * parseFields. parseFields sends each tag to populateBuilderWithField and skips unknown ones. The
 * static unknownTagHandler is shared by every reader this class creates, including readers for
 * nested messages.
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

public final class DataLoggingResponse
  extends AbstractOutputWriter
{
  /**
   * Shared by all parses, so replacing it through setUnknownTagHandler changes the handling for
   * every later reader made here, inner readers included.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  /**
   * These numbers are the tags used on the wire by computeSize, writeFields and the parse switch,
   * so each must match the encoding the other side uses.
   */
  private static final int fieldNumberCase_id = 1;
  /**
   * Needed because an unset case_id and one set to 0 both leave the int at 0; only this flag tells
   * them apart for output.
   */
  private final boolean hasCase_id;
  private final int case_id;
  private static final int fieldNumberMeasurement_id = 2;
  /**
   * No presence flag is kept here because the constructor refuses to build without measurement_id.
   */
  private final int measurement_id;
  private static final int fieldNumberRule_action = 10;
  private final int rule_action;
  private static final int fieldNumberRule_message = 20;
  private final boolean hasRule_message;
  private final String rule_message;
  private static final int fieldNumberStatus = 30;
  private final String status;
  private static final int fieldNumberTat_categories = 40;
  private final boolean hasTat_categories;
  private final TATCategoryList tat_categories;
  
  public static Builder newBuilder()
  {
    return new Builder();
  }
  
  /**
   * Throws UninitializedMessageException when any of the three required fields was never set, e.g.
   * a builder with only measurement_id set reports "measurement_id:true rule_action:false
   * status:false". Optional fields are copied with their flags so unset ones are left out of size,
   * output and toString.
   */
  private DataLoggingResponse(Builder builder)
  {
    if ((!builder.hasMeasurement_id) || (!builder.hasRule_action) || (!builder.hasStatus)) {
      throw new UninitializedMessageException("Not all required fields were included (false = not included in message),  measurement_id:" + builder.hasMeasurement_id + " rule_action:" + builder.hasRule_action + " status:" + builder.hasStatus);
    }
    this.case_id = builder.case_id;
    this.hasCase_id = builder.hasCase_id;
    this.measurement_id = builder.measurement_id;
    this.rule_action = builder.rule_action;
    this.rule_message = builder.rule_message;
    this.hasRule_message = builder.hasRule_message;
    this.status = builder.status;
    this.tat_categories = builder.tat_categories;
    this.hasTat_categories = builder.hasTat_categories;
  }
  
  public int getCase_id()
  {
    return this.case_id;
  }
  
  public boolean hasCase_id()
  {
    return this.hasCase_id;
  }
  
  public int getMeasurement_id()
  {
    return this.measurement_id;
  }
  
  public int getRule_action()
  {
    return this.rule_action;
  }
  
  public String getRule_message()
  {
    return this.rule_message;
  }
  
  public boolean hasRule_message()
  {
    return this.hasRule_message;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public TATCategoryList getTat_categories()
  {
    return this.tat_categories;
  }
  
  public boolean hasTat_categories()
  {
    return this.hasTat_categories;
  }
  
  /**
   * Optional fields appear only when flagged, and each entry ends with three spaces, giving for
   * example "...DataLoggingResponse(measurement_id = 5   rule_action = 1   status = ok   )".
   */
  public String toString()
  {
    String retValue = "";
    retValue = retValue + getClass().getName() + "(";
    if (this.hasCase_id) {
      retValue = retValue + "case_id = " + String.valueOf(this.case_id) + "   ";
    }
    retValue = retValue + "measurement_id = " + String.valueOf(this.measurement_id) + "   ";
    retValue = retValue + "rule_action = " + String.valueOf(this.rule_action) + "   ";
    if (this.hasRule_message) {
      retValue = retValue + "rule_message = " + String.valueOf(this.rule_message) + "   ";
    }
    retValue = retValue + "status = " + String.valueOf(this.status) + "   ";
    if (this.hasTat_categories) {
      retValue = retValue + "tat_categories = " + String.valueOf(this.tat_categories) + "   ";
    }
    retValue += ")";
    return retValue;
  }
  
  /**
   * Must count exactly the bytes writeFields emits, because writeMessage uses a nested message's
   * computeSize as its length prefix; a field added to one method needs the same flag check in the
   * other.
   */
  public int computeSize()
  {
    int totalSize = 0;
    if (this.hasCase_id) {
      totalSize += ComputeSizeUtil.computeIntSize(fieldNumberCase_id, this.case_id);
    }
    totalSize += ComputeSizeUtil.computeIntSize(fieldNumberMeasurement_id, this.measurement_id);
    totalSize += ComputeSizeUtil.computeIntSize(fieldNumberRule_action, this.rule_action);
    if (this.hasRule_message) {
      totalSize += ComputeSizeUtil.computeStringSize(fieldNumberRule_message, this.rule_message);
    }
    totalSize += ComputeSizeUtil.computeStringSize(fieldNumberStatus, this.status);
    totalSize += computeNestedMessageSize();
    return totalSize;
  }
  
  /**
   * The nested size counts the tag and length prefix around the TATCategoryList body, and is zero
   * when that field is unset.
   */
  private int computeNestedMessageSize()
  {
    int messageSize = 0;
    if (this.hasTat_categories) {
      messageSize += ComputeSizeUtil.computeMessageSize(fieldNumberTat_categories, this.tat_categories.computeSize());
    }
    return messageSize;
  }
  
  /**
   * Fields go out in ascending field-number order; required ones are written unconditionally since
   * the constructor guaranteed them.
   */
  public void writeFields(OutputWriter writer)
    throws IOException
  {
    if (this.hasCase_id) {
      writer.writeInt(fieldNumberCase_id, this.case_id);
    }
    writer.writeInt(fieldNumberMeasurement_id, this.measurement_id);
    writer.writeInt(fieldNumberRule_action, this.rule_action);
    if (this.hasRule_message) {
      writer.writeString(fieldNumberRule_message, this.rule_message);
    }
    writer.writeString(fieldNumberStatus, this.status);
    if (this.hasTat_categories)
    {
      // The length prefix has to come first, taken from the nested computeSize, and the nested
      // fields are then written straight into the same writer.
      writer.writeMessage(fieldNumberTat_categories, this.tat_categories.computeSize());
      this.tat_categories.writeFields(writer);
    }
  }
  
  /**
   * Reads tags until getNextFieldNumber returns 0 or less, which ends the loop; if a required
   * field never appeared, builder.build() throws. A field that appears twice leaves the later
   * value in the builder.
   */
  static DataLoggingResponse parseFields(InputReader reader)
    throws IOException
  {
    int nextFieldNumber = getNextFieldNumber(reader);
    Builder builder = newBuilder();
    while (nextFieldNumber > 0)
    {
      boolean fieldFound = populateBuilderWithField(reader, builder, nextFieldNumber);
      if (!fieldFound)
      {
        // Skips the content of an unrecognised field
        reader.getPreviousTagDataTypeAndReadContent();
      }
      nextFieldNumber = getNextFieldNumber(reader);
    }
    return builder.build();
  }
  
  static int getNextFieldNumber(InputReader reader)
    throws IOException
  {
    return reader.getNextFieldNumber();
  }
  
  /**
   * Returns false only for an unrecognised field number, leaving the caller to skip its content;
   * for known fields the value is read and stored in the builder.
   */
  static boolean populateBuilderWithField(InputReader reader, Builder builder, int nextFieldNumber)
    throws IOException
  {
    boolean fieldFound = true;
    switch (nextFieldNumber)
    {
    case fieldNumberCase_id: 
      builder.setCase_id(reader.readInt(nextFieldNumber));
      break;
    case fieldNumberMeasurement_id: 
      builder.setMeasurement_id(reader.readInt(nextFieldNumber));
      break;
    case fieldNumberRule_action: 
      builder.setRule_action(reader.readInt(nextFieldNumber));
      break;
    case fieldNumberRule_message: 
      builder.setRule_message(reader.readString(nextFieldNumber));
      break;
    case fieldNumberStatus: 
      builder.setStatus(reader.readString(nextFieldNumber));
      break;
    case fieldNumberTat_categories: 
      // Each Vector entry holds the raw bytes of one nested message, parsed with its own
      // InputReader; every parsed list is set on the builder in turn, so when several arrive only
      // the last is kept.
      Vector messages = reader.readMessages(nextFieldNumber);
      for (int i = 0; i < messages.size(); i++)
      {
        byte[] messageData = (byte[])messages.elementAt(i);
        TATCategoryList.Builder nestedBuilder = TATCategoryList.newBuilder();
        InputReader innerInputReader = new InputReader(messageData, unknownTagHandler);
        // Reads nested fields to the end, skipping any it does not recognise
        boolean fieldFoundWithinMessage = true;
        while (fieldFoundWithinMessage)
        {
          int innerFieldNumber = getNextFieldNumber(innerInputReader);
          fieldFoundWithinMessage = innerFieldNumber > 0;
          // The short-circuit means the nested populate call runs only for a positive field
          // number; a false result from it means the nested field is unknown and gets skipped.
          if (fieldFoundWithinMessage && !TATCategoryList.populateBuilderWithField(innerInputReader, nestedBuilder, innerFieldNumber))
              innerInputReader.getPreviousTagDataTypeAndReadContent();
        }
        builder.setTat_categories(nestedBuilder.build());
      }
      break;
    default: 
      fieldFound = false;
    }
    return fieldFound;
  }
  
  /**
   * Takes effect for parses started after the call, since each InputReader receives the handler
   * when it is constructed.
   */
  public static void setUnknownTagHandler(UnknownTagHandler handler)
  {
    unknownTagHandler = handler;
  }
  
  public static DataLoggingResponse parseFrom(byte[] data)
    throws IOException
  {
    return parseFields(new InputReader(data, unknownTagHandler));
  }
  
  public static DataLoggingResponse parseFrom(InputStream inputStream)
    throws IOException
  {
    return parseFields(new InputReader(inputStream, unknownTagHandler));
  }
  
  /**
   * Reads the length prefix first and limits the stream to that many bytes, so parsing stops at
   * the end of this message and further messages can follow on the same stream.
   */
  public static DataLoggingResponse parseDelimitedFrom(InputStream inputStream)
    throws IOException
  {
    int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
    DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, limit);
    return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
  }
  
  /**
   * Keeps a presence flag for every field, required ones included, so the constructor can report
   * which were never set; each setter raises its flag and returns this for chaining.
   */
  public static class Builder
  {
    private boolean hasCase_id = false;
    private int case_id;
    private boolean hasMeasurement_id = false;
    private int measurement_id;
    private boolean hasRule_action = false;
    private int rule_action;
    private boolean hasRule_message = false;
    private String rule_message;
    private boolean hasStatus = false;
    private String status;
    private boolean hasTat_categories = false;
    private TATCategoryList tat_categories;
    
    private Builder()
    {
    }
    
    public Builder setCase_id(int case_id)
    {
      this.case_id = case_id;
      this.hasCase_id = true;
      return this;
    }
    
    public Builder setMeasurement_id(int measurement_id)
    {
      this.measurement_id = measurement_id;
      this.hasMeasurement_id = true;
      return this;
    }
    
    public Builder setRule_action(int rule_action)
    {
      this.rule_action = rule_action;
      this.hasRule_action = true;
      return this;
    }
    
    public Builder setRule_message(String rule_message)
    {
      this.rule_message = rule_message;
      this.hasRule_message = true;
      return this;
    }
    
    public Builder setStatus(String status)
    {
      this.status = status;
      this.hasStatus = true;
      return this;
    }
    
    public Builder setTat_categories(TATCategoryList tat_categories)
    {
      this.tat_categories = tat_categories;
      this.hasTat_categories = true;
      return this;
    }
    
    /**
     * May throw UninitializedMessageException from the constructor; a builder can be built again
     * after more setters are called.
     */
    public DataLoggingResponse build()
    {
      return new DataLoggingResponse(this);
    }
  }
  
  /**
   * Names the rule_action values; getStringValue maps 1, 2 and 3 to their names and returns "" for
   * anything else, e.g. getStringValue(4) gives "".
   */
  public static class RuleAction
  {
    public static int Inform = 1;
    public static int Prompt = 2;
    public static int Noop = 3;
    
    public static String getStringValue(int value)
    {
      String retValue = "";
      switch (value)
      {
      case 1: 
        retValue = "Inform";
        break;
      case 2: 
        retValue = "Prompt";
        break;
      case 3: 
        retValue = "Noop";
      }
      return retValue;
    }
  }
}
