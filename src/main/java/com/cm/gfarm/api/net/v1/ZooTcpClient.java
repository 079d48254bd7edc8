/*
 * Implements the ZooService remote interface over one client-opened TCP socket by wrapping a
 * generated Thrift client. create validates host, port and timeout, stacks TSocket,
 * TSecureTransport and TBinaryProtocol, builds the client and only then opens the socket. A
 * transport failure there becomes a ZooNetworkException with NO_CONNECTION. Every service method
 * except reportClientState first checks isConnnected and throws IllegalStateException when it
 * fails. It then passes its arguments unchanged to the generated client and returns that result.
 * close shuts the socket and clears the field, after which every guarded call fails at once
 * without touching the network.
 */
package com.cm.gfarm.api.net.v1;

import com.cm.gfarm.api.net.exception.ZooNetworkException;
import com.cm.gfarm.api.net.thrift.TSecureTransport;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.ClientState;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.ForceUpdateStatus;
import com.cm.gfarm.thrift.FriendList;
import com.cm.gfarm.thrift.FriendshipState;
import com.cm.gfarm.thrift.IdOptional;
import com.cm.gfarm.thrift.License;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.Platform;
import com.cm.gfarm.thrift.PlayerState;
import com.cm.gfarm.thrift.Profile;
import com.cm.gfarm.thrift.ProfileRegistration;
import com.cm.gfarm.thrift.PurchaseReport;
import com.cm.gfarm.thrift.Registration;
import com.cm.gfarm.thrift.SaveResult;
import com.cm.gfarm.thrift.SeashellWateringInfo;
import com.cm.gfarm.thrift.SessionInfo;
import com.cm.gfarm.thrift.SocialNetwork;
import com.cm.gfarm.thrift.SocialProfile;
import com.cm.gfarm.thrift.Subscription;
import com.cm.gfarm.thrift.ThriftServerException;
import com.cm.gfarm.thrift.WateringRequests;
import com.cm.gfarm.thrift.Zoo;
import com.cm.gfarm.thrift.ZooInfoOptional;
import com.cm.gfarm.thrift.ZooMetaInfo;
import com.cm.gfarm.thrift.ZooService;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Direct network connection to zoo server. The instances of this class have tcp connection which establish on client
 * side.
 * The instance of this class may has it's own network connection to server.
 */
public class ZooTcpClient implements ZooService.Iface, Closeable {
    
    /**
     * Default server TCP/IP port number (11222) 
     */
    public static final int     DEFAULT_PORT         = 11222;
    
    /**
     * Default TCP/IP connection timeout 
     */
    public static final int     CONNECTION_TIMEOUT   = 50000;
    
    
    /**
     * Maximum value for buffered socket io
     */
    public static final int     MAX_MESSAGE_LENGTH   = 1048576;
    
    /**
     * Message of the IllegalStateException thrown by every guarded service method when
     * isConnnected is false.
     */
    static final String         NOT_CONNECTED        = "Not connected to remote server";

    private static Logger logger = LoggerFactory.getLogger(ZooTcpClient.class);
    
    
    /**
     * Original API protocol client implementation
     */
    protected ZooService.Client client;
    
    /**
     * TCP/IP network communication implementation
     */
    private TSocket transport;
    

    /**
     * Constructs a client to access the zoo service through thrift protocol.
     * 
     * @param client underlining remote API client
     * @param transport underlining connection manager
     * @throws NullPointerException if one of the parameters is null
     */
    ZooTcpClient(ZooService.Client client, TSocket transport) {
        // Both references are checked before either is stored, so an instance never holds a null
        // client or socket from construction.
        if (client == null) {
            throw new NullPointerException("client");
        }
        if (transport == null) {
            throw new NullPointerException("transport");
        }
        
        this.client = client;
        this.transport = transport;
    }

    
    public static ZooTcpClient create(String host) throws ZooNetworkException {
        // Uses DEFAULT_PORT 11222 and CONNECTION_TIMEOUT 50000 ms.
        return create(host, DEFAULT_PORT, CONNECTION_TIMEOUT);
    }
    
    public static ZooTcpClient create(String host, int port) throws ZooNetworkException {
        // Keeps the default 50000 ms timeout; the three-argument create checks the port's range.
        return create(host, port, CONNECTION_TIMEOUT);
    }
    
    /**
     * Factory method to create new instance and establish a connection to remote server
     * 
     * @param host server host name
     * @param port server port number
     * @param connectionTimeout socket timeout in milliseconds
     * @return new client instance with active connection to remote server
     * 
     * @throws ZooNetworkException if failed to establish a connection to remote server
     * @throws IllegalArgumentException if one of the parameter values is invalid
     */
    public static synchronized ZooTcpClient create(String host, int port, int connectionTimeout) throws ZooNetworkException {
        // Synchronized on the class, so concurrent create calls build and open their sockets one
        // at a time.
        logger.trace("ZooTcpClientV1.create()");
        
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("host");
        }
        
        // Port must be 1 to 65535; for example, 0 or 70000 throws before any socket is made.
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("port");
        }
        
        // Timeout is in milliseconds and must be 1 to 120000; the default 50000 passes, while 0 is
        // rejected.
        if (connectionTimeout < 1 || connectionTimeout > 120000) {
            throw new IllegalArgumentException("timeout");
        }
        
        try {
            // The socket is wrapped by TSecureTransport, capped at MAX_MESSAGE_LENGTH of 1048576
            // bytes, and that by a binary protocol with strict read and write on, so every call
            // passes through the secure layer.
            TSocket transport = new TSocket(host, port, connectionTimeout);
            TSecureTransport sslTransport = new TSecureTransport(transport, MAX_MESSAGE_LENGTH);
            TBinaryProtocol protocol = new TBinaryProtocol(sslTransport, true, true);
            ZooService.Client client = new ZooService.Client(protocol);
            // The instance keeps the raw TSocket, not the secure layer, so isConnnected and close
            // act directly on the socket.
            ZooTcpClient ret = new ZooTcpClient(client, transport);
            logger.trace("Trying to open client transport to " + host + ":" + port);
            // Opening comes last; if it throws, the objects built above are dropped and no
            // instance reaches the caller.
            transport.open();
            return ret;
    
        } catch (TTransportException ex) {
            logger.warn("Can not create service client!", ex);
            // Only transport failures are converted here, into a ZooNetworkException with
            // NO_CONNECTION that keeps the original cause.
            throw new ZooNetworkException(ErrorCode.NO_CONNECTION, "Can not create service client!", ex);
        }
    }
    
    public boolean isClosed() {
        // True only after close has run. A socket that dropped on its own still reports not
        // closed, and isConnnected catches that case through isOpen.
        return transport == null;
    }
    
    public boolean isConnnected() {
        // read the field once, close() may reset it concurrently
        TSocket transport = this.transport;
        // The constructor sets client to a non-null value and nothing in this class clears it, so
        // the result here depends on the socket.
        return transport != null && transport.isOpen() && client != null;
    }

    @Override
    public boolean isVersionSupported(String authToken, String version) throws ThriftServerException, TException {
        // The guard throws the unchecked IllegalStateException, which lies outside the declared
        // Thrift exceptions, so callers must catch it separately.
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Server-side errors arrive as ThriftServerException and wire failures as TException;
        // neither is translated here.
        return client.isVersionSupported(authToken, version);
    }
    
    @Override
    public ForceUpdateStatus isVersionAndPlatformSupported(String clientVersion,
            String clientStorageVersion, Platform platform) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Passes the three version and platform values unchanged and returns the server's
        // ForceUpdateStatus as is.
        return client.isVersionAndPlatformSupported(clientVersion, clientStorageVersion, platform);
    }


    /**
     * The body is empty: there is no guard and no remote call, so it returns normally even after
     * close.
     */
    @Override
    public void reportClientState(ClientState state) throws TException {
    }

    @Override
    public String registerDevice(Registration registration) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Returns the string the server sends back for the registration, unchanged.
        return client.registerDevice(registration);
    }
    
    
    @Override
    public Profile createProfile(ProfileRegistration registration) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return client.createProfile(registration);
    }


    @Override
    public boolean updateRegistration(String playerId, Registration registr)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The boolean is the server's reply; a lost connection shows up as TException, not as
        // false.
        return client.updateRegistration(playerId, registr);
    }


    @Override
    public boolean reportPurchase(String playerId, PurchaseReport purchaseReport)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return client.reportPurchase(playerId, purchaseReport);
    }


    @Override
    public Profile getProfile(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The Profile object comes straight from the deserialised reply; nothing is cached on this
        // client.
        return client.getProfile(playerId);
    }
    

    @Override
    public Zoo getZoo(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return client.getZoo(playerId);
    }


    @Override
    public boolean saveZoo(String playerId, Zoo zooServ)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Each save is a separate round trip; this class keeps no state between calls besides the
        // socket.
        return client.saveZoo(playerId, zooServ);
    }


    @Override
    public boolean consumeResource(String playerId, String resourceId, String value)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return client.consumeResource(playerId, resourceId, value);
    }


    @Override
    public int getServerTime(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Returns the server's int value unmodified; any conversion is left to the caller.
        return this.client.getServerTime(playerId);
    }
    

    @Override
    public int ping(int value) throws TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Sends value and returns the server's reply. This gives a real round-trip check, while
        // isConnnected only looks at local socket state.
        return this.client.ping(value);
    }

    

    @Override
    public void startSession(String playerId, SessionInfo sessionInfo) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // A void remote call: a normal return only means that no exception came back.
        this.client.startSession(playerId, sessionInfo);
    }

    
    @Override
    public ZooMetaInfo getMyZooMetaInfo(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.getMyZooMetaInfo(playerId);
    }
    

    @Override
    public ZooInfoOptional pickZooForVisiting(String playerId, int gameStageThreshold) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // gameStageThreshold is forwarded as given; no range check happens on this side.
        return this.client.pickZooForVisiting(playerId, gameStageThreshold);
    }

    
    @Override
    public ZooInfoOptional findZooInfoByZooId(String playerId, String zooId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.findZooInfoByZooId(playerId, zooId);
    }

    @Override
    public void likeZoo(String playerId, String zooId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // A void call, so success is known only from the absence of an exception.
        this.client.likeZoo(playerId, zooId);
    }
    
    
    @Override
    public boolean changeNickname(String playerId, String nickname) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.changeNickname(playerId, nickname);
    }

    
    @Override
    public boolean changeZooName(String playerId, String zooName) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // playerId and zooName go out exactly as passed; neither null nor empty values are checked
        // here.
        return this.client.changeZooName(playerId, zooName);
    }


    @Override
    public IdOptional pickZooWithSeashellForWatering(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.pickZooWithSeashellForWatering(playerId);
    }


    @Override
    public boolean waterSeashell(String playerId, String zooId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The guard runs before the call, so after close this throws IllegalStateException and
        // never reaches the socket.
        return this.client.waterSeashell(playerId, zooId);
    }


    @Override
    public String requestSeashellWatering(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.requestSeashellWatering(playerId);
    }


    @Override
    public void cancelSeashellWatering(String playerId, String requestId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Forwards the requestId as given and returns nothing; failures arrive only as exceptions.
        this.client.cancelSeashellWatering(playerId, requestId);
    }


    @Override
    public String requestSeashellWateringByFriends(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.requestSeashellWateringByFriends(playerId);
    }
    

    @Override
    public WateringRequests getWateringRequests(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The WateringRequests object is returned as deserialised from the reply.
        return this.client.getWateringRequests(playerId);
    }
    

    @Override
    public boolean waterFriendSeashell(String playerId, String friendId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.waterFriendSeashell(playerId, friendId);
    }


    @Override
    public SeashellWateringInfo checkSeashellWatering(String playerId, String friendId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.checkSeashellWatering(playerId, friendId);
    }


    @Override
    public FriendshipState makeFriends(String playerId, String zooId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The returned FriendshipState comes from the server; this method adds no logic of its
        // own.
        return this.client.makeFriends(playerId, zooId);
    }


    @Override
    public FriendshipState breakOffFriendship(String playerId, String zooId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.breakOffFriendship(playerId, zooId);
    }


    @Override
    public FriendList getFriendList(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Returns the server's FriendList directly; an empty result is whatever the server sends.
        return this.client.getFriendList(playerId);
    }


    @Override
    public boolean changeAvatarId(String playerId, AvatarId avatarId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.changeAvatarId(playerId, avatarId);
    }


    @Override
    public FriendList findFriendByNick(String playerId, String nick) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.findFriendByNick(playerId, nick);
    }


    @Override
    public FriendshipState addSocialFriend(String playerId, SocialNetwork socialNetwork, String socialId)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The socialNetwork enum and socialId are forwarded unchanged, together with playerId.
        return this.client.addSocialFriend(playerId, socialNetwork, socialId);
    }

    
    /**
     * Synchronized, so two concurrent closes cannot both close the socket; the second finds the
     * field null and does nothing.
     */
    @Override
    public synchronized void close() throws IOException {
        if (transport != null) {
            transport.close();
            // Clearing the field makes isClosed true and makes every guarded method throw
            // IllegalStateException from then on.
            transport = null;
        }
    }


    @Override
    public OfferResponce offerRequest(String playerId, PlayerState state) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Returns the server's OfferResponce unchanged for the given player state.
        return this.client.offerRequest(playerId, state);
    }

    @Override
    public OfferResponce offerRequest_V2(String playerId, PlayerState state) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Uses the separate _V2 remote call with the same arguments; the two variants share no
        // code here.
        return this.client.offerRequest_V2(playerId, state);
    }

    @Override
    public OfferResponce offerActivated(String playerId, PlayerState state, String offerId) throws ThriftServerException,
            TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.offerActivated(playerId, state, offerId);
    }
    
    @Override
    public OfferResponce offerActivated_V2(String playerId, PlayerState state, String offerId, OfferType offerType)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Adds offerType to the offerActivated arguments and forwards all four unchanged.
        return this.client.offerActivated_V2(playerId, state, offerId, offerType);
    }

    @Override
    public boolean offerError(String playerId, PlayerState state, String offerId, OfferError errorData,
            List<String> comments) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The comments list is passed through as given, including null or empty.
        return this.client.offerError(playerId, state, offerId, errorData, comments);
    }
    
    @Override
    public boolean offerPurchased(String playerId, PlayerState state, String offerId) throws ThriftServerException,
            TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.offerPurchased(playerId, state, offerId);
    }
    

    @Override
    public boolean reportPredictionLabel(String playerId, String labelName, double value)
            throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // labelName and the double value are forwarded as they are; the boolean is the server's
        // reply.
        return this.client.reportPredictionLabel(playerId, labelName, value);
    }

    @Override
    public License getLatestLicense(String playerId, String locale) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        return this.client.getLatestLicense(playerId, locale);
    }

    @Override
    public boolean acceptLicense(String playerId, long licenseVersion) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // licenseVersion is a long and is sent without any check against a version fetched
        // earlier.
        return this.client.acceptLicense(playerId, licenseVersion);
    }

    @Override
    public boolean forgetPlayer(String playerId, boolean confirmed) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The confirmed flag is passed as given; this class takes no extra confirmation step.
        return this.client.forgetPlayer(playerId, confirmed);
    }

    @Override
    public Profile socialLogin(String playerId, SocialProfile profile) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Returns the Profile that the server answers for the social login.
        return this.client.socialLogin(playerId, profile);
    }


    @Override
    public SaveResult saveZooState(String playerId, Zoo zoo) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Unlike saveZoo, this returns a SaveResult object rather than a boolean; both forward the
        // Zoo unchanged.
        return this.client.saveZooState(playerId, zoo);
    }


    @Override
    public void reportZooCleanup(String playerId, String actionId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // A void call that forwards actionId; success is known only from the absence of an
        // exception.
        this.client.reportZooCleanup(playerId, actionId);
    }


    @Override
    public void emptyZooCleaners(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Sends only playerId and returns nothing; errors surface as Thrift exceptions.
        this.client.emptyZooCleaners(playerId);
    }

    @Override
    public boolean isValid(String playerId, String sku, String productId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // The three strings are forwarded unchanged, and the boolean comes from the server.
        return this.client.isValid(playerId, sku, productId);
    }

    @Override
    public Subscription findSubscription(String playerId) throws ThriftServerException, TException {
        if (!isConnnected()) {
            throw new IllegalStateException(NOT_CONNECTED);
        }
        // Returns the server's Subscription for the player, or whatever the server sends back when
        // there is none.
        return this.client.findSubscription(playerId);
    }
    
}
