/*
 * All state changes go through synchronized methods that own mState and the two thread references.
 * The worker threads report back through connected, connectionFailed and connectionLost, and each
 * first checks that its caller is still the current thread, so a replaced or stopped link is shut
 * without touching state. write sends nothing until connect has led to the connected state.
 * Closing a thread's socket in cancel makes its blocking connect or read fail, and that is how the
 * thread ends.
 */
package sdei.Taxi.Tracker.Printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial (SPP/RFCOMM) client link to the Bluetooth receipt printer. One thread connects, a second
 * one reads while connected. State changes and events go to the Handler with the message numbers
 * BtPrinterDemo reads: 1 state change (arg1 = state), 2 read, 3 write, 4 device name, 5 toast.
 */
public class BluetoothService {

	private static final String TAG = "BluetoothService";

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_READ = 2;
	private static final int MESSAGE_WRITE = 3;
	private static final int MESSAGE_DEVICE_NAME = 4;
	private static final int MESSAGE_TOAST = 5;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Read and written only under this object's lock, through getState and setState.
	 */
	private int mState = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Drops any link or attempt, then connects to the device in the background. */
	public synchronized void connect(BluetoothDevice device) {
		// Closing the old sockets makes any pending connect or read fail; those threads then find
		// they are no longer current and keep quiet.
		cancelThreads();
		setState(STATE_CONNECTING);
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/** Writes to the printer; does nothing unless connected. */
	public void write(byte[] out) {
		// The thread is taken under the lock but written to outside it, so a slow write never
		// blocks connect, stop or state reads.
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Runs only from the synchronized connect and stop, so the thread fields change under the
	 * lock.
	 */
	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void connected(ConnectThread from, ConnectedThread link, String deviceName) {
		// An attempt dropped by stop() or a newer connect() keeps quiet
		if (mConnectThread != from) {
			link.cancel();
			return;
		}
		mConnectThread = null;
		mConnectedThread = link;
		// Reading starts only once the link has become current.
		link.start();

		Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", deviceName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// The device-name message is queued before the state change, so the handler learns the
		// name first.
		setState(STATE_CONNECTED);
	}

	private synchronized void connectionFailed(ConnectThread from) {
		if (mConnectThread != from) {
			return;
		}
		mConnectThread = null;
		setState(STATE_NONE);
		sendToast("Unable to connect device");
	}

	private synchronized void connectionLost(ConnectedThread from) {
		if (mConnectedThread != from) {
			return;
		}
		mConnectedThread = null;
		from.cancel();
		setState(STATE_NONE);
		sendToast("Device connection was lost");
	}

	private void sendToast(String text) {
		Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		/**
		 * Volatile because cancel runs on other threads while run assigns the socket.
		 */
		private volatile BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		public void run() {
			// Discovery slows a connection down
			mAdapter.cancelDiscovery();
			ConnectedThread link;
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mmSocket.connect();
				// Building the link can also throw while opening the streams; that takes the same
				// failure path.
				link = new ConnectedThread(mmSocket);
			} catch (IOException e) {
				Log.e(TAG, "connect to " + mmDevice.getAddress() + " failed", e);
				// Closes a socket that may be left half open.
				cancel();
				connectionFailed(this);
				return;
			}
			connected(this, link, mmDevice.getName());
		}

		void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close of connect socket failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			mmSocket = socket;
			mmInStream = socket.getInputStream();
			mmOutStream = socket.getOutputStream();
		}

		public void run() {
			byte[] buffer = new byte[1024];
			try {
				int bytes;
				// -1: the printer closed its end
				while ((bytes = mmInStream.read(buffer)) >= 0) {
					// Copied because the next read overwrites the shared buffer before the handler
					// uses it.
					mHandler.obtainMessage(MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
			}
			// Reached on end of stream or an error, including a close done by cancel; in that case
			// connectionLost finds a newer state and returns.
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
				// The handler is given the caller's own array, not a copy.
				mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close of connected socket failed", e);
			}
		}
	}
}
