/*
 * Declares the calls a client makes to the game server. They cover accounts, sessions, zoos,
 * friends, licenses, offers and seashell watering, and exchange the types from the thrift api
 * package imported here. Every method except isConnected, the bind overloads and isBound declares
 * NetworkException, so callers must handle a checked failure on each remote operation. Almost
 * every operation takes the account id as its first argument; the exceptions are registerDevice,
 * createProfile, startSession, ping and getZooMetaInfo.
 */
package com.cm.gfarm.api.net;

import com.cm.gfarm.api.net.exception.NetworkException;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.ForceUpdateStatus;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.License;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.Platform;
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

public interface ZooServerInterface {

    boolean isConnected();

    /**
     * The three bind overloads add arguments step by step: account id alone, then a port, then a
     * port and a timeout in int form. None of them declares NetworkException, so a failed bind
     * cannot reach the caller as that checked exception.
     */
    void bind(String accountId);
    void bind(String accountId, int port);
    void bind(String accountId, int port, int timeout);

    boolean isBound();

    /**
     * registerDevice needs no account id and answers with a String, while updateRegistration takes
     * an account id and answers with a boolean.
     */
    String registerDevice(Registration registration) throws NetworkException;

    boolean updateRegistration(String accountId, Registration registration) throws NetworkException;

    Profile getProfile(String accountId) throws NetworkException;

    Profile createProfile(ProfileRegistration profileRegistration) throws NetworkException;

    Profile socialLogin(String accountId, SocialProfile socialProfile) throws NetworkException;

    void startSession(String sessionKey, SessionInfo sessionInfo) throws NetworkException;

    /**
     * The game mode is passed as a plain String together with the account id and session key, and
     * the answer is only a boolean.
     */
    boolean isValid(String accountId, String sessionKey, String gameMode) throws NetworkException;

    Zoo getZoo(String accountId) throws NetworkException;

    ZooInfo findZooInfoById(String accountId, String zooId) throws NetworkException;

    ZooInfo pickZooForVisiting(String accountId, int levelDiff) throws NetworkException;

    boolean forgetPlayer(String accountId, boolean doForget) throws NetworkException;

    /**
     * saveZoo and saveZooState take the same arguments, a whole Zoo for one account; saveZoo
     * answers with a boolean, while saveZooState returns a SaveResult object.
     */
    boolean saveZoo(String accountId, Zoo zoo) throws NetworkException;

    SaveResult saveZooState(String accountId, Zoo zoo) throws NetworkException;

    /**
     * amount is typed as a String rather than a number, so callers pass quantities as text.
     */
    boolean consumeResource(String accountId, String resourceId, String amount) throws NetworkException;

    Subscription findSubscription(String accountId) throws NetworkException;

    boolean reportPurchase(String accountId, PurchaseReport report) throws NetworkException;

    FriendshipState makeFriends(String accountId, String nickname) throws NetworkException;

    FriendList findFriendByNick(String accountId, String nickname) throws NetworkException;

    FriendshipState breakOffFriendship(String accountId, String nickname) throws NetworkException;

    FriendshipState addSocialFriend(String accountId, SocialNetwork socialNetwork, String socialFriendId) throws NetworkException;

    /**
     * getServerTime returns an int, so the server's time value must fit in 32 bits.
     */
    int getServerTime(String accountId) throws NetworkException;

    FriendList getFriendList(String accountId) throws NetworkException;

    int ping(int n) throws NetworkException;

    ForceUpdateStatus isVersionAndPlatformSupported(String accountId, String version, Platform platform) throws NetworkException;

    boolean isVersionSupported(String accountId, String version) throws NetworkException;

    ZooMetaInfo getZooMetaInfo(String nickname) throws NetworkException;

    License getLatestLicense(String accountId, String licenseName) throws NetworkException;
    /**
     * acceptLicense takes a long timestamp and no license name, unlike getLatestLicense, which
     * selects by licenseName.
     */
    boolean acceptLicense(String accountId, long timestamp) throws NetworkException;

    void emptyZooCleaners(String accountId) throws NetworkException;

    boolean changeNickname(String accountId, String newNickname) throws NetworkException;

    boolean changeZooName(String accountId, String newZooName) throws NetworkException;

    boolean changeAvatarId(String accountId, AvatarId newAvatarId) throws NetworkException;

    boolean reportPredictionLabel(String accountId, String label, double confidence) throws NetworkException;

    void likeZoo(String accountId, String zooId) throws NetworkException;

    OfferResponce offerRequest(String accountId, PlayerState playerState) throws NetworkException;

    OfferResponce offerRequestWithPrediction(String accountId, PlayerState playerState) throws NetworkException;

    /**
     * The two offerActivated overloads differ only in the trailing OfferType argument.
     */
    OfferResponce offerActivated(String accountId, PlayerState playerState, String offerId) throws NetworkException;

    OfferResponce offerActivated(String accountId, PlayerState playerState, String offerId, OfferType offerType) throws NetworkException;

    /**
     * Besides the OfferError value, callers pass free-form details as a List of Strings and get a
     * boolean back.
     */
    boolean offerError(String accountId, PlayerState playerState, String offerId, OfferError error, List<String> details) throws NetworkException;

    boolean offerPurchased(String accountId, PlayerState playerState, String offerId) throws NetworkException;

    /**
     * requestSeashellWatering and requestSeashellWateringByFriends return a String.
     * checkSeashellWatering, waterSeashell and cancelSeashellWatering each take a requestId String
     * alongside the account id.
     */
    String requestSeashellWatering(String accountId) throws NetworkException;

    SeashellWateringInfo checkSeashellWatering(String accountId, String requestId) throws NetworkException;

    String requestSeashellWateringByFriends(String accountId) throws NetworkException;

    String pickZooWithSeashellForWatering(String accountId) throws NetworkException;

    boolean waterSeashell(String accountId, String requestId) throws NetworkException;

    /**
     * waterFriendSeashell and reportZooCleanup name their target by zooId rather than by a
     * requestId.
     */
    boolean waterFriendSeashell(String accountId, String zooId) throws NetworkException;

    void cancelSeashellWatering(String accountId, String requestId) throws NetworkException;

    void reportZooCleanup(String accountId, String zooId) throws NetworkException;

}
