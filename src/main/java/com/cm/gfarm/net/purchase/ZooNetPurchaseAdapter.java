/*
 * Records each in-game resource purchase as a report and uploads queued reports to the server.
 * onZooEvent turns a purchase event into a PurchaseReport and appends it to the persisted
 * preferences list. It then schedules sendPurchaseReports on the model's executor. Both paths
 * share purchasesLock, so appending and uploading never touch the list at the same time. After a
 * full upload the list is set back to null.
 */
package com.cm.gfarm.net.purchase;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.billing.ZooSku;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.net.ZooNetAspect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Preferences;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ZooNetPurchaseAdapter extends ZooNetAspect {

	@Preferences
	public PurchasePreferences purchases;
	
	/**
	 * Guards purchases.reports; locked briefly when appending and with tryLock when sending.
	 */
	private final Lock purchasesLock = new ReentrantLock();
	
	@BindMethodEvents(@Bind(".zoo.eventManager"))
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = (ZooEventType) event.getType();
		
		assert type != null;
		
		if (type != null) {
			switch (type) {

				// The payload must be a ZooSku; any other payload ends in the catch below, and the
				// event is only logged.
				case resourcePurchase: 
					try {
						ZooSku sku = (ZooSku)event.getPayload();
						PurchaseInfo info = sku.purchase;
						// Starts from the game's dump properties, so each report carries that data
						// plus the purchase fields added below.
						Properties properties = prepareProperties();
						safePut(properties, "productId", info.productId);
						safePut(properties, "orderId", info.orderId);
						safePut(properties, "purchaseTime", info.purchaseTime+"");
						safePut(properties, "purchaseToken", info.purchaseToken);
						safePut(properties, "payload", info.payload);
						safePut(properties, "content", info.content);
						safePut(properties, "signature", info.signature);
						
						PurchaseReport report = new PurchaseReport();
						report.properties = IOHelper.toString(properties);
						
						// Creates the list lazily because it is null after every successful
						// upload, and saves while still holding the lock so the saved list
						// includes this report.
						purchasesLock.lock();
						try {
							if (purchases.reports == null) {
								purchases.reports = new ArrayList<PurchaseReport>();
							}
							purchases.reports.add(report);
							purchases.saveAsync();
						}
						finally {
							purchasesLock.unlock();
						}
						
						((ZooNetAdapter) model).executor.execute(new Runnable() {
							@Override
                            public void run() {
								// Hands the upload to the model's executor instead of running it
								// inside the event handler.
								sendPurchaseReports();
                            }
						});
					}
					catch(Exception ex) {
						log.error("reportPurchase() failed", ex);
					}
					break;
			}
		}
	}
	
	/**
	 * Uploads every queued report in order, then clears and saves the list. An IOException from
	 * compressing or sending leaves the whole list queued for a later call.
	 */
	public void sendPurchaseReports() {
		if (!LangHelper.isEmpty(purchases.reports)) {
			boolean maySendPurchaseReports = false;
			try {
				// tryLock does not wait: if the lock is held by an append or another send, this
				// call does nothing and the reports stay queued.
				maySendPurchaseReports = purchasesLock.tryLock();
				if (maySendPurchaseReports) {
					List<PurchaseReport> reports = purchases.reports;
					if (!LangHelper.isEmpty(reports)) {
						for (PurchaseReport report : reports) {
							byte[] data = IOHelper.compressString(report.properties);
							// Each report is compressed and sent under the advertising id as the
							// user id.
							String userId = model.getAdvertisingId();
							((ZooNetAdapter) model).client.api.reportPurchase(userId, data);
						}
						// The list is cleared only after the loop finishes, and save() is
						// synchronous here, unlike the saveAsync used when appending.
						purchases.reports = null;
						purchases.save();
					}
				}
			}
			catch(IOException e) {
				log.error("sendPurchaseReports() failed", e);
			}
			finally {
				if (maySendPurchaseReports) {
					purchasesLock.unlock();
				}
			}
		}
	}
	
	Properties prepareProperties() {
		Properties props = game.getDumpProperties();
		return props;
	}

	/**
	 * Properties is a Hashtable and throws NullPointerException on a null key or value, so missing
	 * purchase fields are skipped instead.
	 */
	void safePut(Properties props, String key, String val) {
		if (key != null && val != null) {
			props.put(key, val);
		}
	}

	
}
