// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: the default handler ignores unknown fields (they are skipped, as protobuf does).
package net.jarlehansen.protobuf.javame.input.taghandler;

public final class DefaultUnknownTagHandlerImpl implements UnknownTagHandler {

    private DefaultUnknownTagHandlerImpl() {
    }

    public static UnknownTagHandler newInstance() {
        return new DefaultUnknownTagHandlerImpl();
    }

    public void unknownTag(final int fieldNumber, final int wireType) {
    }
}
