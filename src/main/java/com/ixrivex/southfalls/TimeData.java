/*
 * Implements a protobuf message of six optional int fields (year, month, day, hour, minutes,
 * seconds, numbered 1 to 6), each paired with a presence flag. A Builder's setters store a value
 * and raise its flag, and build() copies all twelve values into an immutable instance.
 * computeSize, writeFields and toString include only fields whose flag is set, always in
 * field-number order. Parsing reads field numbers in a loop: populateBuilderWithField routes known
 * numbers to the matching setter, and unknown ones are skipped. The public parse methods differ
 * only in the byte source and share the static unknownTagHandler.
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

public final class TimeData extends AbstractOutputWriter {

    /**
     * Wire field numbers used by computeSize, writeFields and the parse switch; changing one
     * breaks reading of data written with the old number.
     */
    private static class fieldNumbers {
        static final int Year = 1;
        static final int Month = 2;
        static final int Day = 3;
        static final int Hour = 4;
        static final int Minutes = 5;
        static final int Seconds = 6;
    }

    public static class Builder {

        /**
         * Each value has a flag because 0 is a valid value; the flag, not the value, decides
         * whether the field is written.
         */
        private boolean hasYear;
        private int year;
        private boolean hasMonth;
        private int month;
        private boolean hasDay;
        private int day;
        private boolean hasHour;
        private int hour;
        private boolean hasMinutes;
        private int minutes;
        private boolean hasSeconds;
        private int seconds;

        /**
         * Values are left at Java's default 0, so getters of a never-set field return 0.
         */
        private Builder() {
            hasYear = false;
            hasMonth = false;
            hasDay = false;
            hasHour = false;
            hasMinutes = false;
            hasSeconds = false;
        }

        /**
         * Setters return this for chaining; calling one twice keeps the last value, which is also
         * how a repeated field number in parsed input resolves.
         */
        public Builder setYear(final int year) {
            this.year = year;
            this.hasYear = true;
            return this;
        }

        public Builder setMonth(final int month) {
            this.month = month;
            this.hasMonth = true;
            return this;
        }

        public Builder setDay(final int day) {
            this.day = day;
            this.hasDay = true;
            return this;
        }

        public Builder setHour(final int hour) {
            this.hour = hour;
            this.hasHour = true;
            return this;
        }

        public Builder setMinutes(final int minutes) {
            this.minutes = minutes;
            this.hasMinutes = true;
            return this;
        }

        public Builder setSeconds(final int seconds) {
            this.seconds = seconds;
            this.hasSeconds = true;
            return this;
        }

        /**
         * The int values and flags are copied, so later setter calls on this builder do not change
         * an instance already built.
         */
        public TimeData build() {
            return new TimeData(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Final and set only by the constructor, so an instance never changes after build().
     */
    private final boolean hasYear;
    private final int year;
    private final boolean hasMonth;
    private final int month;
    private final boolean hasDay;
    private final int day;
    private final boolean hasHour;
    private final int hour;
    private final boolean hasMinutes;
    private final int minutes;
    private final boolean hasSeconds;
    private final int seconds;

    private TimeData(final Builder builder) {
        this.year = builder.year;
        this.hasYear = builder.hasYear;
        this.month = builder.month;
        this.hasMonth = builder.hasMonth;
        this.day = builder.day;
        this.hasDay = builder.hasDay;
        this.hour = builder.hour;
        this.hasHour = builder.hasHour;
        this.minutes = builder.minutes;
        this.hasMinutes = builder.hasMinutes;
        this.seconds = builder.seconds;
        this.hasSeconds = builder.hasSeconds;
    }

    /**
     * Returns 0 when the field was absent; check hasYear to tell that apart from a real 0. The
     * same holds for every getter below.
     */
    public int getYear() {
        return year;
    }

    public boolean hasYear() {
        return hasYear;
    }

    public int getMonth() {
        return month;
    }

    public boolean hasMonth() {
        return hasMonth;
    }

    public int getDay() {
        return day;
    }

    public boolean hasDay() {
        return hasDay;
    }

    public int getHour() {
        return hour;
    }

    public boolean hasHour() {
        return hasHour;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean hasMinutes() {
        return hasMinutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean hasSeconds() {
        return hasSeconds;
    }

    /**
     * Lists only present fields, each followed by three spaces: with just hour 7 and minutes 30
     * set it gives com.ixrivex.southfalls.TimeData(hour = 7   minutes = 30   ).
     */
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasYear) {
            retValue += "year = " + year + "   ";
        }
        if (hasMonth) {
            retValue += "month = " + month + "   ";
        }
        if (hasDay) {
            retValue += "day = " + day + "   ";
        }
        if (hasHour) {
            retValue += "hour = " + hour + "   ";
        }
        if (hasMinutes) {
            retValue += "minutes = " + minutes + "   ";
        }
        if (hasSeconds) {
            retValue += "seconds = " + seconds + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * Sums the encoded size of present fields only: with just month and seconds set the result is
     * computeIntSize(2, month) + computeIntSize(6, seconds), and the other four add nothing. It
     * must cover exactly what writeFields writes.
     */
    public int computeSize() {
        int retValue = 0;
        if (hasYear) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Year, year);
        }
        if (hasMonth) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Month, month);
        }
        if (hasDay) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Day, day);
        }
        if (hasHour) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Hour, hour);
        }
        if (hasMinutes) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Minutes, minutes);
        }
        if (hasSeconds) {
            retValue += ComputeSizeUtil.computeIntSize(fieldNumbers.Seconds, seconds);
        }
        return retValue;
    }

    /**
     * Writes present fields in the same order and with the same numbers and types that computeSize
     * measures.
     */
    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasYear) {
            outputWriter.writeInt(fieldNumbers.Year, year);
        }
        if (hasMonth) {
            outputWriter.writeInt(fieldNumbers.Month, month);
        }
        if (hasDay) {
            outputWriter.writeInt(fieldNumbers.Day, day);
        }
        if (hasHour) {
            outputWriter.writeInt(fieldNumbers.Hour, hour);
        }
        if (hasMinutes) {
            outputWriter.writeInt(fieldNumbers.Minutes, minutes);
        }
        if (hasSeconds) {
            outputWriter.writeInt(fieldNumbers.Seconds, seconds);
        }
    }

    static TimeData parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        final Builder builder = TimeData.newBuilder();
        // Runs while the reader returns a field number above zero; each pass consumes one field.
        for (; fieldNumber > 0; fieldNumber = getNextFieldNumber(inputReader)) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // An unrecognised number is skipped through the reader so parsing can go on with
                // the next field.
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true after reading a known field into the builder, and false for any other number,
     * leaving that field's content unread for parseFields to skip.
     */
    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
            case fieldNumbers.Year:
                builder.setYear(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Month:
                builder.setMonth(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Day:
                builder.setDay(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Hour:
                builder.setHour(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Minutes:
                builder.setMinutes(inputReader.readInt(fieldNumber));
                break;
            case fieldNumbers.Seconds:
                builder.setSeconds(inputReader.readInt(fieldNumber));
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Class-wide; setUnknownTagHandler swaps it for every later parse of TimeData.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        TimeData.unknownTagHandler = unknownTagHandler;
    }

    public static TimeData parseFrom(final byte[] byteArray) throws IOException {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    public static TimeData parseFrom(final InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static TimeData parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // The length prefix is read before the body so DelimitedInputStream can stop the reader at
        // the message's end.
        final int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

}
