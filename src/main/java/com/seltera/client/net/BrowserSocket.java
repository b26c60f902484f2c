/*
 * Wraps a handle from the native browser bridge in a java.net.Socket so networking code can use
 * ordinary streams. The constructor opens the handle at once. The inner SocketImpl holds the
 * handle, the connected flag and the read timeout. Both stream classes read those fields on every
 * call and pass bytes to BrowserSocketBridge. Closing the socket, or either of its streams, runs
 * the impl's close, which releases the handle only once; after that, reads return end of stream
 * and writes throw.
 */
package com.seltera.client.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketOptions;
import java.net.SocketTimeoutException;

/**
 * Socket adapter that sends the game's bytes through the native browser
 * socket bridge instead of an OS TCP socket.
 */
final class BrowserSocket extends Socket {

	/**
	 * The same instance is handed to the superclass. It is kept here because this class reads its
	 * streams and fields directly.
	 */
	private final BrowserSocketImpl impl;
	private boolean closed;

	BrowserSocket() throws IOException {
		this(new BrowserSocketImpl());
	}

	private BrowserSocket(BrowserSocketImpl impl) throws IOException {
		super(impl);
		this.impl = impl;
		try {
			// The handle is opened during construction, so a new socket is already connected. The
			// address-based connect methods of the impl are never needed, and they throw.
			impl.open();
		} catch (RuntimeException ex) {
			throw new IOException("Unable to open the browser game socket", ex);
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		ensureOpen();
		// Returns the impl's one shared stream, so repeated calls give the same object.
		return impl.input;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		ensureOpen();
		return impl.output;
	}

	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		// Zero is accepted and passed to the bridge unchanged as the read timeout.
		if (timeout < 0) {
			throw new IllegalArgumentException("timeout can't be negative");
		}
		ensureOpen();
		impl.timeoutMillis = timeout;
	}

	@Override
	public synchronized int getSoTimeout() {
		return impl.timeoutMillis;
	}

	/**
	 * Ignored. getOption always reports TCP_NODELAY as true.
	 */
	@Override
	public void setTcpNoDelay(boolean on) {
	}

	@Override
	public boolean isConnected() {
		return !closed && impl.connected;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public synchronized void close() throws IOException {
		// Repeat calls return here, so the handle is released only once.
		if (closed) {
			return;
		}
		closed = true;
		// The handle is released before super.close, and any IOException from super.close is
		// swallowed. If super.close reaches impl.close again, that call returns early because
		// connected is already false.
		impl.close();
		try {
			super.close();
		} catch (IOException ignored) {
			// The bridge handle has already been released above.
		}
	}

	private void ensureOpen() throws SocketException {
		// Also fails after a stream's close has disconnected the impl, even though the closed flag
		// is still false.
		if (closed || !impl.connected) {
			throw new SocketException("Socket is closed");
		}
	}

	private static final class BrowserSocketImpl extends SocketImpl {

		private final BrowserInput input = new BrowserInput(this);
		private final BrowserOutput output = new BrowserOutput(this);

		/**
		 * Stays -1 until open succeeds. Only non-negative results from the bridge are stored.
		 */
		private int handle = -1;
		/**
		 * Read timeout in milliseconds, 30000 by default. Both setSoTimeout and setOption write
		 * it.
		 */
		private int timeoutMillis = 30000;
		private boolean connected;

		void open() throws IOException {
			int opened;
			try {
				opened = BrowserSocketBridge.open();
			} catch (RuntimeException ex) {
				throw new IOException("Unable to open the browser game socket", ex);
			}

			// A negative result from the bridge means that no socket was opened.
			if (opened < 0) {
				throw new IOException("Browser gateway did not open a game socket");
			}

			this.handle = opened;
			this.connected = true;
		}

		@Override
		protected void create(boolean stream) {
		}

		@Override
		protected void connect(String host, int port) throws IOException {
			// open() takes no address, so connect, bind, listen and accept are all refused with an
			// IOException.
			throw new IOException("Browser sockets connect through the gateway");
		}

		@Override
		protected void connect(InetAddress address, int port) throws IOException {
			throw new IOException("Browser sockets connect through the gateway");
		}

		@Override
		protected void connect(SocketAddress address, int timeout) throws IOException {
			throw new IOException("Browser sockets connect through the gateway");
		}

		@Override
		protected void bind(InetAddress address, int port) throws IOException {
			throw new IOException("Browser sockets are not bound locally");
		}

		@Override
		protected void listen(int backlog) throws IOException {
			throw new IOException("Browser sockets do not listen");
		}

		@Override
		protected void accept(SocketImpl socket) throws IOException {
			throw new IOException("Browser sockets do not accept");
		}

		@Override
		protected InputStream getInputStream() {
			return input;
		}

		@Override
		protected OutputStream getOutputStream() {
			return output;
		}

		@Override
		protected int available() {
			return input.available();
		}

		@Override
		protected void close() {
			if (!connected) {
				return;
			}
			// The flag is cleared before the bridge call, so a failing native close still leaves
			// the streams treating the socket as closed.
			connected = false;
			try {
				BrowserSocketBridge.close(handle);
			} catch (RuntimeException ignored) {
				// Closing is best-effort; the handle is already marked closed.
			}
		}

		@Override
		protected void sendUrgentData(int data) {
		}

		@Override
		public void setOption(int option, Object value) {
			// Only SO_TIMEOUT with an Integer value is kept. Other options and value types are
			// dropped without error.
			if (option == SocketOptions.SO_TIMEOUT && value instanceof Integer) {
				timeoutMillis = (Integer) value;
			}
		}

		@Override
		public Object getOption(int option) {
			if (option == SocketOptions.SO_TIMEOUT) {
				return timeoutMillis;
			}
			if (option == SocketOptions.TCP_NODELAY) {
				return Boolean.TRUE;
			}
			return null;
		}
	}

	private static final class BrowserInput extends InputStream {

		private final BrowserSocketImpl owner;

		private BrowserInput(BrowserSocketImpl owner) {
			this.owner = owner;
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			int read = read(one, 0, 1);
			// Masks the byte to 0..255, so a byte of 0xFF is not mistaken for the -1 end-of-stream
			// value.
			return read < 0 ? -1 : one[0] & 0xFF;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			// A zero-length request returns 0 before the connected check, even on a closed socket.
			if (length == 0) {
				return 0;
			}
			if (!owner.connected) {
				return -1;
			}

			int read;
			try {
				read = BrowserSocketBridge.read(owner.handle, buffer, offset, length, owner.timeoutMillis);
			} catch (RuntimeException ex) {
				throw new IOException("Browser game socket read failed", ex);
			}

			// A result of -2 from the bridge marks a timeout. Any other negative result is
			// reported as end of stream.
			if (read == -2) {
				throw new SocketTimeoutException("Read timed out");
			}
			return read < 0 ? -1 : read;
		}

		@Override
		public int available() {
			if (!owner.connected) {
				return 0;
			}
			try {
				// Negative counts and bridge failures both report 0 available bytes.
				return Math.max(0, BrowserSocketBridge.available(owner.handle));
			} catch (RuntimeException ignored) {
				return 0;
			}
		}

		@Override
		public void close() {
			// Closes the shared impl, so the output stream and the socket lose the connection too.
			owner.close();
		}
	}

	private static final class BrowserOutput extends OutputStream {

		private final BrowserSocketImpl owner;

		private BrowserOutput(BrowserSocketImpl owner) {
			this.owner = owner;
		}

		@Override
		public void write(int value) throws IOException {
			// Only the low 8 bits of value are sent.
			write(new byte[] {(byte) value}, 0, 1);
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			// A zero-length write returns before the closed check.
			if (length == 0) {
				return;
			}
			if (!owner.connected) {
				throw new IOException("Socket is closed");
			}

			int written;
			try {
				written = BrowserSocketBridge.write(owner.handle, buffer, offset, length);
			} catch (RuntimeException ex) {
				throw new IOException("Browser game socket write failed", ex);
			}
			// Any non-negative result from the bridge counts as success.
			if (written < 0) {
				throw new IOException("Browser game socket write failed");
			}
		}

		@Override
		public void close() {
			owner.close();
		}
	}
}
