/*
 * Checks the wire format of the generated protocol messages by building each kind the app sends or
 * receives, encoding it and decoding it again through the generated parseFrom methods. Most tests
 * go through roundTrip, so a field passes only if it survives both the writer and the reader. The
 * remaining checks read or write bytes by hand with protobuf-java's CodedInputStream and
 * CodedOutputStream. That shows the output is standard protobuf and that the parsers accept
 * encodings they do not produce themselves: unknown fields, packed repeated fields and a missing
 * required field.
 */
package com.ixrivex.southfalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.UninitializedMessageException;

import org.junit.Test;

/** The messages the app sends and receives, encoded and decoded through the generated classes. */
public class ProtocolMessagesTest {

    /**
     * Builds a protobuf field key: the field number shifted left three bits, ORed with the wire
     * type. For example, tag(3, LENGTH_DELIMITED) is 3 << 3 | 2 = 26 = 0x1a, and tag(7, VARINT) is
     * 56 = 0x38, which are the keys expected in the first test.
     */
    private static int tag(final int fieldNumber, final int wireType) {
        return fieldNumber << 3 | wireType;
    }

    /**
     * Encodes the message and parses the bytes back, so every later assertion covers both
     * directions of the codec.
     */
    private static SFMessaging roundTrip(final SFMessaging message) throws IOException {
        return SFMessaging.parseFrom(message.toByteArray());
    }

    /**
     * Wraps a Measure in an envelope whose type field says MeasureMsg, the form in which measure
     * commands travel.
     */
    private static SFMessaging measureMessage(final Measure measure) {
        return SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(measure).build();
    }

    @Test
    public void getDataRequestRoundTripsAndIsRealProtobuf() throws IOException {
        // Only the data type is set here, so the measurement type must stay absent after parsing.
        final GetData getData = GetData.newBuilder().setData_type(GetData.DataType.DeviceData).build();
        final SFMessaging sent = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.GetDataMsg).setSf_getdata_msg(getData).build();
        // The envelope's fields are written in field-number order. The nested GetData is written
        // as a length prefix (0x02) followed by its own two bytes.
        final byte[] bytes = sent.toByteArray();

        // field 1 varint 2, then field 3 holding a GetData with field 7 varint 3
        assertTrue(Arrays.equals(new byte[] {0x08, 0x02, 0x1a, 0x02, 0x38, 0x03}, bytes));
        // Walks the same bytes with protobuf-java's reader, so the bytes are checked by a decoder
        // independent of the generated classes.
        final CodedInputStream in = CodedInputStream.newInstance(bytes);
        assertEquals(tag(1, WireFormat.WIRETYPE_VARINT), in.readTag());
        // The generated enums are plain int constants, so readInt32 compares directly against
        // them.
        assertEquals(SFMessaging.MessageType.GetDataMsg, in.readInt32());
        assertEquals(tag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED), in.readTag());
        // readByteArray consumes the length prefix and the nested bytes, and a fresh stream then
        // decodes the GetData on its own.
        final CodedInputStream nested = CodedInputStream.newInstance(in.readByteArray());
        assertEquals(tag(7, WireFormat.WIRETYPE_VARINT), nested.readTag());
        assertEquals(GetData.DataType.DeviceData, nested.readInt32());
        // Nothing may follow the nested message; stray bytes after field 3 would fail here.
        assertTrue(in.isAtEnd());

        // The generated parser must pick the GetData branch and leave the measure branch unset.
        final SFMessaging parsed = SFMessaging.parseFrom(bytes);
        assertEquals(SFMessaging.MessageType.GetDataMsg, parsed.getSf_msg_type());
        assertTrue(parsed.hasSf_getdata_msg());
        assertFalse(parsed.hasSf_measure_msg());
        assertEquals(GetData.DataType.DeviceData, parsed.getSf_getdata_msg().getData_type());
        assertFalse(parsed.getSf_getdata_msg().hasMeasurement_type());
    }

    @Test
    public void configMessageCarriesTimeAndLeads() throws IOException {
        // The leads are kept in a Vector because the generated API takes and returns Vector.
        // Vector.equals compares elements in order, so the order must also survive.
        final Vector<Integer> leads = new Vector<Integer>(Arrays.asList(EcgLead.EcgLead1.LEAD1, EcgLead.EcgLead1.MCL2, EcgLead.EcgLead1.AVF));
        final TimeData timeData = TimeData.newBuilder().setDay(14).setMonth(2).setYear(2024).setHour(3).setMinutes(30).setSeconds(59).build();
        // The wait time is a long, and the time of day is a nested TimeData, three levels below
        // the envelope.
        final MeasurementConfig config = MeasurementConfig.newBuilder().setBg_wait_time(60L).setCurrent_time(timeData).setEcg_leads(leads).build();
        final ConfigMessage configMessage = ConfigMessage.newBuilder().setConfig_type(ConfigMessage.ConfigType.Measurement).setMeasurement_config(config).build();

        final SFMessaging parsed = roundTrip(SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ConfigMsg).setSf_config_msg(configMessage).build());

        assertEquals(SFMessaging.MessageType.ConfigMsg, parsed.getSf_msg_type());
        final ConfigMessage gotConfig = parsed.getSf_config_msg();
        assertEquals(ConfigMessage.ConfigType.Measurement, gotConfig.getConfig_type());
        final MeasurementConfig gotMeasurement = gotConfig.getMeasurement_config();
        // Checks a repeated field, a long and a deeply nested message in one message.
        assertEquals(leads, gotMeasurement.getEcg_leads());
        assertEquals(60L, gotMeasurement.getBg_wait_time());
        final TimeData gotTime = gotMeasurement.getCurrent_time();
        assertEquals(2024, gotTime.getYear());
        assertEquals(2, gotTime.getMonth());
        assertEquals(14, gotTime.getDay());
        assertEquals(3, gotTime.getHour());
        assertEquals(30, gotTime.getMinutes());
        assertEquals(59, gotTime.getSeconds());
    }

    @Test
    public void activityMeasureStartAndStop() throws IOException {
        // Height and weight are set, but duration is not, so the reader must report duration as
        // absent rather than zero.
        final ActivityParams params = ActivityParams.newBuilder().setAct_usr_height(180).setAct_usr_weight(75).build();
        final Measure start = roundTrip(measureMessage(Measure.newBuilder().setAct_params(params).setMeasurement_type(BgReadingType.Measurement.ACT)
                .setMeasurement_action(Measure.MeasurementAction.START).build())).getSf_measure_msg();
        assertEquals(BgReadingType.Measurement.ACT, start.getMeasurement_type());
        assertEquals(Measure.MeasurementAction.START, start.getMeasurement_action());
        assertEquals(180, start.getAct_params().getAct_usr_height());
        assertEquals(75, start.getAct_params().getAct_usr_weight());
        assertFalse(start.getAct_params().hasAct_duration());
        assertFalse(start.hasBg_params());

        // An ActivityParams with no fields is still attached. It is encoded as an empty nested
        // field, and the parser must still report it as present.
        final Measure stop = roundTrip(measureMessage(Measure.newBuilder().setAct_params(ActivityParams.newBuilder().build())
                .setMeasurement_type(BgReadingType.Measurement.ACT).setMeasurement_action(Measure.MeasurementAction.STOP).build())).getSf_measure_msg();
        assertEquals(Measure.MeasurementAction.STOP, stop.getMeasurement_action());
        assertTrue(stop.hasAct_params());
        // Its inner fields stay unset, even though the container is present.
        assertFalse(stop.getAct_params().hasAct_usr_height());
    }

    @Test
    public void bloodGlucoseAndEcgMeasures() throws IOException {
        // No measurement action is set here, so the assertions below show the value the getter
        // returns when the action is absent.
        final Measure bgStart = roundTrip(measureMessage(Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.BG)
                .setBg_params(BloodGlucoseParams.newBuilder().setBg_control_solution(1).build()).build())).getSf_measure_msg();
        assertEquals(BgReadingType.Measurement.BG, bgStart.getMeasurement_type());
        // Reading an unset action yields START, so a BG start needs no explicit action.
        assertEquals(Measure.MeasurementAction.START, bgStart.getMeasurement_action());
        assertEquals(1, bgStart.getBg_params().getBg_control_solution());
        assertFalse(bgStart.hasType());

        // The control-solution value 0 is set on purpose, to check that an explicit zero is kept
        // apart from an unset field.
        final Measure bgCancel = roundTrip(measureMessage(Measure.newBuilder().setType(Measure.SensingType.OneTime)
                .setBg_params(BloodGlucoseParams.newBuilder().setBg_control_solution(0).build()).setMeasurement_type(BgReadingType.Measurement.BG)
                .setMeasurement_action(Measure.MeasurementAction.CANCEL).build())).getSf_measure_msg();
        assertEquals(Measure.MeasurementAction.CANCEL, bgCancel.getMeasurement_action());
        assertEquals(Measure.SensingType.OneTime, bgCancel.getType());
        // Presence survives the round trip even though the value equals the numeric default.
        assertTrue(bgCancel.getBg_params().hasBg_control_solution());
        assertEquals(0, bgCancel.getBg_params().getBg_control_solution());

        // An ECG start carries only the type and a duration in seconds.
        final Measure ecgStart = roundTrip(measureMessage(Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.ECG).setDuration(10).build())).getSf_measure_msg();
        assertEquals(BgReadingType.Measurement.ECG, ecgStart.getMeasurement_type());
        assertEquals(10, ecgStart.getDuration());
        assertFalse(ecgStart.hasAct_params());

        final Measure ecgCancel = roundTrip(measureMessage(Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.ECG)
                .setMeasurement_action(Measure.MeasurementAction.CANCEL).build())).getSf_measure_msg();
        assertEquals(Measure.MeasurementAction.CANCEL, ecgCancel.getMeasurement_action());
        // A cancel message carries no duration, and the reader must not invent one.
        assertFalse(ecgCancel.hasDuration());
    }

    @Test
    public void acknowledgementAndStatusResponses() throws IOException {
        // An acknowledgement names the measurement it answers.
        final Response ack = Response.newBuilder().setResponse_type(BgReadingType.ResponseType.ACK).setMeasurement_type(BgReadingType.Measurement.ECG).build();
        final SFMessaging parsedAck = roundTrip(SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(ack).build());
        assertEquals(SFMessaging.MessageType.ResponseMsg, parsedAck.getSf_msg_type());
        assertEquals(BgReadingType.ResponseType.ACK, parsedAck.getSf_response_msg().getResponse_type());
        assertEquals(BgReadingType.Measurement.ECG, parsedAck.getSf_response_msg().getMeasurement_type());
        assertFalse(parsedAck.getSf_response_msg().hasStt_code());

        // Each status code is sent in its own STT response, with no measurement type.
        final int[] codes = {Response.ResStatusCode.STT_ERROR_CLEARED, Response.ResStatusCode.CLIENT_SHUTDOWN};
        for (final int code : codes) {
            final Response status = Response.newBuilder().setResponse_type(BgReadingType.ResponseType.STT).setStt_code(code).build();
            final Response parsed = roundTrip(SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(status).build()).getSf_response_msg();
            assertEquals(BgReadingType.ResponseType.STT, parsed.getResponse_type());
            assertEquals(code, parsed.getStt_code());
            // The STT response never had a measurement type set, so none may appear after parsing.
            assertFalse(parsed.hasMeasurement_type());
        }
    }

    @Test
    public void deviceRepliesAreDecoded() throws IOException {
        // Parsed with Response.parseFrom directly, not through the envelope, as a device reply
        // that arrives bare.
        final DeviceData device = DeviceData.newBuilder().setDevice_uid("ISPHRDV-0042").setBattery_level(87).setFirmware_version("1.2.3").build();
        final Response dvd = Response.parseFrom(Response.newBuilder().setResponse_type(BgReadingType.ResponseType.DVD).setDev_data(device).build().toByteArray());
        assertEquals(BgReadingType.ResponseType.DVD, dvd.getResponse_type());
        assertEquals("ISPHRDV-0042", dvd.getDev_data().getDevice_uid());
        assertEquals(87, dvd.getDev_data().getBattery_level());
        assertEquals("1.2.3", dvd.getDev_data().getFirmware_version());
        assertFalse(dvd.getDev_data().hasDevice_status());

        // The strip mixes negative values, zero, small and large positives, and Integer.MIN_VALUE.
        // Under sint32 zigzag encoding, -1 becomes 1, 1 becomes 2, and MIN_VALUE becomes
        // 0xFFFFFFFF, the widest five-byte varint.
        final Vector<Integer> strip = new Vector<Integer>(Arrays.asList(-1200, -1, 0, 1, 64, 2047, Integer.MIN_VALUE));
        final EcgMultipleLead lead = EcgMultipleLead.newBuilder().setEcglead(EcgLead.EcgLead1.LEAD2).setEcg_strip(strip).setTimestamp(1700000000000L).build();
        // addElementMul_lead appends to a repeated nested field, so the strip sits two message
        // levels below the Response.
        final EcgData ecg = EcgData.newBuilder().setMeasurement_id(17).setDuration(10).addElementMul_lead(lead).build();
        final Response srd = Response.parseFrom(Response.newBuilder().setResponse_type(BgReadingType.ResponseType.SRD).setMeasurement_type(BgReadingType.Measurement.ECG)
                .setEcg_data(ecg).setHr_data(HrData.newBuilder().setHeart_rate(72).build()).build().toByteArray());
        assertEquals(BgReadingType.ResponseType.SRD, srd.getResponse_type());
        assertEquals(17, srd.getEcg_data().getMeasurement_id());
        assertEquals(10, srd.getEcg_data().getDuration());
        assertEquals(1, srd.getEcg_data().getMul_lead().size());
        // getMul_lead returns an untyped Vector, so each element must be cast back to
        // EcgMultipleLead.
        final EcgMultipleLead gotLead = (EcgMultipleLead) srd.getEcg_data().getMul_lead().elementAt(0);
        assertEquals(EcgLead.EcgLead1.LEAD2, gotLead.getEcglead());
        assertEquals(1700000000000L, gotLead.getTimestamp());
        assertEquals(strip, gotLead.getEcg_strip());
        assertEquals(72, srd.getHr_data().getHeart_rate());

        final Response bg = Response.parseFrom(Response.newBuilder().setResponse_type(BgReadingType.ResponseType.SRD).setMeasurement_type(BgReadingType.Measurement.BG)
                .setBg_data(BgData.newBuilder().setBg_reading(5.6).build()).build().toByteArray());
        assertEquals(BgReadingType.Measurement.BG, bg.getMeasurement_type());
        // A double is encoded as eight fixed bytes, so 5.6 must come back bit-for-bit, hence a
        // delta of 0.0.
        assertEquals(5.6, bg.getBg_data().getBg_reading(), 0.0);
        assertFalse(bg.hasEcg_data());
    }

    @Test
    public void unknownFieldInsideANestedReplyIsSkipped() throws IOException {
        // Builds by hand a nested reply whose first field is one the parser does not know.
        final DeviceData device = DeviceData.newBuilder().setDevice_uid("ISPHRDV-0042").setBattery_level(87).setFirmware_version("1.2.3").build();
        final ByteArrayOutputStream nested = new ByteArrayOutputStream();
        final CodedOutputStream nestedOut = CodedOutputStream.newInstance(nested);
        // Field 99 has a two-byte key because 99 << 3 = 792 does not fit in seven bits. The parser
        // must skip the key and its varint value, then resume at the next field.
        nestedOut.writeUInt32(99, 5); // a field a newer device may send, before the known ones
        // writeRawBytes appends the encoded DeviceData without a key or length. The nested payload
        // is therefore the unknown field followed directly by the known fields.
        nestedOut.writeRawBytes(device.toByteArray());
        nestedOut.flush();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt32(1, BgReadingType.ResponseType.DVD);
        // The whole payload becomes one length-delimited field, so the unknown field sits inside
        // the nested message rather than at the top level.
        out.writeByteArray(50, nested.toByteArray()); // dev_data
        out.flush();
        // The parse must complete, and every known DeviceData field must still be read.
        final Response dvd = Response.parseFrom(bytes.toByteArray());
        assertEquals("ISPHRDV-0042", dvd.getDev_data().getDevice_uid());
        assertEquals(87, dvd.getDev_data().getBattery_level());
        assertEquals("1.2.3", dvd.getDev_data().getFirmware_version());
    }

    @Test
    public void ecgStripUsesSint32AndAcceptsPackedFromProtobufJava() throws IOException {
        // Setting the lead number to 1 uses an int directly, since the lead constants are ints.
        final EcgMultipleLead lead = EcgMultipleLead.newBuilder().setEcglead(1).addElementEcg_strip(-3).addElementEcg_strip(2).build();
        final CodedInputStream in = CodedInputStream.newInstance(lead.toByteArray());
        // The strip is field 1 and is written before the lead number. Each element is written
        // unpacked, under its own varint key, so the first two keys are identical.
        assertEquals(tag(1, WireFormat.WIRETYPE_VARINT), in.readTag());
        // readSInt32 undoes zigzag encoding. The stored varints are 5 for -3 and 4 for 2, so plain
        // readInt32 would give the wrong numbers.
        assertEquals(-3, in.readSInt32());
        assertEquals(tag(1, WireFormat.WIRETYPE_VARINT), in.readTag());
        assertEquals(2, in.readSInt32());

        // a device may send the strip packed, as proto3 does by default
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // The length prefix of a packed field is the byte count of all elements. -500 zigzags to
        // 999 and 700 to 1400, each two varint bytes, so the prefix is 4.
        out.writeUInt32NoTag(CodedOutputStream.computeSInt32SizeNoTag(-500) + CodedOutputStream.computeSInt32SizeNoTag(700));
        out.writeSInt32NoTag(-500);
        out.writeSInt32NoTag(700);
        // The lead number follows as field 2, after the packed strip, to check that the parser
        // resumes at the right offset.
        out.writeInt32(2, EcgLead.EcgLead1.AVR);
        out.writeUInt32(99, 5); // unknown field, skipped
        out.flush();
        // The parser must accept both the packed and the unpacked form of the same repeated field.
        final EcgMultipleLead parsed = EcgMultipleLead.parseFrom(bytes.toByteArray());
        assertEquals(new Vector<Integer>(Arrays.asList(-500, 700)), parsed.getEcg_strip());
        assertEquals(EcgLead.EcgLead1.AVR, parsed.getEcglead());
        // The unknown field 99 must not be mistaken for the step number.
        assertFalse(parsed.hasStep_num());
    }

    @Test
    public void missingResponseTypeIsRefused() throws IOException {
        try {
            // response_type is required, so building without it throws, even when other fields are
            // set.
            Response.newBuilder().setMeasurement_type(BgReadingType.Measurement.ECG).setStt_code(1).build();
            fail("built a Response without response_type");
        } catch (UninitializedMessageException expected) {
            // The exception message names the missing field.
            assertTrue(expected.getMessage().contains("response_type"));
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Bytes holding only field 2, a measurement value, and no field 1, so the type check on
        // parse must refuse them.
        out.writeInt32(2, BgReadingType.Measurement.BG);
        out.flush();
        try {
            // Parsing applies the same required-field check as build, so malformed device input is
            // rejected rather than half-filled.
            Response.parseFrom(bytes.toByteArray());
            fail("parsed a Response without response_type");
        } catch (UninitializedMessageException expected) {
            assertTrue(expected.getMessage().contains("response_type"));
        }
    }
}
