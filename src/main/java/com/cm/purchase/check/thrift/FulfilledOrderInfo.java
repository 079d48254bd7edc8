/*
 * Holds three strings describing a fulfilled order. The constructor routes each argument through
 * its setter, so a null argument fails with IllegalArgumentException before the object exists.
 * Empty strings pass, because only null is rejected.
 */
package com.cm.purchase.check.thrift;

public class FulfilledOrderInfo {	
	public String developerPayload;
	public String originalJson;
	public String signature;
	
	public FulfilledOrderInfo(String developerPayload, String originalJson, String signature)
	{
		setDeveloperPayload(developerPayload);
		setOriginalJson(originalJson);
		setSignature(signature);
    }
	
	public String getDeveloperPayload() {
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		// An empty string passes this check and is stored.
		if (developerPayload == null)
			throw new IllegalArgumentException("DeveloperPayload argument is null");	
		this.developerPayload = developerPayload;
	}

	
	public String getOriginalJson() {
		return originalJson;
	}

	public void setOriginalJson(String originalJson) {
		if (originalJson == null)
			throw new IllegalArgumentException("OriginalJson argument is null");	
		this.originalJson = originalJson;
	}
	
	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		if (signature == null)
			throw new IllegalArgumentException("Signature argument is null");	
		this.signature = signature;
	}
}
