/*
 * Opens and closes Thrift connections to the purchase check service. create stacks a TCP socket, a
 * framed transport and a strict binary protocol, opens the socket, and returns a generated client
 * ready for calls. destroy later closes the transports held by that client's protocols. A failed
 * connect surfaces as a PurchaseCheckException carrying NO_CONNECTION, while a failed close only
 * makes destroy return false.
 */
package com.cm.purchase.check;

import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.thrift.ErrorCode;
import com.cm.purchase.check.thrift.PurchaseCheckService;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

//class to work directly with ICM SDK PURCHASE check service server 
final class ServiceClient 
{
	//method to create ICM purchase check service client for working directly with service server.
	public static PurchaseCheckService.Client create(String ipAddress, int tcpPort) throws PurchaseCheckException
	{		
		Logger.logDebug("Client.create()");
		
		try
		{
			// The third argument is the socket timeout in milliseconds, so connects and reads give
			// up after 50 seconds.
			TTransport clientTransport = new TSocket(ipAddress, tcpPort, 50000);
			// Frames are capped at 1024 * 1024 = 1,048,576 bytes.
			TFramedTransport transport = new TFramedTransport(clientTransport, 1024 * 1024);
			// Both flags true make the protocol write and require versioned message headers.
			TProtocol protocol = new TBinaryProtocol(transport, true, true);
			PurchaseCheckService.Client client = new PurchaseCheckService.Client(protocol);
				
			Logger.logDebug("Trying to open client transport to " + ipAddress + ":" + tcpPort);
			// Opening the socket opens the whole stack, since the framed transport and protocol
			// only wrap it; a refused or timed-out connect throws here.
			clientTransport.open();				
			return client;				
		}
		catch(TTransportException ex)
		{
			Logger.logWarn("Can not create service client!", ex);
			throw new PurchaseCheckException(ErrorCode.NO_CONNECTION, "Can not create service client!", ex);
		}
    }
	
	//for internal usage
	//for disposing of opened client, for closing connections and ports 
	public static boolean destroy(PurchaseCheckService.Client client)
	{	
		Logger.logDebug("Client.destroy()");
		boolean result = false;
			
		try
		{
			Logger.logDebug("Closing client transport!");
			
			// The single protocol passed in create serves as both input and output protocol in
			// Thrift's generated client, so both branches may reach the same transport.
			TProtocol proto = client.getInputProtocol();
			if (proto != null)
			{
				TTransport tr = proto.getTransport();
				if (tr != null)
					tr.close();
			}
				
			proto = client.getOutputProtocol();
			if (proto != null)
			{
				TTransport tr = proto.getTransport();
				if (tr != null)
					tr.close();
			}	
			
			// Stays false if any close throws, since the exception skips this line.
			result = true;
		}
		catch(Exception ex)
		{			
			Logger.logWarn("Can not destroy service client!", ex);
		}
		
		return result;
	}
}
