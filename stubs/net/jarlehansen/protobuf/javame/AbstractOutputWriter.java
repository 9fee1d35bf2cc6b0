// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: the base of the generated messages. toByteArray writes the fields in the protobuf wire
// format through protobuf-java's CodedOutputStream into an array of exactly computeSize() bytes.
package net.jarlehansen.protobuf.javame;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

public abstract class AbstractOutputWriter {

    public abstract int computeSize();

    public abstract void writeFields(OutputWriter writer) throws IOException;

    public byte[] toByteArray() throws IOException {
        final byte[] data = new byte[computeSize()];
        final CodedOutputStream out = CodedOutputStream.newInstance(data);
        writeFields(new OutputWriter(out));
        out.checkNoSpaceLeft(); // computeSize() and writeFields() must agree
        return data;
    }
}
