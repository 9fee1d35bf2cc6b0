// Stand-in for the Blue2Serial library (com.macroyau.blue2serial), written for this project:
// only the members the project calls. It talks to the device over an RFCOMM socket to the
// serial port profile with Android's Bluetooth API, on worker threads, and reports to the
// listener on the main thread.
package com.macroyau.blue2serial;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class BluetoothSerial {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private static final String TAG = "BluetoothSerial";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** A burst of incoming bytes ends after this long without new bytes. */
    private static final long BURST_GAP_MS = 50;

    private final Context context;
    private final BluetoothSerialListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BluetoothAdapter adapter;
    private volatile int state = STATE_DISCONNECTED;
    private Connection current;

    public BluetoothSerial(Context context, BluetoothSerialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Looks up the adapter and tells the listener when Bluetooth is missing or off. */
    public void setup() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            listener.onBluetoothNotSupported();
        } else if (!adapter.isEnabled()) {
            listener.onBluetoothDisabled();
        }
    }

    /** True when the device has a Bluetooth adapter. */
    public boolean checkBluetooth() {
        return adapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    /** Makes the service ready to connect; the connection itself starts in connect(). */
    public void start() {
        adapter();
    }

    /** Connects to the device with this MAC address; an invalid or empty address is ignored. */
    public void connect(String address) {
        BluetoothAdapter a = adapter();
        if (a == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "connect: no adapter or invalid address '" + address + "'");
            return;
        }
        connect(a.getRemoteDevice(address));
    }

    /**
     * Starts connecting to this device, dropping any other connection silently. While this same
     * device is already connecting or connected, nothing changes.
     */
    public void connect(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        final Connection c;
        synchronized (this) {
            if (current != null && !current.lost && state != STATE_DISCONNECTED
                    && device.getAddress().equals(current.device.getAddress())) {
                return;
            }
            if (current != null) {
                current.cancel();
            }
            c = new Connection(device);
            current = c;
            state = STATE_CONNECTING;
        }
        deliver(c, new Runnable() {
            @Override
            public void run() {
                listener.onConnectingBluetoothDevice();
            }
        });
        c.start();
    }

    /** Sends the bytes to the device (on the connection's writer thread); ignored when not connected. */
    public void write(byte[] data) throws IOException {
        final Connection c;
        synchronized (this) {
            c = state == STATE_CONNECTED ? current : null;
        }
        if (c != null && data != null) {
            c.write(data.clone());
        }
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public int getState() {
        return state;
    }

    /** Closes the connection and ends its threads without reporting anything to the listener. */
    public void stop() {
        synchronized (this) {
            if (current != null) {
                current.cancel();
                current = null;
            }
            state = STATE_DISCONNECTED;
        }
    }

    public Set<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter a = adapter();
        Set<BluetoothDevice> devices = a == null ? null : a.getBondedDevices();
        return devices != null ? devices : Collections.<BluetoothDevice>emptySet();
    }

    // ---------------------------------------------------------------------------------------

    private BluetoothAdapter adapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    /** Runs the callback on the main thread, as long as the connection is still the current one. */
    private void deliver(final Connection c, final Runnable callback) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothSerial.this) {
                    if (c.cancelled || current != c) {
                        return;
                    }
                }
                callback.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            mainHandler.post(guarded);
        }
    }

    /** The connection failed or broke: forget it and report the disconnect. */
    private void lost(Connection c, Exception cause) {
        synchronized (this) {
            if (c.cancelled || c.lost || current != c) {
                return;
            }
            c.lost = true;
            state = STATE_DISCONNECTED;
        }
        Log.i(TAG, "connection lost: " + cause);
        c.closeQuietly();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothSerial.this) {
                    if (c.cancelled || current != c) {
                        return;
                    }
                    current = null;
                }
                listener.onBluetoothDeviceDisconnected();
            }
        });
    }

    /** One connection attempt: connects and reads on its own thread, writes on another. */
    private final class Connection extends Thread {
        final BluetoothDevice device;
        volatile boolean cancelled;
        boolean lost; // guarded by BluetoothSerial.this
        volatile BluetoothSocket socket;
        volatile OutputStream output;
        final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "BluetoothSerial-write");
            t.setDaemon(true);
            return t;
        });

        Connection(BluetoothDevice device) {
            super("BluetoothSerial-read");
            this.device = device;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket = s;
                if (cancelled) {
                    closeQuietly();
                    return;
                }
                try {
                    BluetoothAdapter a = adapter;
                    if (a != null) {
                        a.cancelDiscovery();
                    }
                } catch (RuntimeException ignored) {
                    // discovery is only cancelled to speed up the connect
                }
                s.connect();
                InputStream input = s.getInputStream();
                output = s.getOutputStream();
                synchronized (BluetoothSerial.this) {
                    if (cancelled || current != this) {
                        closeQuietly();
                        return;
                    }
                    state = STATE_CONNECTED;
                }
                String name = null;
                try {
                    name = device.getName();
                } catch (SecurityException ignored) {
                    // name needs a permission on newer Android; the address is enough
                }
                final String deviceName = name;
                final String address = device.getAddress();
                deliver(this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onBluetoothDeviceConnected(deviceName, address);
                    }
                });
                readLoop(input);
            } catch (Exception e) { // IOException, or a RuntimeException from an interrupted connect
                if (!cancelled) {
                    lost(this, e);
                }
            }
        }

        /** Reads until the stream breaks, handing over each burst of bytes as one message. */
        private void readLoop(InputStream input) throws IOException, InterruptedException {
            byte[] buffer = new byte[4096];
            while (!cancelled) {
                waitForPipedData(input);
                int n = input.read(buffer); // blocks until the first bytes of a burst arrive
                if (n < 0) {
                    throw new IOException("end of stream");
                }
                ByteArrayOutputStream burst = new ByteArrayOutputStream();
                burst.write(buffer, 0, n);
                wakeWriterOf(input);
                long last = System.currentTimeMillis();
                while (!cancelled) {
                    int available = input.available();
                    if (available > 0) {
                        n = input.read(buffer, 0, Math.min(available, buffer.length));
                        if (n < 0) {
                            throw new IOException("end of stream");
                        }
                        burst.write(buffer, 0, n);
                        wakeWriterOf(input);
                        last = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - last >= BURST_GAP_MS) {
                        break;
                    } else {
                        Thread.sleep(2);
                    }
                }
                if (cancelled) {
                    return;
                }
                final byte[] message = burst.toByteArray();
                deliver(this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onBluetoothSerialRead(message);
                    }
                });
            }
        }

        /**
         * A blocking read on a PipedInputStream (Robolectric's Bluetooth socket) can notice new
         * bytes up to a second late, so for it wait by polling available() instead, and treat a
         * socket that is no longer connected as a lost connection.
         */
        private void waitForPipedData(InputStream input) throws IOException, InterruptedException {
            if (input instanceof PipedInputStream) {
                while (!cancelled && input.available() == 0) {
                    BluetoothSocket s = socket;
                    if (s == null || !s.isConnected()) {
                        throw new IOException("socket closed");
                    }
                    Thread.sleep(2);
                }
            }
        }

        /**
         * A PipedInputStream (Robolectric's Bluetooth socket) only wakes a writer waiting for
         * buffer space when a read finds it empty; polling available() never does, so wake it here.
         */
        private void wakeWriterOf(InputStream input) {
            if (input instanceof PipedInputStream) {
                synchronized (input) {
                    input.notifyAll();
                }
            }
        }

        void write(final byte[] data) {
            try {
                writer.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OutputStream out = output;
                            if (out == null || cancelled) {
                                return;
                            }
                            out.write(data);
                            out.flush();
                            final String text = new String(data);
                            deliver(Connection.this, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onBluetoothSerialWrite(text);
                                }
                            });
                        } catch (IOException e) {
                            if (!cancelled) {
                                lost(Connection.this, e);
                            }
                        }
                    }
                });
            } catch (RejectedExecutionException ignored) {
                // the connection has already been closed
            }
        }

        void cancel() {
            // Writes already made still reach the device, as the library writes them before
            // stop() returns.
            writer.shutdown();
            try {
                writer.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            cancelled = true;
            closeQuietly();
        }

        void closeQuietly() {
            writer.shutdownNow();
            BluetoothSocket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
            // A blocking read on an in-memory pipe ignores close(); an interrupt ends it.
            if (Thread.currentThread() != this) {
                interrupt();
            }
        }
    }
}
