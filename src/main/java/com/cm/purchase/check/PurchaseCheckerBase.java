/*
 * Shared base for the purchase checker. The constructor starts init on a private thread pool,
 * where permissions are checked, the advertising id is read and owned purchases are loaded through
 * IabHelper into purchaseMap. Callers coordinate with init through isInitDone and initLatch, and
 * the subclass supplies the server connection and the sync call. connect and checkNetwork bring
 * the connection up through checkAndReconnect, which tries createServiceConnection up to three
 * times, while reconnect is capped by a counter that disconnect raises and reset clears. State
 * shared between the init thread and callers sits in atomic fields.
 */
package com.cm.purchase.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.ref.IabHelper;
import com.cm.purchase.check.ref.IabResult;
import com.cm.purchase.check.ref.Purchase;
import com.cm.purchase.check.thrift.ClientVersion;
import com.cm.purchase.check.thrift.PurchaseInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

abstract class PurchaseCheckerBase implements NetworkClient {
    
    protected Context context;
    
    
    
    /**
     * Cached pool whose threads come from SpecialThreadFactory; init runs here, and so do
     * connection attempts started on the main thread.
     */
    protected ExecutorService es;
    
    
    /**
     * Owned purchases keyed by order id, set from the billing setup listener; stays null if the
     * query fails or returns null.
     */
    protected AtomicReference<Map<String, Purchase>> purchaseMap;
    /**
     * Set by init only when the advertising-id lookup returns a non-null value.
     */
    protected AtomicReference<String> deviceId;
    
    protected IabHelper mHelper;
    
    /**
     * Count of one, released once at the end of init; isInitDone lets later callers skip the wait.
     */
    protected CountDownLatch initLatch;
    protected AtomicBoolean isInitDone;
    
    /**
     * Set by the subclass just before a sync call.
     */
    protected AtomicBoolean isSyncing;
    /**
     * Read by isHistoryLoaded, where true makes history count as not loaded.
     */
    protected AtomicBoolean isSynced;
    
    protected boolean isPlayServicesAvailable;
    
    /**
     * Construction time, used only for the init duration log.
     */
    protected long start;
    /**
     * Disconnects counted since the last reset; reconnect stops connecting once it reaches 3.
     */
    private AtomicInteger resetCount;
    
    /**
     * Fetched lazily on first use in isNetworkConnected.
     */
    private ConnectivityManager connectManager;
    
    public PurchaseCheckerBase(final Context context) {
    	
    	// After the null check all shared state is created before init is queued, so the
    	// constructor returns before init finishes.
    	if (context == null ) {
    		throw new IllegalArgumentException("Context can not be null");
    	}
    	
        this.context = context;
        this.start = System.currentTimeMillis();
        
		this.purchaseMap = new AtomicReference<Map<String, Purchase>>();
		this.deviceId = new AtomicReference<String>();
		
		this.initLatch = new CountDownLatch(1);
		this.resetCount = new AtomicInteger(0);
		
		this.isInitDone = new AtomicBoolean();
		this.isSyncing = new AtomicBoolean();
		this.isSynced = new AtomicBoolean();
		this.es = this.newCachedThreadPool();
		
		if (es != null) {
			this.es.execute(new Runnable() {
				@Override
				public void run() {
					PurchaseCheckerBase.this.init();
				}
			});
		}
	}
    
    
    /**
     * Checks majority permissions requires to work properly
     */
    private PermissionCheck checkAvailablePermissions() {
    	Logger.logDebug("PurchaseCheckerBase.checkAvailablePermissions()");
    	
    	PermissionCheck pc = new PermissionCheck(context);
    	
    	return pc;
    }
    
    
    /**
     * Initializes the component; runs on the executor started by the constructor
     */
    protected void init() {
    	// Runs once on a pool thread. Exceptions from the Play services lookups are caught, so
    	// init still reaches the flag and the latch at its end.
    	Logger.logDebug("PurchaseCheckerBase.init()");
    	
    	PermissionCheck pc = this.checkAvailablePermissions();
    	assert(pc != null);
    	
    	// A missing billing permission is only logged
    	if (!pc.isBilingAvailable()) {
    		Logger.logInternal("Permission com.android.vending.BILLING not found");
    	}
    	
    	// These throws leave init before the latch is released, so every later checkIfInitIsDone
    	// waits its full 30 seconds.
    	if (!pc.isInetAvailable()) {
    		throw new IllegalStateException("Add permision android.permission.INTERNET to Android Manifest");
    	}
    	
    	if (!pc.isAnsAvailable()) {
    		throw new IllegalStateException("Add permision android.permission.ACCESS_NETWORK_STATE to Android Mabifest");
    	}
    	
    	try {
    		this.isPlayServicesAvailable = PurchaseCheckUtil.isGooglePlayAvailable(this.context);
    	
    		if (this.isPlayServicesAvailable) {
    			String advertisingId = PurchaseCheckUtil.getAdvertisingId(this.context);
    			if (advertisingId != null) {
    				this.deviceId.set(advertisingId);
    			}
    		
    			// Only starts billing setup; purchaseMap is filled by the setup listener, so it
    			// may still be null when the latch is released below.
    			this.query(this.context);
    		} else {
    			Logger.logWarn("Google Play services are not available!");
    		}
    		
    	} catch(Exception e) {
    		Logger.logWarn("Can not init purchase check helper", e);
    	}
    		
    	// The flag is set before the latch is released, so a caller that sees isInitDone true has
    	// no need to await.
    	this.isInitDone.set(true);
		this.initLatch.countDown();
		
    	long time = System.currentTimeMillis() - this.start;
		Logger.logInternal("Init time is " + time + " ms");
    }
    
    
    
    /**
	 * Sets up the billing helper and loads the purchase history from Google Play
	 * @param context
	 */
	private void query(final Context context) {
		// Replaces any previous helper. The listener loads purchases only after a successful
		// setup, a null result from queryPurchases leaves purchaseMap unchanged, and every failure
		// is logged rather than thrown.
		Logger.logInternal("PurchaseCheckerBase.query()");
		
		this.mHelper = new IabHelper(context, null);
    	this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				try {
					Logger.logInternal("GPC history support is fully set up");
					if ( result.isSuccess()) {
						
						try {
							Map<String, Purchase> map = PurchaseCheckUtil.queryPurchases(context, mHelper.getService());
							if (map != null) {
								PurchaseCheckerBase.this.purchaseMap.set(map);
							}
						} catch(Exception e) {
							Logger.logInternal("Failed to load purchase history");
						}
					} else {
						Logger.logInternal("Problem setting up history support : " + result);
					}
				} catch(Exception e) {
					Logger.logWarn("Can not query", e);
				}
			}
		});
	}
    
    /**
     * Establishes the server connection and syncs the loaded purchase history.
     * @return true if connection established
     */
	public boolean connect() {
    	
    	// Works only while history is loaded and not yet synced: it then reconnects when the
    	// network is up and syncs when a client exists. The return value is the connection state
    	// in every case, so it can be true without any work done here.
    	if (isHistoryLoaded()) {
			if (this.isNetworkConnected()) {
				this.checkAndReconnect();
			}
			
			Logger.logDebug("PurchaseCheckerBase.connect() " + this.isServiceConnected());
			if (this.isServiceConnected()) {
				this.syncOnConnect();
			}
    	} 
    	
    	return this.isServiceConnected();
	}
    
    
    /**
     * Prepare and sync purchases
     */
    protected synchronized void syncOnConnect() {
    	// Runs only with a known advertising id and when isHistoryLoaded reports false;
    	// preparePurchases returns null for a null or empty map, which skips the sync. Failures
    	// from syncPurchases, including the IllegalStateException from checkNetwork, are logged
    	// and dropped.
    	if (deviceId.get() != null && !isHistoryLoaded()) {
			List<PurchaseInfo> list = preparePurchases(this.purchaseMap.get(), deviceId.get());
			if (list != null) {
				try {
					this.syncPurchases(list);
				} catch(Exception e) {
					Logger.logWarn("Can not sync", e);
				}
			}
		}
    }

    
    /**
     * Base method for validate network connection and service.
     * Service tries to reconnect if it was disconnected before
     * @throws IllegalStateException if network or service connection are not available
     */
    protected void checkNetwork() throws IllegalStateException {
    	
    	// Network is tested first, so without network no reconnect is tried; both failures throw
    	// the unchecked IllegalStateException rather than PurchaseCheckException.
    	if (!isNetworkConnected()) {
    		throw new IllegalStateException("No network connection available");
    	}
    	
    	if (!checkAndReconnect()) {
    		throw new IllegalStateException("No service connection available");
    	}
    }
    

    
    /**
     * Checks argument of public methods to null
     * @param argument
     * @throws PurchaseCheckException if argument is null
     */
    protected void checkArgument(final Object argument) throws PurchaseCheckException {
    	
    	if (argument == null) {
    		throw new PurchaseCheckException("Argument can not be null");
    	}
    }
    

	
	/**
	 * Waits up to 30 seconds for init to finish
	 * @param id
	 */
	protected void checkIfInitIsDone(final AsyncObservable.CallbackId id) {
		
		// The id is used only in the log line. After 30 seconds the method returns without error
		// whether or not init finished, and an interrupt is logged and returns the same way.
		long start = System.currentTimeMillis();
		
		if (!this.isInitDone.get()) {
			
			try {
				this.initLatch.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Logger.logWarn("Waiting on latch failed", e);
			}
		}
		
		long pause = System.currentTimeMillis() - start;
		
		Logger.logDebug("PurchaseCheckerBase.checkIfInitIsDone(" + id + ") pause: " + pause);
	}
	
	
	
	/**
	 * Creates objects with corect fields for using in thrift
	 * @param results
	 * @return
	 */
	protected static List<PurchaseInfo> preparePurchases(final Map<String, Purchase> results, final String deviceId) {
		// Returns null, not an empty list, for a null or empty map; otherwise one PurchaseInfo per
		// stored purchase in the map's iteration order, each with the same advertising id, which
		// may be null.
		Logger.logInternal("PurchaseCheckerBase.preparePurchases()");
		
		List<PurchaseInfo> list = null;
		
		if (results != null && results.size() > 0) {
			
			Collection<Purchase> pc = results.values();
			list = new ArrayList<PurchaseInfo>();
			
			for(Purchase p : pc) {
				PurchaseInfo pi = new PurchaseInfo();
				
				pi.setClientVersion(ClientVersion.VERSION_1.getValue());
				pi.setDeveloperPayload(p.getDeveloperPayload());
				pi.setOriginalJson(p.getOriginalJson());
				pi.setSignature(p.getSignature());
				pi.setAdvertisingId(deviceId);
				
				Logger.logInternal(pi.toString());
				list.add(pi);
			}
		}
		
		return list;
	}
	
	
	protected abstract void syncPurchases(final List<PurchaseInfo> list) throws PurchaseCheckException;
	
	protected abstract boolean createServiceConnection();
	
	public abstract void disconnect();
	
	public abstract boolean isServiceConnected();
	
	protected synchronized boolean isHistoryLoaded() {
		
		// True only when purchaseMap is set and non-empty and isSynced is false.
		return (this.purchaseMap.get() != null && !this.purchaseMap.get().isEmpty() && !this.isSynced.get());
	}
	
	protected ExecutorService newCachedThreadPool() {
		// Executors.newCachedThreadPool returns a ThreadPoolExecutor, so the check normally passes
		// and the custom factory names every pool thread.
		ExecutorService ex = Executors.newCachedThreadPool();
		
		if (ex instanceof ThreadPoolExecutor) {
			((ThreadPoolExecutor)ex).setThreadFactory(new SpecialThreadFactory());
		}
		
		return ex;
    }
    
	
	
	protected boolean checkAndReconnect() {
    	// Makes up to three attempts while no client exists, then waits up to 350 ms for a
    	// countdown, which only a successful attempt gives, and reports isServiceConnected. On the
    	// main thread attempts are posted to the pool so createServiceConnection does not run
    	// there; the loop condition is checked before those tasks run, so all three may be queued,
    	// and a client created after the wait is not reflected in the result. E.g. if the first
    	// posted task connects after 100 ms, the wait ends then and true is returned.
    	boolean isConnected = false;
    	
    	int count = 3;
    	
    	final CountDownLatch latch = new CountDownLatch(1);
    	
    	while((--count) >= 0 && !(isServiceConnected())) {
    	
	    	if (PurchaseCheckUtil.isUiThread()) {
	    		this.es.execute(new Runnable() {
					@Override
					public void run() {
						
						if (createServiceConnection()) {
							latch.countDown();
						}
					}
				});
	    	} else {
	    		if (createServiceConnection()) {
					latch.countDown();
				}
	    	}
    	}

		try {
			latch.await(350, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Logger.logWarn("Can not await for connection creation", e);
		}
    	
		isConnected = this.isServiceConnected();
		Logger.logDebug("PurchaseCheckerBase.checkAndReconnect() connected: " + isConnected);
    	
    	return isConnected;
    }
	
	   
    protected boolean isNetworkConnected() {
        // Any exception, including the one from a null manager, is logged and gives false.
        boolean isConnected = false;
        
        try {
        	if (this.connectManager == null) {
        		this.connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	}

        	NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
        	isConnected = networkInfo != null && networkInfo.isConnected();
        } catch(Exception e) {
        	Logger.logWarn("Can not check if network is connected", e);
        }
        
        Logger.logInternal("PurchaseChecker.isNetworkConnected() : " + isConnected);
        
        return isConnected;
    }
    
    
    @Override
    public ExecutorService getExecutorService() {
    	
    	return this.es;
    }
    
    /**
     * Disconnects first, which in PurchaseChecker raises resetCount, then connects only while the
     * count is below 3. Traced from reset: the first call raises it to 1 and connects, the second
     * to 2 and connects, the third to 3 and returns false. The result says whether an attempt was
     * made, not whether it succeeded.
     */
    @Override
    public boolean reconnect() {
    	this.disconnect();
    	
    	boolean canCreate = false;
    	
    	if (this.resetCount.get() < 3) {
    		canCreate = true;
    		this.createServiceConnection();
    	}
    	
    	return canCreate; 
    }
    
    /**
     * PurchaseChecker.disconnect calls this, so any disconnect uses up part of the reconnect
     * allowance.
     */
    public void countAttempt() {
    	this.resetCount.incrementAndGet();
    }
    
    @Override
    public void reset() {
    	// Restores the full allowance for reconnect.
    	this.resetCount.set(0);
    }
    
    /**
     *  Applies the proper naming and diagnostic facilities to each created thread. 
     */
    static class SpecialThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory gets the next pool number; threads are named gpc-1-thread-1,
         * gpc-1-thread-2, and then gpc-2-thread-1 from a second factory.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        
        private final ThreadGroup group; 
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        
        SpecialThreadFactory() {
    		SecurityManager s = System.getSecurityManager();
        	// Uses the security manager's thread group when one is installed, else the creating
        	// thread's group.
        	this.group = ((s != null) ? s.getThreadGroup()
        			: Thread.currentThread().getThreadGroup());
        	
        	this.namePrefix = "gpc-" + poolNumber.getAndIncrement() + "-thread-";
    	}
        
        public Thread newThread(final Runnable r) {
        	
        	// A stack size of 0 leaves the size to the runtime. A new thread inherits daemon
        	// status and priority from its creator, so both are reset to non-daemon and normal
        	// priority.
        	Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
    		t.setUncaughtExceptionHandler(new SpecialExceptionHandler());
    		
    		if (t.isDaemon()) {
    			t.setDaemon(false);
    		}
    		
    		if (t.getPriority() != Thread.NORM_PRIORITY) {
    			t.setPriority(Thread.NORM_PRIORITY);
    		}
    		
    		return t;
    	}
    }
    
    
    static class SpecialExceptionHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(final Thread t, final Throwable e) {
			// Logs type, message, thread id and name between marker lines; an exception while
			// logging is swallowed so it does not escape the handler.
			try {
				Logger.logWarn(">-- UNCAUGHT EXCEPTION --------------------------------------------->");
				Logger.logWarn(e.getClass().getCanonicalName() + ": " + e.getMessage());
				Logger.logWarn("Caught on " + t.getId() + " " + t.getName(), e);
				Logger.logWarn("<-- UNCAUGHT EXCEPTION ---------------------------------------------<");
			} catch(Exception ex) {
				//ignore
			}
			
		}

    }
    
}
