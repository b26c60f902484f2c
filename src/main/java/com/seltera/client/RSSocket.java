/*
 * Wraps a TCP socket: reads run synchronously on the caller's thread, while writes are copied into
 * a queue that a writer thread drains. The first queueWrite starts run through the applet, and run
 * writes and flushes each queued buffer until writing is cleared. A write failure stops the writer
 * and is reported once, as an IOException from the next queueWrite. close shuts the streams and
 * the socket, then clears writing and queues an empty buffer so a writer blocked in take wakes up
 * and exits.
 */
package com.seltera.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

final class RSSocket implements Runnable {
   private static final Logger LOG = Logger.getLogger(RSSocket.class.getName());
   private final BlockingQueue<RSSocket.PendingWrite> writeQueue = new LinkedBlockingQueue<>();
   private final InputStream input;
   private final OutputStream output;
   private final Socket socket;
   private volatile boolean closed = false;
   private final RSApplet applet;
   private volatile boolean writing = false;
   private volatile boolean writerError = false;

   public RSSocket(RSApplet applet, Socket socket) throws IOException {
      this.applet = applet;
      this.socket = socket;
      // Reads block for at most 30 seconds before throwing, and Nagle batching is off so small
      // packets go out at once.
      this.socket.setSoTimeout(30000);
      this.socket.setTcpNoDelay(true);
      this.input = this.socket.getInputStream();
      this.output = this.socket.getOutputStream();
   }

   public void close() {
      if (this.closed) {
         // A second close throws.
         throw new IllegalStateException("Trying to close socket that is already closed.");
      } else {
         this.closed = true;

         try {
            if (this.input != null) {
               this.input.close();
            }

            if (this.output != null) {
               this.output.close();
            }

            if (this.socket != null) {
               this.socket.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            Utils.print("Error closing stream");
         }

         this.writing = false;
         this.writeQueue.add(new RSSocket.PendingWrite(new byte[0]));
      }
   }

   public int readByte() throws IOException {
      if (this.closed) {
         // After close this returns 0, not the -1 that marks end of stream.
         return 0;
      } else {
         return this.input.read();
      }
   }

   public byte[] readBytes(int length) throws IOException {
      byte[] fina = new byte[length];
      this.readFully(fina, length);
      return fina;
   }

   public String readString() throws IOException {
      if (this.closed) {
         return null;
      } else {
         // A string is a one-byte length from 0 to 255, followed by that many bytes decoded as
         // UTF-8.
         int length = this.readByte();
         if (length < 0) {
            throw new IOException("EOF");
         }

         byte[] response = this.readBytes(length);
         return new String(response, Charset.forName("UTF-8"));
      }
   }

   public int available() throws IOException {
      if (this.closed) {
         return 0;
      } else {
         return this.input.available();
      }
   }

   public void readFully(byte[] dat, int len) throws IOException {
      int j = 0;
      if (!this.closed) {
         // Loops because read may return fewer bytes than asked; after close the method returns
         // and leaves the array untouched.
         while (len > 0) {
            int i = this.input.read(dat, j, len);
            if (i <= 0) {
               throw new IOException("EOF");
            }

            j += i;
            len -= i;
         }
      }
   }

   public boolean hasWriterError() {
      return this.writerError;
   }

   public void queueWrite(int length, byte[] source) throws IOException {
      if (this.closed) {
         return;
      }

      if (this.writerError) {
         // Clearing the flag means only the next caller sees the error.
         this.writerError = false;
         throw new IOException("Error in writer thread");
      }

      if (!this.writing) {
         this.writing = true;
         this.applet.startRunnable(this, 9, "rssocket-writer");
      }

      // Copying the first length bytes lets the caller reuse source at once.
      byte[] bytes = new byte[length];
      System.arraycopy(source, 0, bytes, 0, length);
      this.writeQueue.add(new RSSocket.PendingWrite(bytes));
   }

   @Override
   public void run() {
      while (this.writing) {
         try {
            RSSocket.PendingWrite pw = this.writeQueue.take();
            // Rechecked after take, so the empty buffer queued by close is never written.
            if (!this.writing) {
               break;
            }

            try {
               this.output.write(pw.data);
               this.output.flush();
            } catch (IOException e) {
               LOG.warning(String.format("Error writing %s bytes", pw.data.length));
               e.printStackTrace();
               this.writing = false;
               this.writerError = true;
               break;
            }
         } catch (InterruptedException e) {
            // Restores the interrupt status; the loop goes on while writing stays true.
            Thread.currentThread().interrupt();
            e.printStackTrace();
         }
      }
   }

   private static class PendingWrite {
      private final byte[] data;

      private PendingWrite(byte[] data) {
         this.data = data;
      }
   }
}
