// Stand-in for the Blue2Serial library (com.macroyau.blue2serial), written for this project:
// only the callbacks that the project's activities implement. All of them arrive on the main thread.
package com.macroyau.blue2serial;

public interface BluetoothSerialListener {
    /** The device has no Bluetooth adapter (reported by setup()). */
    void onBluetoothNotSupported();

    /** The adapter exists but is turned off (reported by setup()). */
    void onBluetoothDisabled();

    /** A connection attempt failed or an open connection was lost (not after stop()). */
    void onBluetoothDeviceDisconnected();

    /** A connection attempt has started. */
    void onConnectingBluetoothDevice();

    /** The serial link to the device is open. */
    void onBluetoothDeviceConnected(String name, String address);

    /** One burst of bytes received from the device (everything that arrived without a pause). */
    void onBluetoothSerialRead(byte[] message);

    /** Bytes written to the device, as a String. */
    void onBluetoothSerialWrite(String message);
}
