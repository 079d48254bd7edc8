/*
 * Client side of the zoo server API: each ZooNetApi method calls the server interface from
 * Network.server() and returns its result. init copies host, port, timeout and retry count from
 * ZooNetInfo into the ThriftClient. It picks the debug host or no host from the debug settings. It
 * then sets api to a client proxy around this object, or to this object itself when there is no
 * Gdx app. Most calls first check the player id supplied by playerIdFactory. Failures usually go
 * to handle, and the method returns its default: null, false or zero.
 */
package com.cm.gfarm.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.net.Network;
import com.cm.gfarm.api.net.ZooServerInterface;
import com.cm.gfarm.api.net.exception.NetworkException;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.net.api.ZooNetApi;
import com.cm.gfarm.net.thrift.ThriftClient;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.CompatVersion;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.api.ForceUpdateStatus;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.Platform;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.ProfileRegistration;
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

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;

public class ZooNetClient extends GenericBean implements ZooNetApi {

    /**
     * Sent with registration, session start and profile creation so the server can tell which
     * protocol the client speaks.
     */
    public static final CompatVersion COMPAT_VERSION = CompatVersion.VERSION_14;

    /**
     * Set by init: this object when Gdx.app is null, otherwise the proxy that ThriftClient builds
     * around this object.
     */
    public ZooNetApi api;

    @Autowired
    public ThriftClient client;

    /**
     * Optional; when it is absent, the switch to the debug host in init is skipped.
     */
    @Autowired(required = false)
    public GdxContextGame game;

    @Info
    public ZooNetInfo info;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Autowired
    public ZooApi zooApi;

    /**
     * Called on every getPlayerId, so it must be assigned before any method that reads the current
     * player id.
     */
    public Callable.CR<String> playerIdFactory;

    @Override
    public void init() {
        super.init();
        client.host = info.host;
        // Debug builds use hostDebug unless debugSettings.useLiveHost keeps the live host.
        if (game != null && game.isDebug() && !debugSettings.useLiveHost)
            client.host = info.hostDebug;

        // Checked after the host choice so it wins over both the live and the debug host.
        if (debugSettings.disableServerComm) client.host = null;

        client.port = info.port;

        client.connectTimeout = info.connectTimeout;
        client.maxAttempts = info.maxAttempts;
        // Without a Gdx application, calls go straight to this object; otherwise they pass through
        // the client's proxy.
        api = Gdx.app == null ? this : client.createProxy(ZooNetApi.class, this);
    }

    public void disconnect() {
        client.disconnect();
    }

    /**
     * The server stub is fetched from Network on each call rather than kept in a field.
     */
    private ZooServerInterface getZooServerInterface() {
        return Network.server();
    }

    void checkPlayerId() {
        checkPlayerId(getPlayerId());
    }

    /**
     * Fails validation on a null id; on a headless desktop it also requires at least 16 characters
     * and logs the id.
     */
    void checkPlayerId(final String playerId) {
        validate(playerId != null, "Null playerId");
        if (GdxHelper.isHeadlessDesktop()) {
            validate(playerId.length() >= 16, "Player id is too short, min 16 " + playerId);
            out("checkPlayerId:" + playerId);
        }
    }

    @Override
    public boolean updateRegistration(final String unique) {
        boolean ret = false;
        // getPlayerId runs inside the try, so a failing factory is passed to handle and false is
        // returned.
        try {
            final Registration r = new Registration();
            r.setUnique(unique);
            r.setVersion(COMPAT_VERSION);
            r.setPlatform(getPlatform());
            ret = getZooServerInterface().updateRegistration(getPlayerId(), r);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public Profile getProfile(final String playerIdOther) {
        // Only the other player's id is required; the current player id is not read here.
        validate(playerIdOther != null);
        Profile ret = null;
        try {
            ret = getZooServerInterface().getProfile(playerIdOther);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public byte[] getZoo(final String zooId) {
        // The check runs outside the try, so a failed check is not caught by handle; the same
        // holds in every method that checks first.
        checkPlayerId();
        byte[] ret = null;
        try {
            final Zoo z = getZooServerInterface().getZoo(zooId);
            // Only the serialized state bytes of the returned zoo are kept; null comes back on
            // failure.
            ret = z.getState();
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public long getServerTime() {
        checkPlayerId();
        long ret = 0;
        try {
            final long serverTime = getZooServerInterface().getServerTime(getPlayerId());
            // The server reports seconds, so 90 becomes 90000 ms; a result of 0 means the call
            // failed.
            ret = serverTime * 1000L; // seconds to millisec
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public void consumeResource(final String resourceText, final String reason) {
        checkPlayerId();
        try {
            getZooServerInterface().consumeResource(getPlayerId(), resourceText, reason);
        } catch (Exception e) {
            handle(e);
        }
    }

    @Override
    public ForceUpdateStatus isVersionSupported(final String clientBuildVersion) {
        checkPlayerId();
        ForceUpdateStatus ret = null;
        try {
            final Platform platform = getPlatform();
            // The platform comes from getPlatform, so UNDEFINED is sent when ZooPlatform.current
            // is null.
            ret = getZooServerInterface().isVersionAndPlatformSupported(getPlayerId(), clientBuildVersion, platform);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    /**
     * Checks and sends the playerId argument instead of the factory's id, together with build
     * version, platform, compatibility version and device id.
     */
    @Override
    public void startSession(final String playerId, final int clientVersion, String deviceId) {
        checkPlayerId(playerId);
        try {
            final SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setClientBuildVersion(clientVersion);
            sessionInfo.setPlatform(getPlatform());
            sessionInfo.setClientCompatibleVersion(COMPAT_VERSION);
            sessionInfo.setDeviceId(deviceId);

            getZooServerInterface().startSession(playerId, sessionInfo);
        } catch (Exception e) {
            handle(e);
        }
    }

    /**
     * Maps ZooPlatform.current onto the thrift Platform; null, or any value outside the five cases
     * of the switch, yields UNDEFINED.
     */
    public static Platform getPlatform() {
        Platform ret = Platform.UNDEFINED;
        if (ZooPlatform.current != null) {
            switch (ZooPlatform.current) {
                case androidCn:
                    ret = Platform.ANDROID_CN;
                    break;
                case android:
                    ret = Platform.ANDROID;
                    break;
                case flexion:
                    ret = Platform.FLEXION;
                    break;
                case ios:
                    ret = Platform.IOS;
                    break;
                case iosCn:
                    ret = Platform.IOS_CN;
                    break;
            }
        }
        return ret;
    }

    @Override
    public ZooMetaInfo getMyZooMetaInfo() {
        checkPlayerId();
        ZooMetaInfo ret = null;
        try {
            final ZooMetaInfo z = getZooServerInterface().getZooMetaInfo(getPlayerId());
            ret = z;
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public ZooInfo pickZooForVisiting(final int deprecated) {
        checkPlayerId();
        ZooInfo ret = null;
        try {
            // The argument is passed to the server unchanged.
            ret = getZooServerInterface().pickZooForVisiting(getPlayerId(), deprecated);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public ZooInfo getVisitingZooById(final String zooId) {
        checkPlayerId();
        ZooInfo ret = null;
        try {
            ret = getZooServerInterface().findZooInfoById(getPlayerId(), zooId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public void likeZoo(final String zooId) {
        checkPlayerId();
        try {
            getZooServerInterface().likeZoo(getPlayerId(), zooId);
        } catch (Exception e) {
            handle(e);
        }
    }

    @Override
    public SeashellWateringInfo checkSeashellWatering(final String zooId) {
        checkPlayerId();
        SeashellWateringInfo ret = null;
        try {
            ret = getZooServerInterface().checkSeashellWatering(getPlayerId(), zooId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public String pickZooWithSeashellForWatering() {
        checkPlayerId();
        String ret = null;
        try {
            ret = getZooServerInterface().pickZooWithSeashellForWatering(getPlayerId());
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public String requestSeashellWateringByFriends() {
        checkPlayerId();
        String ret = null;
        try {
            ret = getZooServerInterface().requestSeashellWateringByFriends(getPlayerId());
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public void cancelSeashellWatering(final String zooId) {
        // Unlike its neighbours, this skips checkPlayerId and sends whatever the factory returns.
        try {
            getZooServerInterface().cancelSeashellWatering(getPlayerId(), zooId);
        } catch (Exception e) {
            handle(e);
        }
    }

    @Override
    public boolean waterSeashell(final String zooId) {
        checkPlayerId();
        boolean ret = false;
        try {
            ret = getZooServerInterface().waterSeashell(getPlayerId(), zooId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public boolean waterFriendSeashell(final String zooId) {
        checkPlayerId();
        boolean ret = false;
        try {
            ret = getZooServerInterface().waterFriendSeashell(getPlayerId(), zooId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public FriendList getFriendList() {
        checkPlayerId();
        FriendList ret = null;
        try {
            ret = getZooServerInterface().getFriendList(getPlayerId());
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public FriendshipState breakOffFriendship(final String playerId) {
        checkPlayerId();
        FriendshipState ret = null;
        try {
            ret = getZooServerInterface().breakOffFriendship(getPlayerId(), playerId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    /**
     * Returns false both when the server refuses the name and when the call fails.
     */
    @Override
    public boolean changeZooName(final String zooName) {
        checkPlayerId();
        boolean ret = false;
        try {
            ret = getZooServerInterface().changeZooName(getPlayerId(), zooName);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public boolean changeAvatarId(final AvatarId avatar) {
        checkPlayerId();
        boolean ret = false;
        try {
            ret = getZooServerInterface().changeAvatarId(getPlayerId(), avatar);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public FriendshipState makeFriends(final String playerId) {
        checkPlayerId();
        FriendshipState ret = null;
        try {
            ret = getZooServerInterface().makeFriends(getPlayerId(), playerId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public com.cm.gfarm.thrift.api.FriendList findFriendByNick(final String nick) {
        checkPlayerId();
        FriendList ret = null;
        try {
            ret = getZooServerInterface().findFriendByNick(getPlayerId(), nick);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }


    /**
     * The offer calls skip checkPlayerId and return the server result directly, falling back to
     * null or false after handle.
     */
    @Override
    public OfferResponce offerRequest(final PlayerState playerState) {
        try {
            return getZooServerInterface().offerRequest(getPlayerId(), playerState);
        } catch (Exception e) {
            handle(e);
            return null;
        }
    }

    @Override
    public OfferResponce offerActivated(final PlayerState playerState, String offerId, OfferType offerType) {
        try {
            return getZooServerInterface().offerActivated(getPlayerId(), playerState, offerId, offerType);
        } catch (Exception e) {
            handle(e);
            return null;
        }
    }

    @Override
    public boolean offerError(PlayerState state, OfferError error, String offerId, List<String> offers) {
        try {
            // The server call takes offerId before error, the reverse of this method's parameter
            // order.
            return getZooServerInterface().offerError(getPlayerId(), state, offerId, error, offers);
        } catch (Exception e) {
            handle(e);
            return false;
        }
    }

    /**
     * Three-way result: the server value on success; null for argument errors or errors without an
     * ErrorCode; false for other outcomes.
     */
    @Override
    public Boolean offerPurchased(PlayerState playerState, String offerId) {
        try {
            return getZooServerInterface().offerPurchased(getPlayerId(), playerState, offerId);
        } catch (NetworkException e) {
            Object errorObject = e.getErrorObject();
            if (errorObject instanceof ErrorCode) {
                ErrorCode errorCode = (ErrorCode) errorObject;
                switch (errorCode) {
                    // An empty, invalid or null argument gives null; any other ErrorCode gives
                    // false.
                    case ARGUMENT_IS_EMPTY:
                    case ARGUMENT_IS_INVALID:
                    case ARGUMENT_IS_NULL:
                        return null;
                    default:
                        return false;
                }
            }
            // A NetworkException whose error object is not an ErrorCode also yields null.
            return null;
        } catch (Exception e) {
            handle(e);
        }
        // Reached only after a non-network exception has been passed to handle.
        return false;
    }

    @Override
    public boolean acceptLicense(long license) {
        try {
            return getZooServerInterface().acceptLicense(getPlayerId(), license);
        } catch (Exception e) {
            handle(e);
            return false;
        }
    }

    @Override
    public boolean forgetPlayer() {
        try {
            // The second argument is always true from this client.
            return getZooServerInterface().forgetPlayer(getPlayerId(), true);
        } catch (Exception e) {
            handle(e);
            return false;
        }
    }

    @Override
    public boolean reportPredictionLabel(String label, float confidence) {
        try {
            return getZooServerInterface().reportPredictionLabel(getPlayerId(), label, confidence);
        } catch (Exception e) {
            handle(e);
            return false;
        }
    }

    @Override
    public Profile socialLogin(final String playerId, final SocialNetwork socialNetwork, final String socialId, final String token) {
        checkPlayerId(playerId);
        try {
            final SocialProfile profile = new SocialProfile();
            profile.setSocialNetwork(socialNetwork);
            profile.setSocialId(socialId);
            profile.setToken(token);
            return getZooServerInterface().socialLogin(playerId, profile);
        } catch (Exception e) {
            // Adds the player id and social id to the handled error as context.
            handle(e, "PlayerId " + playerId + " socialID " + socialId);
            return null;
        }
    }

    /**
     * Calls the factory each time, so the id can change between calls; a null factory throws
     * NullPointerException.
     */
    public String getPlayerId() {
        return playerIdFactory.call();
    }

    @Override
    public SaveResult saveZooState(final String playerId, final com.cm.gfarm.thrift.api.Zoo zoo) {
        checkPlayerId(playerId);
        try {
            // On desktop with useLiveHost set, nothing is sent and null is returned, the same
            // value as a failure.
            if (debugSettings.useLiveHost && GdxHelper.isDesktop())
                return null;
            return getZooServerInterface().saveZooState(playerId, zoo);
        } catch (Exception e) {
            // The context includes the host's hash code, or 0 when host is null, instead of the
            // host string.
            handle(e, "PlayerId " + playerId + " advID " + zooApi.getAdvertisingId() + " host hash " + (client.host == null ? 0 : client.host.hashCode()));
            return null;
        }
    }

    /**
     * Needs no player id: the request carries only the state bytes and the compatibility version.
     */
    @Override
    public Profile createProfile(final byte[] state) {
        Profile ret = null;
        try {
            final ProfileRegistration profileRegistration = new ProfileRegistration();
            profileRegistration.setCompatVersion(COMPAT_VERSION);
            profileRegistration.setState(state);
            ret = getZooServerInterface().createProfile(profileRegistration);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public void reportZooCleanup(final String playerId) {
        // The argument names the other player, while the current id comes from the factory.
        checkPlayerId();
        try {
            getZooServerInterface().reportZooCleanup(getPlayerId(), playerId);
        } catch (Exception e) {
            handle(e);
        }
    }

    @Override
    public void emptyZooCleaners() {
        checkPlayerId();
        try {
            getZooServerInterface().emptyZooCleaners(getPlayerId());
        } catch (Exception e) {
            handle(e);
        }
    }

    @Override
    public FriendshipState addSocialFriend(String newFriendId, SocialNetwork socialNetwork, String socialId) {
        checkPlayerId();
        FriendshipState ret = null;
        try {
            // The current player id is checked but not sent; only the new friend's id and social
            // identity reach the server.
            ret = getZooServerInterface().addSocialFriend(newFriendId, socialNetwork, socialId);
        } catch (Exception e) {
            handle(e);
        }
        return ret;
    }

    @Override
    public boolean isValidPurchase(String playerId, Transaction transaction) {
        checkPlayerId();
        boolean ret = false;
        try {
            // The transaction is serialized to JSON for the server. Failures are logged instead of
            // passed to handle, and false is returned.
            String transactionJson = GdxJsonBeanIO.getInstance().writeToString(transaction);
            ret = getZooServerInterface().isValid(getPlayerId(), playerId, transactionJson);
        } catch (Exception e) {
            log.error(e, "isValidPurchase failed for %s", transaction);
        }
        return ret;
    }

    @Override
    public Subscription findSubscription() {
        checkPlayerId();
        Subscription ret = null;
        try {
            ret = getZooServerInterface().findSubscription(getPlayerId());
        } catch (Exception e) {
            // Logged rather than passed to handle; null is returned.
            log.error(e, "findSubscription failed");
        }
        return ret;
    }

}
