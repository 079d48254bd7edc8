/*
 * Implements the game's server API on the client side over one TCP client connection, held in an
 * atomic reference. bind must be called first to store host, port and idle timeout. Each API call
 * then runs checkNetwork, which connects on demand with up to three tries and stamps the last
 * access time, and then null-checks its arguments. An IoCallWrapper invokes the current
 * ZooTcpClient, converting API-side types to Thrift types and back by value. A background watcher
 * closes the connection once it has been idle longer than the timeout; reconnect and reset manage
 * a bounded reconnect budget.
 */
package com.cm.gfarm.api.net.v1;

import com.cm.common.net.IoCallWrapper;
import com.cm.common.net.NetworkClient;
import com.cm.gfarm.api.net.NetworkInterface;
import com.cm.gfarm.api.net.NetworkThreadPool;
import com.cm.gfarm.api.net.ZooServerInterface;
import com.cm.gfarm.api.net.exception.NetworkException;
import com.cm.gfarm.api.net.exception.ZooNetworkException;
import com.cm.gfarm.thrift.api.Platform;
import com.cm.gfarm.thrift.ThriftServerException;
import com.cm.gfarm.thrift.ZooInfoOptional;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.ForceUpdateStatus;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.License;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.ProfileRegistration;
import com.cm.gfarm.thrift.api.PurchaseReport;
import com.cm.gfarm.thrift.api.Registration;
import com.cm.gfarm.thrift.api.SaveResult;
import com.cm.gfarm.thrift.api.SeashellWateringInfo;
import com.cm.gfarm.thrift.api.SessionInfo;
import com.cm.gfarm.thrift.api.SocialNetwork;
import com.cm.gfarm.thrift.api.SocialProfile;
import com.cm.gfarm.thrift.api.Subscription;
import com.cm.gfarm.thrift.api.Zoo;
import com.cm.gfarm.thrift.api.ZooInfo;
import com.cm.gfarm.thrift.api.ZooMetaInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZooTcpServerInterface implements NetworkClient, ZooServerInterface {
    
    private static Logger logger = LoggerFactory.getLogger(ZooTcpServerInterface.class);
    
    /**
     * Probes for a class by name and reports true only if Class.forName loads it. A missing class
     * or a linkage failure, such as a dependency that cannot be resolved, yields false instead of
     * propagating. This lets platform detection run unchanged on a desktop JVM, Android or iOS.
     */
    private static final boolean isClassAvailable(String className) {
        boolean classAvailable = false;
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                classAvailable = true;
            }
        } catch (ClassNotFoundException | LinkageError e) {
        }
        return classAvailable;
    }
    
    /**
     * The three platform flags are computed once, when the class initializes, by looking for a
     * marker class of each runtime; later class-path changes are not picked up.
     */
    static boolean isIos = isClassAvailable("org.robovm.apple.uikit.UIDevice");
    static boolean isGoogle = isClassAvailable("com.google.android.gms.common.api.GoogleApiClient");    
    static boolean isAndroid = isClassAvailable("android.os.SystemProperties");

    /**
     * Android wins over iOS. An Android runtime without the Google services client class is
     * reported as FLEXION, and a runtime that matches neither is UNDEFINED. Example: isAndroid
     * true and isGoogle false gives FLEXION; isAndroid false and isIos true gives IOS. Only used
     * as the fallback when a registration or session carries no platform.
     */
    private static Platform getCurrentPlatform() {
        Platform platform = Platform.UNDEFINED;
        if (isAndroid) {
            platform = Platform.ANDROID;
            if (!isGoogle) {
                platform = Platform.FLEXION;
            }
        } else if (isIos) {
            platform = Platform.IOS;
        }
        return platform;
    }    
    
    // -------------------------------------------------------
    // Constants
    // -------------------------------------------------------

    public static final int NET_COOLDOWN_TIME = 15000;
    /**
     * Caps two things: the number of createConnection tries inside one connect call, and how many
     * reconnect calls may open a new connection before reset is called again.
     */
    static final int MAX_RESET_COUNT = 3;

    // -------------------------------------------------------
    // Fields
    // -------------------------------------------------------

    private Object mutex = new Object();
    /**
     * These three counters are only changed while holding mutex, together with the connection swap
     * they count.
     */
    private long connectAttemptCount;
    private long connectCount;
    private long disconnectCount;

    /**
     * Set only by bind. timeout stays 0 until then, and the watcher compares idle time against it.
     */
    private String host;
    private int port;
    private int timeout;
    
    /**
     * Runs for the life of the instance. Every second it reads lastAccessTime; zero means idle or
     * already closed, so nothing happens. Otherwise, if the time since the last successful
     * checkNetwork exceeds timeout, it calls disconnect, which zeroes the stamp again so the close
     * happens once. Example: timeout 15000 and last call at T; the check at T+16000 sees dt 16000
     * > 15000 and disconnects. Any exception, including an interrupt during sleep, is logged and
     * the loop continues.
     */
    Runnable netWatcher = new Runnable() {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    long time = lastAccessTime.get();
                    long dt = System.currentTimeMillis() - time;
                    // The time > 0 test keeps the watcher from closing a connection that was never
                    // used or has just been replaced, since createConnection and disconnect both
                    // store 0.
                    if (time > 0 && dt > timeout) {
                        logger.debug("Connection timeout : {} ms", dt);
                        disconnect();
                    }
                } catch (Exception e) {
                    logger.debug("Net watcher error!", e);
                }
            } while (true);
        }
    };

    // statistics
    private AtomicLong callCount = new AtomicLong(0);
    /**
     * Counts calls that reached invoke with no client in the reference, while callCount counts all
     * calls that reached invoke; both are updated by verifyClient.
     */
    private AtomicLong accidentCount = new AtomicLong(0);
    /**
     * Reconnect budget: countAttempt increments it, reset sets it back to 0, and reconnect only
     * opens a new connection while it is below MAX_RESET_COUNT.
     */
    private AtomicInteger resetCount = new AtomicInteger(0);

    /**
     * Epoch milliseconds of the last successful checkNetwork, or 0 when there is no connection to
     * watch. Shared between API calls and the watcher thread, hence atomic.
     */
    private AtomicLong lastAccessTime = new AtomicLong(0);
    /**
     * Holds the current connection. Swapped under mutex by createConnection, but read without the
     * lock by every API call, so a call may see either the old or the new client.
     */
    private AtomicReference<ZooTcpClient> reference = new AtomicReference<ZooTcpClient>();
    private String instanceId = UUID.randomUUID().toString();
    private long startTime = System.currentTimeMillis();
    
    private ExecutorService es;
    
    /**
     * Each instance gets its own executor from NetworkThreadPool and starts its own watcher
     * thread, so creating several instances means several watchers.
     */
    public ZooTcpServerInterface() {
        es = NetworkThreadPool.newFixedThreadPool();
        NetworkThreadPool.startServiceThread(netWatcher, "net-watcher-");
    }

    /**
     * Validates before storing anything, so a rejected call leaves the previous binding intact.
     * Host must be non-null and non-empty, port must be 1 to 65535, and timeout must be 3000 to
     * 120000 ms. The timeout here is the watcher's idle limit, not a socket timeout.
     */
    @Override
    public void bind(String host, int port, int timeout) {
        logger.debug("ZooTcpServerInterface.bind() {}:{} timeout : {} ms", host, port, timeout);
        if (host == null) {
            throw new NullPointerException("host");
        }
        if (host.isEmpty()) {
            throw new IllegalArgumentException("host");
        }
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("port");
        }
        if (timeout < 3000 || timeout > 120000) {
            throw new IllegalArgumentException("timeout");
        }
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }    

    /**
     * Uses NET_COOLDOWN_TIME, 15000 ms, as the idle timeout, so it passes the 3000 to 120000 range
     * check.
     */
    @Override
    public void bind(String host, int port){
        logger.debug("ZooTcpServerInterface.bind() {}:{}", host, port);
        bind(host, port, NET_COOLDOWN_TIME); 
    }

    /**
     * Only host-and-port binding is supported here; the single-address form always throws.
     */
    @Override
    public void bind(String address) {
        throw new IllegalStateException("TCP connection can be used with host and port only");
    }

    /**
     * True once bind has succeeded, because bind rejects a null host and a port below 1.
     */
    @Override
    public boolean isBound() {
        return (host!=null) && (port>0);
    }

    /******************************************************************************************
                                            Connection
    ******************************************************************************************/

    private boolean createConnection() {
        // Replaces the connection under mutex so the watcher and concurrent callers never
        // interleave a close with a create. The stamp is zeroed first so the watcher will not
        // close the new connection before it is used. The old client is closed even if creating
        // the new one then fails; on failure the reference keeps the old client instance and the
        // method returns false. Connection counts are bumped in finally only when creation
        // succeeded.
        boolean result = false;
        synchronized (mutex) {
            lastAccessTime.set(0);
            try {
                ZooTcpClient client = reference.get();
                if (client != null) {
                    // Closing errors are swallowed so that a broken old socket does not prevent
                    // opening a new one.
                    client.close();
                }
            } catch (Exception e) {
                logger.debug("Can not close a connection", e);
            }
            connectAttemptCount++;
            try {
                ZooTcpClient client = ZooTcpClient.create(host, port);
                reference.set(client);
                result = true;
            } catch (ZooNetworkException e) {
                logger.debug("Can not create new connection", e);
            } finally {
                if (result) {
                    connectCount++;
                }
            }
        }
        logger.debug("ZooTcpServerInterface.createConnection() {}", result);
        return result;
    }
    
    /**
     * Retries createConnection until one succeeds or MAX_RESET_COUNT tries are used. Example: if
     * the first try fails and the second succeeds, count is 2 and it returns true; three failures
     * return false. There is no delay between tries.
     */
    public boolean connect() {
        logger.debug("ZooTcpServerInterface.connect() on {}", Thread.currentThread().getName());
        boolean connected = false;
        long time1 = System.currentTimeMillis();
        int count = 0;
        do {
            connected = createConnection();
            count++;
        } while ((count < MAX_RESET_COUNT) && !connected);
        logger.debug("ZooTcpServerInterface.connect() attempt: {}, success: {} [{} ms]", count,
                connected, System.currentTimeMillis() - time1);
        return connected;
    }

    /**
     * Closes the current client but leaves it in the reference, so isConnected and checkNetwork
     * then go by that client's own connected state. Zeroing lastAccessTime stops the watcher from
     * disconnecting again. disconnectCount is incremented even if close throws.
     */
    public void disconnect() {
        logger.debug("ZooTcpServerInterface.disconnect() on {}", Thread.currentThread().getName());
        synchronized (mutex) {
            lastAccessTime.set(0);
            try {
                ZooTcpClient client = reference.get();
                if (client != null) {
                    client.close();
                }
            } catch (Exception e) {
                logger.debug("Can not close a connection", e);
            } finally {
                disconnectCount++;
            }
        }
    }

    @Override
    public boolean isConnected() {
        ZooTcpClient client = reference.get();
        // Reads the reference without locking; the answer may be stale if another thread is
        // swapping the connection.
        return (client != null) && client.isConnnected();
    }

    /**
     * Every API method calls this before it checks its arguments, so even a call with a null
     * argument may trigger a connection attempt first. When there is no client or it reports not
     * connected, it runs connect, up to three tries. Success stamps lastAccessTime, which arms the
     * watcher's idle countdown. Failure throws the unchecked IllegalStateException rather than
     * NetworkException.
     */
    void checkNetwork() throws IllegalStateException {
        ZooTcpClient client = reference.get();
        boolean connected = true;
        if (client == null || !client.isConnnected()) {
            connected = connect();
        }
        if (connected) {
            lastAccessTime.set(System.currentTimeMillis());
        } else {
            throw new IllegalStateException("No network connection available");
        }
    }

    /**
     * Builds a fresh instance, which starts its own executor and watcher, and installs it as the
     * process-wide interface in NetworkInterface.
     */
    public static void register() {
        ZooTcpServerInterface tcpClient = new ZooTcpServerInterface();
        NetworkInterface.getInstance().setInterface(tcpClient);
    }

    /**
     * The unnamed form is used for primary ids such as playerId; its message does not say which
     * argument was null.
     */
    void checkArgument(Object argument) throws NetworkException {
        if (argument == null) {
            throw new NetworkException("Argument can not be null");
        }
    }

    /**
     * Example: a null value with name "zooId" gives the message "Argument can not be null : zooId
     * " with a trailing space. A null or empty name gives just "Argument can not be null".
     */
    void checkArgument(Object argument, String name) throws NetworkException {
        if (argument == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Argument can not be null");
            if (name!=null && !name.isEmpty()) {
                sb.append(" : ");
                sb.append(name);
                sb.append(" ");
            }
            throw new NetworkException(sb.toString());
        }
    }

    @Override
    public ExecutorService getExecutorService() {
        return es;
    }

    /**
     * Called inside each invoke. It does not throw; callers still have to handle a null client and
     * return their own fallback value.
     */
    private void verifyClient(ZooTcpClient client) {
        if (client == null) {
            accidentCount.incrementAndGet();
        }
        callCount.incrementAndGet();
    }

    /**
     * Spends one unit of the reset budget before checking it. Starting from reset, the first and
     * second calls see counts 1 and 2 and recreate the connection; the third sees 3 and returns
     * false without trying. The return value only says whether a new connection was attempted, not
     * whether createConnection succeeded.
     */
    @Override
    public boolean reconnect() {
        countAttempt();
        boolean needReconnection = false;
        int count = resetCount.get();
        if (count < MAX_RESET_COUNT) {
            createConnection();
            needReconnection = true;
        }
        return needReconnection;
    }

    /**
     * Public so callers can use up budget without reconnecting, and it is also the first step of
     * reconnect.
     */
    public void countAttempt() {
        int count = resetCount.incrementAndGet();
        logger.debug("ZooTcpServerInterface.countAttempt() {}", count);
    }

    /**
     * Restores the full reconnect budget; without it, reconnect stops trying for good after two
     * uses.
     */
    @Override
    public void reset() {
        logger.trace("ZooTcpServerInterface.reset()");
        resetCount.set(0);
    }
    
    /******************************************************************************************
     *                                Full common API
     ******************************************************************************************/


    @Override
    public boolean isVersionSupported(final String playerId, final String versionId) throws NetworkException {
        // Unlike most methods, a missing client yields true, so a failed lookup lets the caller
        // proceed as if the version were supported. Like every API method here, invoke reads the
        // reference again rather than reusing the client that checkNetwork saw, so it uses
        // whatever connection is current at that moment.
        logger.trace("ZooTcpServerInterface.isVersionSupported()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(versionId, "versionId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? 
                        client.isVersionSupported(playerId, versionId) : 
                            true;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public ForceUpdateStatus isVersionAndPlatformSupported(final String playerId, final String versionId, final com.cm.gfarm.thrift.api.Platform platform) throws NetworkException {
        // Enums are moved between the API and Thrift packages through their integer values. With
        // no client the local result defaults to OK; the Thrift status is then mapped back to the
        // API ForceUpdateStatus by the same value.
        logger.trace("ZooTcpServerInterface.isVersionAndPlatformSupported()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(versionId, "versionId");
        checkArgument(platform, "platform");
        IoCallWrapper<com.cm.gfarm.thrift.ForceUpdateStatus> wrapper = new IoCallWrapper<com.cm.gfarm.thrift.ForceUpdateStatus>(this) {
            @Override
            protected com.cm.gfarm.thrift.ForceUpdateStatus invoke() throws TException, ThriftServerException {
                com.cm.gfarm.thrift.ForceUpdateStatus status = com.cm.gfarm.thrift.ForceUpdateStatus.OK;
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? 
                        client.isVersionAndPlatformSupported(playerId, versionId, Platform.findByValue(platform.getValue())) : 
                            status;
            }
        };
        com.cm.gfarm.thrift.ForceUpdateStatus tstatus = wrapper.call();
        return ForceUpdateStatus.findByValue(tstatus.getValue());
    }

    @Override
    public String registerDevice(final Registration registration) throws NetworkException {
        // A registration without a platform is sent with the platform detected from the runtime;
        // otherwise its platform is mapped by value. Only the unique id and the platform are
        // copied into the Thrift registration. The request object is built before the wrapper
        // runs, so conversion errors surface outside it. Returns null when no client is present.
        logger.debug("ZooTcpServerInterface.registerDevice() {}", registration);
        checkNetwork();
        checkArgument(registration);
        checkArgument(registration.getUnique(), "registration.uniqueId");
        com.cm.gfarm.thrift.api.Platform pgm = registration.getPlatform();
        Platform p = Platform.UNDEFINED;
        
        if (pgm == null) {
            p = getCurrentPlatform();
        }else{
            p = Platform.findByValue(pgm.getValue());
        }
        final com.cm.gfarm.thrift.Registration _src = new com.cm.gfarm.thrift.Registration();
        _src.setDeviceId(registration.getUnique());
        _src.setPlatform(p);
        logger.info("Platform: {}", p);
        final IoCallWrapper<String> wrapper = new IoCallWrapper<String>(this) {
            
            @Override
            protected String invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client != null) ? client.registerDevice(_src) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public Profile createProfile(final ProfileRegistration registration) throws NetworkException {
        logger.debug("ZooTcpServerInterface.createProfile() {}", registration);
        checkNetwork();
        checkArgument(registration);
        IoCallWrapper<com.cm.gfarm.thrift.Profile> wrapper = new IoCallWrapper<com.cm.gfarm.thrift.Profile>(this) {
            
            @Override
            protected com.cm.gfarm.thrift.Profile invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client != null) ? client.createProfile(com.cm.gfarm.thrift.ProfileRegistration.from(registration)) : null;
            }
        };
        return com.cm.gfarm.thrift.Profile.to(wrapper.call());
    }
    
    @Override
    public boolean updateRegistration(final String playerId, final Registration registration) throws NetworkException {
        // Uses the same platform fallback and the same two copied fields as registerDevice;
        // returns false when no client is present.
        logger.debug("ZooTcpServerInterface.updateRegistration() {}, {}", playerId, registration);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(registration);
        checkArgument(registration.getUnique(), "registration.uniqueId");
        com.cm.gfarm.thrift.api.Platform pgm = registration.getPlatform();
        Platform p = Platform.UNDEFINED;
        
        if (pgm == null) {
            p = getCurrentPlatform();
        }else{
            p = Platform.findByValue(pgm.getValue());
        }
        
        final com.cm.gfarm.thrift.Registration _src = new com.cm.gfarm.thrift.Registration();
        _src.setDeviceId(registration.getUnique());
        _src.setPlatform(p);
        logger.info("Platform: {}", p);
        final IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.updateRegistration(playerId, _src) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public boolean reportPurchase(final String playerId, final PurchaseReport report) throws NetworkException {
        // Besides the report itself, its data and deviceId must be non-null. The conversion to the
        // Thrift report happens inside invoke, so any conversion failure goes through the wrapper.
        logger.trace("ZooTcpServerInterface.reportPurchase()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(report, "report");
        checkArgument(report.getData(), "report.data");
        checkArgument(report.getDeviceId(), "report.deviceId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                com.cm.gfarm.thrift.PurchaseReport purchaseReport = com.cm.gfarm.thrift.PurchaseReport.from(report);
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.reportPurchase(playerId, purchaseReport) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public Profile getProfile(final String playerId) throws NetworkException {
        // The API profile is produced after the call from the Thrift profile the wrapper returns.
        logger.trace("ZooTcpServerInterface.getProfile()");
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<com.cm.gfarm.thrift.Profile> wrapper = new IoCallWrapper<com.cm.gfarm.thrift.Profile>(this) {
            @Override
            protected com.cm.gfarm.thrift.Profile invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.getProfile(playerId) : null;
            }
        };
        return com.cm.gfarm.thrift.Profile.to(wrapper.call());
    }
    
    @Override
    public Zoo getZoo(final String playerId) throws NetworkException {
        // The Thrift zoo is converted to the API type inside invoke, so the wrapper already
        // returns the API object.
        logger.trace("ZooTcpServerInterface.getZoo()");
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<Zoo> wrapper = new IoCallWrapper<Zoo>(this) {
            @Override
            protected Zoo invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? com.cm.gfarm.thrift.Zoo.to(client.getZoo(playerId)) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public boolean saveZoo(final String playerId, final Zoo zooInfo) throws NetworkException {
        // Only ownerId and state are copied into the Thrift zoo, and both are checked non-null
        // first; other fields of the given zoo are not sent. saveZooState sends a full conversion
        // instead.
        logger.trace("ZooTcpServerInterface.saveZoo()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooInfo, "zooInfo");
        checkArgument(zooInfo.getState(), "zooInfo.state");
        checkArgument(zooInfo.getOwnerId(), "zooInfo.ownerId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                com.cm.gfarm.thrift.Zoo zoo = new com.cm.gfarm.thrift.Zoo();
                zoo.setOwnerId(zooInfo.getOwnerId());
                zoo.setState(zooInfo.getState());
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.saveZoo(playerId, zoo) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public boolean consumeResource(final String playerId, final String resourceId, final String result)
            throws NetworkException {
        // The result string is not null-checked and is passed through as given.
        logger.trace("ZooTcpServerInterface.consumeResource()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(resourceId, "resourceId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.consumeResource(playerId, resourceId, result) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public int getServerTime(final String playerId) throws NetworkException {
        // Returns 0 when no client is present, so a 0 can mean either a missing connection or a
        // server value of 0.
        logger.trace("ZooTcpServerInterface.getServerTime()");
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<Integer> wrapper = new IoCallWrapper<Integer>(this) {
            @Override
            protected Integer invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.getServerTime(playerId) : 0;
            }
        };
        return wrapper.call();
    }

    @Override
    public void startSession(final String playerId, SessionInfo sessionInfo) throws NetworkException {
        // The session info is copied into its Thrift form, and then the platform is overwritten.
        // The detected platform is used when the info has none; otherwise the info's own platform
        // is mapped by value. The null check reports the argument under the name "clientInfo".
        logger.debug("ZooTcpServerInterface.startSession() {}", sessionInfo);        
        checkNetwork();
        checkArgument(playerId);
        checkArgument(sessionInfo, "clientInfo");   
        com.cm.gfarm.thrift.api.Platform clpgm = sessionInfo.getPlatform();
        Platform p = Platform.UNDEFINED;
        if (clpgm == null) {
            p = getCurrentPlatform();
        }else{
            p = Platform.findByValue(clpgm.getValue());
        }
        final com.cm.gfarm.thrift.SessionInfo si = com.cm.gfarm.thrift.SessionInfo.from(sessionInfo);
        si.setPlatform(p);
        IoCallWrapper<Void> wrapper = new IoCallWrapper<Void>(this) {
            @Override
            protected Void invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client!=null) {
                    client.startSession(playerId, si);
                }
                return null;
            }
        };
        wrapper.call();
    }
    
    @Override
    public ZooMetaInfo getZooMetaInfo(final String playerId) throws NetworkException {
        // Calls the server's own-zoo meta query for the given player and converts the result to
        // the API type inside invoke.
        logger.trace("ZooTcpServerInterface.getZooMetaInfo()");
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<ZooMetaInfo> wrapper = new IoCallWrapper<ZooMetaInfo>(this) {
            @Override
            protected ZooMetaInfo invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? com.cm.gfarm.thrift.ZooMetaInfo.to(client.getMyZooMetaInfo(playerId)) : null;
            }
        };
        return wrapper.call();
    } 
    @Override
    public ZooInfo pickZooForVisiting(final String playerId, final int zooStatus) throws NetworkException {
        // The server answers with an optional wrapper: a null wrapper, or no client, yields null;
        // otherwise the contained zoo info is converted. zooStatus is passed through unchecked.
        logger.trace("ZooTcpServerInterface.pickZooForVisiting()");
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<ZooInfo> wrapper = new IoCallWrapper<ZooInfo>(this) {
            @Override
            protected ZooInfo invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client!=null) {
                    ZooInfoOptional pickZooForVisiting = client.pickZooForVisiting(playerId, zooStatus);
                    if (pickZooForVisiting!=null) {
                        com.cm.gfarm.thrift.ZooInfo zooInfo = pickZooForVisiting.getZooInfo();
                        return com.cm.gfarm.thrift.ZooInfo.to(zooInfo);
                    }
                }
                return null;
            }
        };
        return wrapper.call();
    }

    @Override
    public ZooInfo findZooInfoById(final String playerId, final String zooId) throws NetworkException {
        // Same optional-unwrapping pattern as pickZooForVisiting, looked up by zoo id instead of
        // picked by the server.
        logger.trace("ZooTcpServerInterface.findZooInfoById()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooId, "zooId");
        IoCallWrapper<ZooInfo> wrapper = new IoCallWrapper<ZooInfo>(this) {
            @Override
            protected ZooInfo invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client!=null) {
                    ZooInfoOptional findZooInfoByZooId = client.findZooInfoByZooId(playerId, zooId);
                    if (findZooInfoByZooId!=null) {
                        com.cm.gfarm.thrift.ZooInfo zooInfo = findZooInfoByZooId.getZooInfo();
                        return com.cm.gfarm.thrift.ZooInfo.to(zooInfo);
                    }
                }
                return null;
            }
        };
        return wrapper.call();
    }

    @Override
    public void likeZoo(final String playerId, final String zooId) throws NetworkException {
        // Fire-and-forget call: with no client it quietly does nothing and returns normally.
        logger.trace("ZooTcpServerInterface.likeZoo()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooId, "zooId");
        IoCallWrapper<Void> wrapper = new IoCallWrapper<Void>(this) {
            @Override
            protected Void invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client!=null) {
                    client.likeZoo(playerId, zooId);
                }
                return null;
            }
        };
        wrapper.call();
    }

    @Override
    public boolean changeNickname(final String playerId, final String nickname) throws NetworkException {
        // Returns false both when the server declines and when no client is present.
        logger.trace("ZooTcpServerInterface.changeNickname()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(nickname, "nickname");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.changeNickname(playerId, nickname) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public boolean changeZooName(final String playerId, final String zooName) throws NetworkException {
        logger.trace("ZooTcpServerInterface.changeZooName()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooName, "zooName");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.changeZooName(playerId, zooName) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public boolean changeAvatarId(final String playerId, final AvatarId avatarId) throws NetworkException {
        // The avatar enum is mapped to the Thrift enum by integer value before sending.
        logger.trace("ZooTcpServerInterface.changeAvatarId()");
        checkNetwork();
        checkArgument(playerId);
        checkArgument(avatarId, "avatarId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.changeAvatarId(playerId, com.cm.gfarm.thrift.api.AvatarId.findByValue(avatarId.getValue())) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public int ping(final int test) throws NetworkException {
        // Needs no arguments, so it is the cheapest way to force checkNetwork to connect and stamp
        // the access time. The test value is echoed through the server call; 0 is returned when no
        // client is present.
        logger.trace("ZooTcpServerInterface.ping() {}", test);
        checkNetwork();
        IoCallWrapper<Integer> wrapper = new IoCallWrapper<Integer>(this) {
            @Override
            protected Integer invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return (client!=null) ? client.ping(test) : 0;
            }
        };
        return wrapper.call();
    }
    
    
    /******************************************************************************************
     *                               Seashell watering API
     ******************************************************************************************/

    @Override
    public String pickZooWithSeashellForWatering(final String playerId) throws NetworkException {
        // Returns only the id of the zoo the server picks, or null when no client is present; the
        // rest of the server's answer is dropped.
        logger.trace("ZooTcpServerInterface.pickZooWithSeashellForWatering() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<String> wrapper = new IoCallWrapper<String>(this) {
            @Override
            protected String invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.pickZooWithSeashellForWatering(playerId).getId() : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public boolean waterSeashell(final String playerId, final String zooId) throws NetworkException {
        // Waters a seashell in the given zoo; waterFriendSeashell has the same shape but calls the
        // friend variant on the server.
        logger.trace("ZooTcpServerInterface.waterSeashell() {} {}", playerId, zooId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooId, "zooId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.waterSeashell(playerId, zooId) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public boolean waterFriendSeashell(final String playerId, final String zooId) throws NetworkException {
        logger.trace("ZooTcpServerInterface.waterFriendSeashell() {} {}", playerId, zooId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooId, "zooId");
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.waterFriendSeashell(playerId, zooId) : false;
            }
        };
        return wrapper.call();
    }    

    @Override
    public String requestSeashellWatering(final String playerId) throws NetworkException {
        // Returns the server's request id. That id is what cancelSeashellWatering and
        // checkSeashellWatering expect as wateringRequestId.
        logger.trace("ZooTcpServerInterface.requestSeashellWatering() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<String> wrapper = new IoCallWrapper<String>(this) {
            @Override
            protected String invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.requestSeashellWatering(playerId) : null;
            }
        };
        return wrapper.call();
    }

    @Override
    public String requestSeashellWateringByFriends(final String playerId) throws NetworkException {
        // Same as requestSeashellWatering but uses the server call restricted to friends.
        logger.trace("ZooTcpServerInterface.requestSeashellWateringByFriends() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<String> wrapper = new IoCallWrapper<String>(this) {
            @Override
            protected String invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.requestSeashellWateringByFriends(playerId) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public void cancelSeashellWatering(final String playerId, final String wateringRequestId) throws NetworkException {
        // Void call; with no client it returns normally without cancelling anything.
        logger.trace("ZooTcpServerInterface.cancelSeashellWatering() {} {}", playerId, wateringRequestId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(wateringRequestId, "wateringRequestId");
        IoCallWrapper<Void> wrapper = new IoCallWrapper<Void>(this) {
            @Override
            protected Void invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client!=null) {
                    client.cancelSeashellWatering(playerId, wateringRequestId);
                }
                return null;
            }
        };
        wrapper.call();
    }

    @Override
    public SeashellWateringInfo checkSeashellWatering(final String playerId, final String wateringRequestId) throws NetworkException {
        // The server's watering status is converted to the API type inside invoke; null when no
        // client is present.
        logger.trace("ZooTcpServerInterface.checkSeashellWatering() {} {}", playerId, wateringRequestId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(wateringRequestId, "wateringRequestId");
        IoCallWrapper<SeashellWateringInfo> wrapper = new IoCallWrapper<SeashellWateringInfo>(this) {
            @Override
            protected SeashellWateringInfo invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.SeashellWateringInfo.to(client.checkSeashellWatering(playerId, wateringRequestId)) : null;
            }
        };
        return wrapper.call();
    }    
    
    /******************************************************************************************
     *                                   Friends API
     ******************************************************************************************/

    @Override
    public FriendshipState makeFriends(final String initiatorId, final String futureFriendId) throws NetworkException {
        // The Thrift friendship state is mapped to the API enum by its integer value. The second
        // id is reported under the name "id" if it is null.
        logger.trace("ZooTcpServerInterface.makeFriends() {} {}", initiatorId, futureFriendId);
        checkNetwork();
        checkArgument(initiatorId);
        checkArgument(futureFriendId, "id");
        IoCallWrapper<FriendshipState> wrapper = new IoCallWrapper<FriendshipState>(this) {
            @Override
            protected FriendshipState invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? FriendshipState.findByValue(client.makeFriends(initiatorId, futureFriendId).getValue()) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public FriendshipState breakOffFriendship(final String initiatorId, final String existingFriendId)  throws NetworkException {
        // Uses the same enum mapping as makeFriends on the result of ending a friendship.
        logger.trace("ZooTcpServerInterface.breakOffFriendship() {} {}", initiatorId, existingFriendId);
        checkNetwork();
        checkArgument(initiatorId);
        checkArgument(existingFriendId, "existingFriendId");
        IoCallWrapper<FriendshipState> wrapper = new IoCallWrapper<FriendshipState>(this) {
            @Override
            protected FriendshipState invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? FriendshipState.findByValue(client.breakOffFriendship(initiatorId, existingFriendId).getValue()) : null;
            }
        };
        return wrapper.call();
            
    }
    
    @Override
    public FriendList getFriendList(final String playerId) throws NetworkException {
        // The Thrift friend list is converted to the API type inside invoke.
        logger.trace("ZooTcpServerInterface.getFriendList() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<FriendList> wrapper = new IoCallWrapper<FriendList>(this) {
            @Override
            protected FriendList invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.FriendList.to(client.getFriendList(playerId)) : null;
            }
        };
        return wrapper.call();
    }    
    
    @Override
    public FriendList findFriendByNick(final String playerId, final String playerNick) throws NetworkException {
        // Only playerNick is null-checked here; playerId is passed to the server as given.
        logger.trace("ZooTcpServerInterface.findFriendByNick() {}", playerNick);
        checkNetwork();
        checkArgument(playerNick);
        IoCallWrapper<FriendList> wrapper = new IoCallWrapper<FriendList>(this) {
            @Override
            protected FriendList invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.FriendList.to(client.findFriendByNick(playerId, playerNick)) : null;
            }
        };
        return wrapper.call();
    }

    /******************************************************************************************
     *                                  Offer API
     ******************************************************************************************/
    
    @Override
    public OfferResponce offerRequest(final String playerId, final PlayerState playerState) throws NetworkException {
        // The player state is converted to Thrift before the wrapper is built, so a conversion
        // error surfaces before any server call. The same conversion is done up front in every
        // offer method below.
        logger.trace("ZooTcpServerInterface.offerRequest() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(playerState);
        final com.cm.gfarm.thrift.PlayerState state = com.cm.gfarm.thrift.PlayerState.from(playerState);
        IoCallWrapper<OfferResponce> wrapper = new IoCallWrapper<OfferResponce>(this) {
            @Override
            protected OfferResponce invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.OfferResponce.to(client.offerRequest(playerId, state)) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    @Deprecated
    public OfferResponce offerRequestWithPrediction(final String playerId, final PlayerState playerState) throws NetworkException {
        // Calls the server's second offer-request version but logs under the offerRequest name, so
        // log lines do not tell the two apart.
        logger.trace("ZooTcpServerInterface.offerRequest() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(playerState);
        final com.cm.gfarm.thrift.PlayerState state = com.cm.gfarm.thrift.PlayerState.from(playerState);
        IoCallWrapper<OfferResponce> wrapper = new IoCallWrapper<OfferResponce>(this) {
            @Override
            protected OfferResponce invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.OfferResponce.to(client.offerRequest_V2(playerId, state)) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public OfferResponce offerActivated(final String playerId, final PlayerState playerState, final String offerId) throws NetworkException {
        // Three-argument form: calls the first offer-activation version on the server with a plain
        // offer id.
        logger.trace("ZooTcpServerInterface.offerActivated() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(playerState);
        checkArgument(offerId);
        final com.cm.gfarm.thrift.PlayerState state = com.cm.gfarm.thrift.PlayerState.from(playerState);
        IoCallWrapper<OfferResponce> wrapper = new IoCallWrapper<OfferResponce>(this) {
            @Override
            protected OfferResponce invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.OfferResponce.to(client.offerActivated(playerId, state, offerId)) : null;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public OfferResponce offerActivated(final String playerId, final PlayerState playerState, final String id, final OfferType offerType) throws NetworkException {
        // Four-argument form: calls the second offer-activation version, adding the offer type
        // mapped by integer value. offerType has already been checked non-null above, so the
        // mapping always runs; resp stays null only when no client is present.
        logger.trace("ZooTcpServerInterface.offerActivated() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(playerState);
        checkArgument(id);
        checkArgument(offerType);
        final com.cm.gfarm.thrift.PlayerState state = com.cm.gfarm.thrift.PlayerState.from(playerState);
        IoCallWrapper<OfferResponce> wrapper = new IoCallWrapper<OfferResponce>(this) {
            @Override
            protected OfferResponce invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                com.cm.gfarm.thrift.api.OfferType offT = null;
                if (offerType != null) {
                    offT = com.cm.gfarm.thrift.api.OfferType.findByValue(offerType.getValue());
                }
                OfferResponce resp = null;
                if (client != null) {
                    resp = com.cm.gfarm.thrift.OfferResponce.to(client.offerActivated_V2(playerId, state, id, offT));
                }
                return resp;
            }
        };
        return wrapper.call();
    }    
    
    @Override
    public boolean offerError(final String playerId, final PlayerState playerState, final String offerId, final OfferError errorType, final List<String> ids) throws NetworkException {
        // All five arguments, including the id list, must be non-null. The error enum is mapped by
        // value before the call, and the list is passed as given.
        logger.trace("ZooTcpServerInterface.offerError() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(playerState);
        checkArgument(offerId);
        checkArgument(errorType);
        checkArgument(ids);
        final com.cm.gfarm.thrift.PlayerState state = com.cm.gfarm.thrift.PlayerState.from(playerState);
        final com.cm.gfarm.thrift.api.OfferError error = com.cm.gfarm.thrift.api.OfferError.findByValue(errorType.getValue());
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.offerError(playerId, state, offerId, error, ids) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public boolean offerPurchased(final String playerId, final PlayerState playerState, final String offerId) throws NetworkException {
        // Reports a purchased offer with the converted player state; false when no client is
        // present.
        logger.trace("ZooTcpServerInterface.offerPurchased() {}", playerId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(playerState);
        checkArgument(offerId);
        final com.cm.gfarm.thrift.PlayerState state = com.cm.gfarm.thrift.PlayerState.from(playerState);
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.offerPurchased(playerId, state, offerId) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public boolean reportPredictionLabel(final String playerId, final String predictionId, final double labelValue)
            throws NetworkException {
        // The label value is passed to the server as a double alongside the prediction id.
        logger.trace("ZooTcpServerInterface.reportPredictionLabel() {} {} {}", playerId, predictionId, labelValue);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(predictionId);
        checkArgument(labelValue);
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.reportPredictionLabel(playerId, predictionId, labelValue) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public License getLatestLicense(final String playerId, final String locale)  throws NetworkException {
        // Fetches the license text for a locale; both the player id and the locale must be
        // non-null, and the result is converted to the API license.
        checkNetwork();
        checkArgument(playerId);
        checkArgument(locale, "locale");
        IoCallWrapper<License> wrapper = new IoCallWrapper<License>(this) {
            @Override
            protected License invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.License.to(client.getLatestLicense(playerId, locale)) : null;
            }
        };
        return wrapper.call();
    }

    @Override
    public boolean acceptLicense(final String playerId, final long licenseVersion) throws NetworkException {
        // licenseVersion is a primitive, so only the player id is checked before sending.
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.acceptLicense(playerId, licenseVersion) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public boolean forgetPlayer(final String playerId, final boolean force) throws NetworkException {
        // The force flag is passed to the server unchanged; false is returned when no client is
        // present.
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.forgetPlayer(playerId, force) : false;
            }
        };
        return wrapper.call();
    }

    @Override
    public Profile socialLogin(final String playerId, final SocialProfile socialProfile) throws NetworkException {
        // The social profile is converted to Thrift inside invoke, and the returned Thrift profile
        // is converted back to the API profile there as well.
        checkNetwork();
        checkArgument(playerId);
        checkArgument(socialProfile);
        IoCallWrapper<Profile> wrapper = new IoCallWrapper<Profile>(this) {
            @Override
            protected Profile invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.Profile.to(client.socialLogin(playerId,
                        com.cm.gfarm.thrift.SocialProfile.from(socialProfile))) : null;
            }
        };
        return wrapper.call();
    }

    @Override
    public SaveResult saveZooState(final String playerId, final Zoo zoo) throws NetworkException {
        // Unlike saveZoo, the whole zoo is converted to Thrift, and the save result comes back
        // converted to the API type.
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zoo);
        IoCallWrapper<SaveResult> wrapper = new IoCallWrapper<SaveResult>(this) {
            @Override
            protected SaveResult invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.SaveResult.to(client.saveZooState(
                        playerId, com.cm.gfarm.thrift.Zoo.from(zoo))) : null;
            }
        };
        return wrapper.call();
    }

    @Override
    public void reportZooCleanup(final String playerId, final String zooId) throws NetworkException {
        // Void call: with no client the cleanup report is dropped without error.
        checkNetwork();
        checkArgument(playerId);
        checkArgument(zooId);
        IoCallWrapper<Void> wrapper = new IoCallWrapper<Void>(this) {
            @Override
            protected Void invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client != null) {
                    client.reportZooCleanup(playerId, zooId);
                }
                return null;
            }
        };
        wrapper.call();
    }

    @Override
    public void emptyZooCleaners(final String playerId) throws NetworkException {
        // Void call that asks the server to empty the player's zoo cleaners; a missing client
        // means nothing is sent.
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<Void> wrapper = new IoCallWrapper<Void>(this) {
            @Override
            protected Void invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                if (client != null) {
                    client.emptyZooCleaners(playerId);
                }
                return null;
            }
        };
        wrapper.call();
    }

    @Override
    public FriendshipState addSocialFriend(final String playerId,
                                           final SocialNetwork friendSocialNetwork,
                                           final String friendSocialId) throws NetworkException {
        // The social network enum is mapped to Thrift by value going out, and the friendship state
        // is mapped back by value coming in.
        logger.trace("ZooTcpServerInterface.addSocialFriend() {} {} {}", playerId, friendSocialNetwork, friendSocialId);
        checkNetwork();
        checkArgument(playerId);
        checkArgument(friendSocialNetwork);
        checkArgument(friendSocialId);
        IoCallWrapper<FriendshipState> wrapper = new IoCallWrapper<FriendshipState>(this) {
            @Override
            protected FriendshipState invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? FriendshipState.findByValue(client.addSocialFriend(playerId,
                        com.cm.gfarm.thrift.SocialNetwork.findByValue(friendSocialNetwork.getValue()),
                        friendSocialId).getValue()) : null;
            }
        };
        return wrapper.call();
    }
        
    /******************************************************************************************
     *                             Inapp purchase verification API
     ******************************************************************************************/
    
    @Override
    public boolean isValid(final String playerId, final String deviceId , final String transactionJson) throws NetworkException {
        // deviceId is not null-checked and is passed to the server as given; false is returned
        // when no client is present.
        checkNetwork();
        checkArgument(playerId);
        checkArgument(transactionJson);
        IoCallWrapper<Boolean> wrapper = new IoCallWrapper<Boolean>(this) {
            @Override
            protected Boolean invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? client.isValid(playerId, deviceId, transactionJson) : false;
            }
        };
        return wrapper.call();
    }
    
    @Override
    public Subscription findSubscription(final String playerId) throws NetworkException {
        // The Thrift subscription is converted to the API type inside invoke; null when no client
        // is present.
        logger.trace("ZooTcpServerInterface.findSubscription(){}", playerId);
        checkNetwork();
        checkArgument(playerId);
        IoCallWrapper<Subscription> wrapper = new IoCallWrapper<Subscription>(this) {
            @Override
            protected Subscription invoke() throws TException, ThriftServerException {
                ZooTcpClient client = reference.get();
                verifyClient(client);
                return client != null ? com.cm.gfarm.thrift.Subscription.to(client.findSubscription(playerId)) : null;
            }
        };
        return wrapper.call();
    }
    
}
