/*
 * Static helpers for Google Play: an availability check, an advertising-id lookup, a paged query
 * of owned in-app purchases through the billing service, and a main-thread test. getAdvertisingId
 * relies on isGooglePlayAvailable and throws when it reports false. queryPurchases turns each
 * getPurchases bundle into Purchase objects and reads each page's status through
 * getResponseCodeFromBundle. No state is kept between calls, and every member is static.
 */
package com.cm.purchase.check;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cm.purchase.check.ref.IabHelper;
import com.cm.purchase.check.ref.Purchase;
import com.cm.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class PurchaseCheckUtil {

	/**
	 * Checks whether Google Play services can be used by this application
	 * @param context
	 * @return true if service is available from this application
	 */
	public static boolean isGooglePlayAvailable(final Context context) {
        // Only SUCCESS and SERVICE_VERSION_UPDATE_REQUIRED count as available, so an installed but
        // outdated Play services app still passes; every other code, such as SERVICE_MISSING or
        // SERVICE_DISABLED, gives false.
        int responseCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean isAvailable;
        switch (responseCode) {
            case ConnectionResult.SUCCESS:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            	isAvailable = true;
                break;
            default:
                isAvailable = false;
            	break;
        }

        return isAvailable;
    }
	

	/**
	 * Returns the advertising id or null. A null context or unavailable Play services throw before
	 * any lookup, while failures of the lookup itself are logged and give null, so callers must
	 * handle null.
	 */
	public static String getAdvertisingId(final Context context) {

		 if (context == null) {
			 throw new IllegalArgumentException("Argument can not be null");
		 }

		 if (!isGooglePlayAvailable(context)) {
			 throw new IllegalStateException("Google Play services are required");
		 }

		 // Stays null when any of the caught exceptions is thrown; getAdvertisingIdInfo throws
		 // IllegalStateException when called on the main thread, which lands in the last catch.
		 AdvertisingIdClient.Info adInfo = null;
		 try {
			 adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		 } catch (IOException e) {
			 Logger.logWarn("IOException", e);
		 } catch (GooglePlayServicesNotAvailableException e) {
			 Logger.logWarn("GooglePlayServicesNotAvailableException", e);
		 } catch (GooglePlayServicesRepairableException e) {
			 Logger.logWarn("GooglePlayServicesRepairableException", e);
		 } catch (IllegalStateException e) {
			 Logger.logWarn("IllegalStateException", e);
		 }
		 
		 String advertisingId = adInfo != null ? adInfo.getId() : null;
		 Logger.logDebug("GAID " + advertisingId);

		 return advertisingId;
    }
	
	/**
	    * Returns the response code from the given Bundle.
	    *
	    * @param bundle
	    * @return response code
	    */
	 private static int getResponseCodeFromBundle(final Bundle bundle) {
		 // RESPONSE_CODE may arrive as Integer or Long. A missing value counts as 0, the success
		 // code queryPurchases expects; a Long is narrowed with a plain cast, e.g. 5L becomes 5;
		 // any other type is logged and throws RuntimeException.
		 Object responseCode = bundle.get("RESPONSE_CODE");
		 int resultCode;
		 if (responseCode == null) {
			 Logger.logDebug("Bundle with null response code, assuming OK (known issue)");
			 resultCode = 0;
		 } else if (responseCode instanceof Integer) {
			 resultCode = ((Integer) responseCode).intValue();
		 } else if (responseCode instanceof Long) {
			 resultCode = (int) ((Long) responseCode).longValue();
		 } else {
			 Logger.logError("Unexpected type for bundle response code.");
			 Logger.logError(responseCode.getClass().getName());
			 throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
		 }
		 
		 return resultCode;
	    }
	 
	 
	 /**
		 * Queries owned in-app purchases, keyed by order id
		 * @param context
		 * @param service
		 * @return owned purchases, or null if the query failed
		 * @throws JSONException
		 * @throws RemoteException
		 */
	    public static Map<String, Purchase> queryPurchases(final Context context, final IInAppBillingService service) throws JSONException, RemoteException {
	    	// Pages through owned purchases: the first getPurchases call passes a null
	    	// continuation token, each later call passes the token from the previous bundle, and
	    	// the loop stops when the token is null or empty. A non-zero response or a bundle
	    	// missing any of the three lists returns null, dropping purchases already gathered
	    	// from earlier pages. RemoteException from the service and any JSONException propagate
	    	// to the caller.
	    	Logger.logInternal("PurchaseCheckUtil.queryPurchases()");
	    	
	    	if (context == null) {
	    		throw new IllegalArgumentException("Context can not be null");
	    	}
	    	
	    	if (service == null) {
	    		throw new IllegalArgumentException("Service can not be null");
	    	}
	    	
	        Map<String, Purchase> inventory = new HashMap<String, Purchase>();
	        String contToken = null;

	        // Only the "inapp" item type is queried, so subscriptions are not part of the result.
	        String inAppStr = "inapp";
			Logger.logInternal("Querying owned items, item type: " + inAppStr);
			Logger.logInternal("Package name: " + context.getPackageName());
	      
	        do {
	            Logger.logInternal("Calling getPurchases with continuation token: " + contToken);
	            Bundle ownedItems = service.getPurchases(3, context.getPackageName(),
	                    inAppStr,contToken);
	            
	            Logger.logInternal("Owned Bundle: " + ownedItems);

	            int response = getResponseCodeFromBundle(ownedItems);
	            
	            Logger.logInternal("Owned items response: " + String.valueOf(response));
	            if (response != 0) {
	                Logger.logInternal("getPurchases() failed: " + IabHelper.getResponseDesc(response));
	                
	                return null;
	            }

	            // All three lists are needed to pair data with signatures, so a page without any
	            // of them fails the whole query.
	            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") ||
	                !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") ||
	                !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
	            	
	                Logger.logInternal("Bundle returned from getPurchases() doesn't contain required fields.");
	                
	                return null;
	            }

	            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

	            Logger.logInternal("Owned Sku Count : " + ownedSkus.size());
	            Logger.logInternal("Purchase Data Count : " + purchaseDataList.size());
	            Logger.logInternal("Signature Count : " + signatureList.size());
	            
	            // Entries at the same index in the three lists describe one purchase; the loop
	            // runs over the data list's size.
	            for (int i = 0; i < purchaseDataList.size(); ++i) {
	                String purchaseData = purchaseDataList.get(i);
	                String signature = signatureList.get(i);
	                String sku = ownedSkus.get(i);
	                Logger.logInternal("Sku is owned: " + sku);

	                Purchase purchase = new Purchase(inAppStr, purchaseData, signature);
	               
	                Logger.logInternal(i + " : " + purchase.toString());
	                
	                // A purchase with an empty token is only logged and is still stored below.
	                if (TextUtils.isEmpty(purchase.getToken())) {
	                    Logger.logInternal("BUG: empty/null token!");
	                    Logger.logInternal("Purchase data: " + purchaseData);
	                }
	                // Entries are keyed by order id; when two share an id the first one seen is
	                // kept and later ones are logged and skipped.
	                if(inventory.containsKey(purchase.getOrderId()) == false) {
	                	inventory.put(purchase.getOrderId(), purchase);
	                } else {
	                	Logger.logInternal("Found duplicate entry for " + purchase.getOrderId());
	                }
	            }

	            // A page without INAPP_CONTINUATION_TOKEN yields null here, which ends the loop.
	            contToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
	            Logger.logInternal("Continuation token: " + contToken);
	        } while (!TextUtils.isEmpty(contToken));

	        Logger.logInternal("Result contais " + inventory.size() + " items");
	        
	        return inventory;
	    }
	    
	
	public static boolean isUiThread() {
		
		// myLooper returns the current thread's looper, or null on a thread that never prepared
		// one, so any worker thread gives false.
		return (Looper.getMainLooper() == Looper.myLooper());
	}
}
