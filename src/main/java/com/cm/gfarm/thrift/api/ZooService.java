/*
 * Declares the zoo game service's remote calls as methods of the nested Iface interface, which an
 * implementation must provide in full. The calls exchange this package's plain data classes:
 * saveZooState returns a SaveResult, offer calls return an OfferResponce, and zoo lookups return a
 * ZooInfoOptional. Apart from four calls, each takes an auth token string first, and most declare
 * ThriftServerException next to RuntimeException.
 */
package com.cm.gfarm.thrift.api;

import java.util.List;

public class ZooService {

  /**
   * Only ping and reportClientState declare RuntimeException alone; registerDevice, createProfile,
   * ping and reportClientState are the calls without an auth token.
   */
  public interface Iface {

    /**
     * Get server time
     */
    public int getServerTime(String authToken) throws ThriftServerException, RuntimeException;

    public Zoo getZoo(String authToken) throws ThriftServerException, RuntimeException;

    public ZooMetaInfo getMyZooMetaInfo(String authToken) throws ThriftServerException, RuntimeException;

    public String registerDevice(Registration registration) throws ThriftServerException, RuntimeException;

    public boolean updateRegistration(String authToken, Registration registration) throws ThriftServerException, RuntimeException;

    public boolean isValid(String authToken, String registeredId, String deviceId) throws ThriftServerException, RuntimeException;

    public boolean consumeResource(String authToken, String resourceId, String consumerNickname) throws ThriftServerException, RuntimeException;

    public void startSession(String authToken, SessionInfo sessionInfo) throws ThriftServerException, RuntimeException;

    /**
     * Make friends between two players
     */
    public FriendshipState makeFriends(String authToken, String friendNick) throws ThriftServerException, RuntimeException;

    public FriendshipState addSocialFriend(String authToken, SocialNetwork socialNetwork, String socialId) throws ThriftServerException, RuntimeException;

    /**
     * Break off friendship
     */
    public FriendshipState breakOffFriendship(String authToken, String friendNick) throws ThriftServerException, RuntimeException;

    public void reportZooCleanup(String authToken, String visitedZooNick) throws ThriftServerException, RuntimeException;

    public void emptyZooCleaners(String authToken) throws ThriftServerException, RuntimeException;

    public FriendList getFriendList(String authToken) throws ThriftServerException, RuntimeException;

    /**
     * The Profile constructor sets soundsVolume and musicVolume to 1, while its list and object
     * fields start null and its other numbers and flags start at 0 or false.
     */
    public Profile createProfile(ProfileRegistration registration) throws ThriftServerException, RuntimeException;

    public Profile getProfile(String authToken) throws ThriftServerException, RuntimeException;

    public Profile socialLogin(String authToken, SocialProfile socialProfile) throws ThriftServerException, RuntimeException;

    public int ping(int metaInt) throws RuntimeException;

    /**
     * licenseTime is a long, the same type as Profile's agreedLicense and latestLicense fields.
     */
    public boolean acceptLicense(String authToken, long licenseTime) throws ThriftServerException, RuntimeException;

    public boolean changeNickname(String authToken, String newNickname) throws ThriftServerException, RuntimeException;

    public boolean changeZooName(String authToken, String newZooName) throws ThriftServerException, RuntimeException;

    public boolean changeAvatarId(String authToken, AvatarId avatarId) throws ThriftServerException, RuntimeException;

    public void reportClientState(ClientState state) throws RuntimeException;

    /**
     * A platform decoded with Platform.findByValue from a number outside 0 to 6 is null.
     */
    public ForceUpdateStatus isVersionAndPlatformSupported(String authToken, String version, Platform platform) throws ThriftServerException, RuntimeException;

    /**
     * The wrapper's zooInfo field starts null and stays so unless set, so callers test
     * getZooInfo() for null; pickZooForVisiting returns the same wrapper.
     */
    public ZooInfoOptional findZooInfoByZooId(String authToken, String zooId) throws ThriftServerException, RuntimeException;

    public ZooInfoOptional pickZooForVisiting(String authToken, int level) throws ThriftServerException, RuntimeException;

    public FriendList findFriendByNick(String authToken, String nickPattern) throws ThriftServerException, RuntimeException;

    public boolean saveZoo(String authToken, Zoo zoo) throws ThriftServerException, RuntimeException;

    /**
     * Unlike saveZoo's bare boolean, the SaveResult carries a SaveResultCode, OK or
     * VERSION_CONFLICT, with serverZooStateVersion and serverProfile fields;
     * SaveResultCode.findByValue gives null for numbers other than 0 and 1.
     */
    public SaveResult saveZooState(String authToken, Zoo zoo) throws ThriftServerException, RuntimeException;

    public OfferResponce offerRequest(String authToken, PlayerState playerState) throws ThriftServerException, RuntimeException;

    /**
     * Returns the same OfferResponce type as offerRequest, which holds separate offer and offer_V2
     * fields; any object field left unset is null.
     */
    public OfferResponce offerRequest_V2(String authToken, PlayerState playerState) throws ThriftServerException, RuntimeException;

    public OfferResponce offerActivated(String authToken, PlayerState playerState, String offerId) throws ThriftServerException, RuntimeException;

    /**
     * Differs from offerActivated only by the OfferType argument, OFFER or PREDICTION;
     * OfferType.findByValue yields null for numbers other than 1 and 2.
     */
    public OfferResponce offerActivated_V2(String authToken, PlayerState playerState, String offerId, OfferType offerType) throws ThriftServerException, RuntimeException;

    public boolean offerPurchased(String authToken, PlayerState playerState, String offerId) throws ThriftServerException, RuntimeException;

    /**
     * error is an OfferError, NO_ASSETS or NO_REWARD, and args is a list of strings sent along
     * with it.
     */
    public boolean offerError(String authToken, PlayerState playerState, String offerId, OfferError error, List<String> args) throws ThriftServerException, RuntimeException;

    public boolean reportPurchase(String authToken, PurchaseReport purchaseReport) throws ThriftServerException, RuntimeException;

    public void cancelSeashellWatering(String authToken, String wateredZooId) throws ThriftServerException, RuntimeException;

    /**
     * SeashellWateringInfo carries finishedAgoSeconds, a WateringStatus and wateredByZooName; its
     * string and enum fields are null until set.
     */
    public SeashellWateringInfo checkSeashellWatering(String authToken, String visitedZooId) throws ThriftServerException, RuntimeException;

    public IdOptional pickZooWithSeashellForWatering(String authToken) throws ThriftServerException, RuntimeException;

    public boolean waterSeashell(String authToken, String seashellOwnerId) throws ThriftServerException, RuntimeException;

    public String requestSeashellWatering(String authToken) throws ThriftServerException, RuntimeException;

    /**
     * The returned list may be null: getZooIdsSize then gives 0, but getZooIdsIterator gives null.
     */
    public WateringRequests getWateringRequests(String authToken) throws ThriftServerException, RuntimeException;

    public boolean waterFriendSeashell(String authToken, String requestId) throws ThriftServerException, RuntimeException;

    public String requestSeashellWateringByFriends(String authToken) throws ThriftServerException, RuntimeException;

    /**
     * Asks the same as isVersionAndPlatformSupported but takes no Platform and returns a boolean
     * instead of a ForceUpdateStatus.
     */
    public boolean isVersionSupported(String authToken, String version) throws ThriftServerException, RuntimeException;

    public void likeZoo(String authToken, String zooId) throws ThriftServerException, RuntimeException;

    public Subscription findSubscription(String authToken) throws ThriftServerException, RuntimeException;

    public License getLatestLicense(String authToken, String countryCode) throws ThriftServerException, RuntimeException;

    public boolean reportPredictionLabel(String authToken, String predictionName, double confidence) throws ThriftServerException, RuntimeException;

    public boolean forgetPlayer(String authToken, boolean fullReset) throws ThriftServerException, RuntimeException;

  }
}
