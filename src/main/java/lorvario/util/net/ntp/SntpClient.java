/*
 * Sends one 48-byte client request over UDP and reads the seconds and fraction of the server's
 * transmit time. It converts that time from the 1900 epoch to milliseconds since 1970.
 */
package lorvario.util.net.ntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

/**
 * Asks an NTP server for the time (RFC 4330, client mode).
 */
public class SntpClient extends GenericBean {

	static final int NTP_PORT = 123;

	static final int PACKET_SIZE = 48;

	static final int TRANSMIT_TIME_OFFSET = 40;

	/**
	 * Seconds from 1900 (NTP epoch) to 1970.
	 */
	static final long OFFSET_1900_TO_1970 = 2208988800L;

	@Configured
	public int timeout = 10000;

	/**
	 * The server's time in ms since 1970, moved on by half the round trip.
	 */
	public long querySystemTime(String host) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// The timeout bounds the blocking receive below; if no reply arrives in time, receive
			// throws and the catch handles it.
			socket.setSoTimeout(timeout);
			byte[] buf = new byte[PACKET_SIZE];
			// version 3, mode 3 (client)
			buf[0] = 3 << 3 | 3;
			long begin = System.currentTimeMillis();
			socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(host), NTP_PORT));
			// The reply is read into the same buffer, overwriting the request, so the offsets
			// below refer to the server's packet.
			DatagramPacket response = new DatagramPacket(buf, buf.length);
			socket.receive(response);
			long roundTrip = System.currentTimeMillis() - begin;
			long seconds = readUInt32(buf, TRANSMIT_TIME_OFFSET);
			long fraction = readUInt32(buf, TRANSMIT_TIME_OFFSET + 4);
			// The fraction counts units of 2^-32 s. For example, 0x80000000 gives 500 ms, and an
			// 80 ms round trip adds 40 ms. The product fraction*1000 stays below 2^42, so it fits
			// in a long.
			return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L + roundTrip / 2;
		} catch(Exception e) {
			LangHelper.handleRuntime(e);
			return 0;
		} finally {
			if(socket != null) {
				socket.close();
			}
		}
	}

	static long readUInt32(byte[] buf, int offset) {
		long v = 0;
		for(int i = 0; i < 4; i++) {
			// Masking with 0xff keeps a signed byte such as -1 as 255. Bytes 01 02 03 04 give
			// 0x01020304, read big-endian.
			v = v << 8 | buf[offset + i] & 0xff;
		}
		return v;
	}
}
