// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: told about each field a generated parser does not know, before it is skipped.
package net.jarlehansen.protobuf.javame.input.taghandler;

public interface UnknownTagHandler {

    void unknownTag(int fieldNumber, int wireType);
}
