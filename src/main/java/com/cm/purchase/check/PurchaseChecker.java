/*
 * Talks to a remote purchase-check server through a Thrift PurchaseCheckService client held in an
 * AtomicReference, building on PurchaseCheckerBase for init, network checks and reconnection. Each
 * public call runs checkNetwork and checkArgument, builds its request object on the calling
 * thread, then hands the remote call to an IoCallWrapper whose invoke waits for init through
 * checkIfInitIsDone before using the client. When no client is present, invoke returns null or
 * false instead of calling out. disconnect releases both the billing helper and the client and
 * counts an attempt toward the base class's reconnect limit.
 */
package com.cm.purchase.check;

import android.app.Activity;

import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.thrift.ClientVersion;
import com.cm.purchase.check.thrift.FulfilledOrderInfo;
import com.cm.purchase.check.thrift.PaymentDelay;
import com.cm.purchase.check.thrift.PreliminaryOrderInfo;
import com.cm.purchase.check.thrift.PurchaseCheckService;
import com.cm.purchase.check.thrift.PurchaseInfo;
import com.cm.purchase.check.thrift.SecureOrderInfo;
import com.cm.purchase.check.thrift.ThriftServerException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.thrift.TException;

public final class PurchaseChecker extends PurchaseCheckerBase {
    
	/**
	 * Null until createServiceConnection succeeds and again after disconnect; isServiceConnected
	 * reads it without taking the lock.
	 */
	private AtomicReference<PurchaseCheckService.Client> service;
	
	/**
	 * Creates instance of this assistant.
	 * @param context must not be null
	 */
	public PurchaseChecker(final Activity context) {
		super(context);
		
		this.service = new AtomicReference<PurchaseCheckService.Client>();
    }
    
    
	/**
	 * Creates a client only when none exists and returns true only when this call created it, so
	 * both a failure and an already present client give false; exceptions are logged and also give
	 * false. Host and port come from the PurchaseChecker.host and PurchaseChecker.port system
	 * properties, with built-in defaults.
	 */
	@Override
    protected synchronized boolean createServiceConnection() {
		boolean isConnected = false;
    	
        try {
        	if (this.service.get() == null) {
        		PurchaseCheckService.Client client = ServiceClient.create(System.getProperty("PurchaseChecker.host", "check-server.example"), Integer.getInteger("PurchaseChecker.port", 21212));
        		if (client != null) {
        			this.service.set(client);
        			isConnected = true;
        			
        			Thread.sleep(30);
        		} else {
        			Logger.logWarn("Server connection creation failed");
        		}
        	}
        	
        } catch(Exception e) {
        	Logger.logWarn("Can not create connection to server", e);
        }
    	
    	Logger.logDebug("Is server connected: " + this.isServiceConnected() + ", state changed: " + isConnected);
    	
    	return isConnected;
    }
    
    @Override
    public boolean isServiceConnected() {
    	
    	return this.service.get() != null;
    }

    /**
     * The finally block counts an attempt even when cleanup throws, and that count is what limits
     * reconnect in the base class.
     */
    @Override
    public synchronized void disconnect() {
    	Logger.logDebug("PurchaseChecker.disconnect()");
    	
    	try {
    		
    		if (this.mHelper != null) {
    			this.mHelper.dispose();
    		}
    		this.mHelper = null;
    		
    		PurchaseCheckService.Client c = this.service.get();
    		if (c != null) {
    			ServiceClient.destroy(c);
    			Thread.sleep(15);
    		}
    		
    		this.service.set(null);
    		
		} catch(Exception e) {
			Logger.logWarn("disconnect", e);
		} finally {
			this.countAttempt();
		}
    }
    
    
    /**
     * Sends loaded purchases to the server. The remote call is skipped when isSyncing is already
     * set, the flag is set before the call, and the server's answer is not used here.
     */
    @Override
    protected void syncPurchases(final List<PurchaseInfo> list) throws PurchaseCheckException {
    	this.checkNetwork();
    	this.checkArgument(list);
    	
    	IoCallWrapper<Boolean> ioWrapper = new IoCallWrapper<Boolean>(this) {
			@Override
			Boolean invoke() throws TException, ThriftServerException {
				boolean isSynced = false;
				
				// A null id only changes the log line written by checkIfInitIsDone.
				checkIfInitIsDone(null);
			
				PurchaseCheckService.Client c = service.get();
				if (c != null && !isSyncing.get()) {
					isSyncing.set(true);
					
					isSynced = c.syncPurchases(list);
				}
				
				return isSynced;
			}
    	};
		
		ioWrapper.call();
    }


    /**
     * Requests a payload for the given order from the server
     */
    public String getOrderPayload(final PreliminaryOrderInfo order) throws PurchaseCheckException {
    	Logger.logDebug("PurchaseChecker.getOrderPayload() " + order);

    	this.checkNetwork();
    	this.checkArgument(order);
    	
    	// Orders without a payment delay fall back to DELAY_1DAY.
    	PaymentDelay paymentDelay = order.getPaymentDelay();
    	if (paymentDelay == null) {
    		paymentDelay = PaymentDelay.DELAY_1DAY;
    	}
    	
    	final SecureOrderInfo secureOrder = new SecureOrderInfo();
    	secureOrder.setClientVersion(ClientVersion.VERSION_1.getValue());
    	// Creation time is in whole seconds cast to int, e.g. 12,345,678 ms becomes 12,345.
    	secureOrder.setOrderCreationTime((int)(System.currentTimeMillis() / 1000));
    	secureOrder.setPaymentDelay(paymentDelay.getDelaySeconds());
    	
    	secureOrder.setPackageName(order.getPackageName());
    	secureOrder.setProductId(order.getProductId());
    	// This is read before the wrapper waits for init, so it may still be null if init has not
    	// reached the advertising-id step or could not read one.
    	secureOrder.setAdvertisingId(super.deviceId.get());

    	IoCallWrapper<String> ioWrapper = new IoCallWrapper<String>(this) {
			@Override
			String invoke() throws TException, ThriftServerException {
				String payload = null;
				
				checkIfInitIsDone(AsyncObservable.CallbackId.GetOrderPayload);
			
				PurchaseCheckService.Client c = service.get();
				if (c != null) {
					payload = c.getOrderPayload(secureOrder);
				}
				
				return payload;
			}
    	};
    	
    	// Null when no client was present inside invoke.
    	String payload = ioWrapper.call();
    	
    	Logger.logDebug("Payload: " + payload);
    	
    	return payload;
    }

    
    /**
     * Asks the server whether the fulfilled order is a valid purchase
     */
    public ProtectedBoolean checkPurchase(final FulfilledOrderInfo order) throws PurchaseCheckException {
    	Logger.logDebug("PurchaseChecker.checkPurchase() " + order);

    	this.checkNetwork();
    	this.checkArgument(order);
    	
    	
    	final PurchaseInfo purchase = new PurchaseInfo();
    	purchase.setClientVersion(ClientVersion.VERSION_1.getValue());
    	purchase.setDeveloperPayload(order.getDeveloperPayload());
    	purchase.setOriginalJson(order.getOriginalJson());
    	purchase.setSignature(order.getSignature());
    	// As in getOrderPayload, the advertising id is read before the wait for init and may be
    	// null.
    	purchase.setAdvertisingId(super.deviceId.get());
    	
    	
    	IoCallWrapper<Boolean> ioWrapper = new IoCallWrapper<Boolean>(this) {
			@Override
			Boolean invoke() throws TException, ThriftServerException {
				boolean isValid = false;
				
				checkIfInitIsDone(AsyncObservable.CallbackId.CheckPurchase);
			
				PurchaseCheckService.Client c = service.get();
				if (c != null) {
					isValid = c.checkPurchase(purchase);
				}
				
				return isValid;
			}
    	};
    	
    	// False covers both a rejection by the server and the case where no client was present
    	// inside invoke.
    	ProtectedBoolean result = new ProtectedBoolean();
		result.setValue(ioWrapper.call());
		
		Logger.logDebug("Is valid purchase ? " + result.getValue());
    	
    	return result;
    }
    

    
    /**
     * Asks the server to consume the order named by the payload; as with checkPurchase, false also
     * covers a missing client inside invoke.
     */
    public ProtectedBoolean consumePurchase(final String orderPayload) throws PurchaseCheckException {
    	Logger.logDebug("PurchaseChecker.consumePurchase() " + orderPayload);
    	
    	this.checkNetwork();
    	this.checkArgument(orderPayload);
    	
    	
    	IoCallWrapper<Boolean> ioWrapper = new IoCallWrapper<Boolean>(this) {
			@Override
			Boolean invoke() throws TException, ThriftServerException {
				boolean isConsumed = false;
				
				checkIfInitIsDone(AsyncObservable.CallbackId.ConsumePurchase);
			
				PurchaseCheckService.Client c = service.get();
				if (c != null) {
					isConsumed = c.consumePurchase(orderPayload);
				}
				
				return isConsumed;
			}
    	};
    	
    	ProtectedBoolean result = new ProtectedBoolean();
		result.setValue(ioWrapper.call());
        
		Logger.logDebug("Is consumed? " + result.getValue());
		
    	return result;
    }

}
