// Stand-in for the protobuf-javame runtime (net.jarlehansen.protobuf.javame), written for this
// project: thrown by a generated message's build() when a required field was not set.
package net.jarlehansen.protobuf.javame;

public class UninitializedMessageException extends RuntimeException {

    public UninitializedMessageException(final String message) {
        super(message);
    }
}
