/*
 * Collects the text form of every non-loopback address on every network interface of this machine
 * into a string array.
 */
package lorvario.util.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorvario.util.lang.LangHelper;

public class NetHelper {

	/**
	 * The addresses of this machine's network interfaces, loopback left out.
	 */
	public static String[] listLocalNetworkAddresses() {
		List<String> result = new ArrayList<String>();
		try {
			// Collections.list turns each Enumeration into a list so it can be walked with a
			// for-each loop.
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for(InetAddress a : Collections.list(ni.getInetAddresses())) {
					if(!a.isLoopbackAddress()) {
						result.add(a.getHostAddress());
					}
				}
			}
		} catch(Exception e) {
			LangHelper.handleRuntime(e);
		}
		// With no interfaces or only loopback addresses, the result is an empty array, not null.
		return result.toArray(new String[result.size()]);
	}
}
