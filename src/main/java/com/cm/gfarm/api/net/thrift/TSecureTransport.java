/*
 * Thrift protocols write into an in-memory buffer, and flush() encrypts its contents and sends
 * them as one frame. Reads are served from a buffer that is refilled with one whole decrypted
 * frame at a time. The key frame is handled lazily, on the first flush or the first read. The
 * 4-byte size buffer is shared by reading and writing.
 */
package com.cm.gfarm.api.net.thrift;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TMemoryInputTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransportFactory;

/**
 * Framed transport whose frames (a 4 byte length, then the bytes) are AES encrypted. Each
 * direction has its own key: the writer makes it and sends it as its first, plain frame, and the
 * reader takes it from there. Frames longer than maxLength are refused.
 */
public class TSecureTransport extends TTransport {

	public static class Factory extends TTransportFactory {

		final int maxLength;

		public Factory(int maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public TTransport getTransport(TTransport base) {
			return new TSecureTransport(base, maxLength);
		}
	}

	final TTransport transport;

	final int maxLength;

	final TMemoryInputTransport readBuffer = new TMemoryInputTransport();

	final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream(1024);

	final byte[] sizeBuffer = new byte[4];

	AESEncryptor reader;

	AESEncryptor writer;

	public TSecureTransport(TTransport transport, int maxLength) {
		this.transport = transport;
		this.maxLength = maxLength;
	}

	@Override
	public boolean isOpen() {
		return transport.isOpen();
	}

	@Override
	public void open() throws TTransportException {
		transport.open();
	}

	@Override
	public void close() {
		transport.close();
	}

	@Override
	public int read(byte[] buf, int off, int len) throws TTransportException {
		// A new frame is read only when the buffer is used up. On the first such read, the plain
		// key frame comes before the data frame.
		if (readBuffer.getBytesRemainingInBuffer() <= 0) {
			if (reader == null) {
				reader = new AESEncryptor(readFrame());
			}
			try {
				readBuffer.reset(reader.decryptToByte(readFrame()));
			}
			catch (GeneralSecurityException e) {
				// A frame that fails to decrypt is reported as corrupted data.
				throw new TTransportException(TTransportException.CORRUPTED_DATA, e);
			}
		}
		return readBuffer.read(buf, off, len);
	}

	byte[] readFrame() throws TTransportException {
		transport.readAll(sizeBuffer, 0, 4);
		int size = TFramedTransport.decodeFrameSize(sizeBuffer);
		// The size is checked before the frame array is allocated; a bad size closes the
		// underlying transport.
		if (size < 0 || size > maxLength) {
			close();
			throw new TTransportException(TTransportException.CORRUPTED_DATA, "Frame size " + size + " out of 0.." + maxLength);
		}
		byte[] frame = new byte[size];
		transport.readAll(frame, 0, size);
		return frame;
	}

	@Override
	public void write(byte[] buf, int off, int len) throws TTransportException {
		writeBuffer.write(buf, off, len);
	}

	@Override
	public void flush() throws TTransportException {
		byte[] data = writeBuffer.toByteArray();
		// The buffer is emptied before encrypting, so the next message starts clean even if this
		// one throws.
		writeBuffer.reset();
		try {
			if (writer == null) {
				byte[] key = AESEncryptor.generateKey();
				writer = new AESEncryptor(key);
				// The plain key frame must go out before the first encrypted frame, as the reading
				// side expects.
				writeFrame(key);
			}
			writeFrame(writer.encryptToByte(data));
		}
		catch (GeneralSecurityException e) {
			throw new TTransportException(e);
		}
		transport.flush();
	}

	void writeFrame(byte[] frame) throws TTransportException {
		TFramedTransport.encodeFrameSize(frame.length, sizeBuffer);
		transport.write(sizeBuffer, 0, 4);
		transport.write(frame, 0, frame.length);
	}
}
