/*
 * Tests PurchaseChecker against a local Thrift endpoint, with host and port taken from system
 * properties. One test starts a framed, binary-protocol server that answers every call with an
 * error. The other points the checker at a closed port. setUp builds a Robolectric activity that
 * declares the network permissions and sets the host to loopback. Each test sets the port before
 * it constructs the checker.
 */
package com.cm.purchase.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.thrift.ErrorCode;
import com.cm.purchase.check.thrift.FulfilledOrderInfo;
import com.cm.purchase.check.thrift.PreliminaryOrderInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TServerSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCheckerTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).get();
		// The shadow package manager's package info lists INTERNET and ACCESS_NETWORK_STATE as
		// requested permissions.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[] {
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
		System.setProperty("PurchaseChecker.host", "127.0.0.1");
	}

	/**
	 * A purchase check server on this machine that refuses every call.
	 */
	@Test
	public void checkFailsWhenTheServerRefuses() throws Exception {
		// Port 0 lets the system pick a free port; it is read back from the bound socket below.
		TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
		TServer server = new TSimpleServer(new TServer.Args(socket).transportFactory(new TFramedTransport.Factory())
				.protocolFactory(new TBinaryProtocol.Factory()).processor((in, out) -> {
					// Whatever the method, the argument struct is read and skipped so the reply
					// lines up with the call's name and seqid.
					TMessage call = in.readMessageBegin();
					TProtocolUtil.skip(in, TType.STRUCT);
					in.readMessageEnd();
					out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
					out.writeStructBegin(new TStruct("result"));
					// The reply struct's field 1 holds an error struct carrying
					// SIGNATURE_IS_INVALID and the message "refused".
					out.writeFieldBegin(new TField("error", TType.STRUCT, (short) 1));
					out.writeStructBegin(new TStruct("ThriftServerException"));
					out.writeFieldBegin(new TField("errorCode", TType.I32, (short) 1));
					out.writeI32(ErrorCode.SIGNATURE_IS_INVALID.getValue());
					out.writeFieldEnd();
					out.writeFieldBegin(new TField("errorMessage", TType.STRING, (short) 2));
					out.writeString("refused");
					out.writeFieldEnd();
					out.writeFieldStop();
					out.writeStructEnd();
					out.writeFieldEnd();
					out.writeFieldStop();
					out.writeStructEnd();
					out.writeMessageEnd();
					out.getTransport().flush();
				}));
		// serve blocks, so it runs on its own thread while the test calls the server.
		new Thread(server::serve).start();
		System.setProperty("PurchaseChecker.port", String.valueOf(socket.getServerSocket().getLocalPort()));
		PurchaseChecker checker = new PurchaseChecker(activity);
		try {
			checker.checkPurchase(new FulfilledOrderInfo("payload", "{\"orderId\":\"1\"}", "signature"));
			fail();
		} catch (PurchaseCheckException e) {
			assertEquals("refused", e.getMessage());
		} finally {
			// The checker is disconnected before the server is stopped, on both success and
			// failure.
			checker.disconnect();
			server.stop();
		}
	}

	@Test
	public void noPayloadWhenTheServerCannotBeReached() throws Exception {
		// A loopback port is bound and then released, so it most likely has no listener when the
		// checker tries to connect.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("PurchaseChecker.port", String.valueOf(closed.getLocalPort()));
		PurchaseChecker checker = new PurchaseChecker(activity);
		try {
			checker.getOrderPayload(new PreliminaryOrderInfo("com.example", "sku"));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("No service connection available", e.getMessage());
		}
	}
}
