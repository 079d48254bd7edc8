// Stand-in for the gdx-facebook browser bridge to the Facebook JavaScript SDK: there is no such SDK here.
package de.talvevex.gdxfacebook.html;

public class JSNIFacebookSDK {

	public static void initSDK(String appId, String graphApiVersion, InitCallback callback) {
	}
}
