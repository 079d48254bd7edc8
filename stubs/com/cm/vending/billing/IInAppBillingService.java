// Stand-in for the Play Store's in-app billing service interface; no Play Store here, so nothing implements it.
package com.cm.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService {
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
}
