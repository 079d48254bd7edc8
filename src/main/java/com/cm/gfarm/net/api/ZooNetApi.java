/*
 * Declares the client's calls to the game server, each returning its result directly. They cover
 * social login, friendships and friend search, session start and version support, loading, saving
 * and renaming the zoo, picking zoos to visit, seashell watering among friends, resource
 * consumption and server time, the offers flow, subscriptions and profiles, and purchase receipt
 * checks. Most calls return a server-defined result type or a boolean success flag, while several
 * are fire-and-forget void calls.
 */
package com.cm.gfarm.net.api;

import com.badlogic.gdx.pay.Transaction;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.ForceUpdateStatus;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.SaveResult;
import com.cm.gfarm.thrift.api.SeashellWateringInfo;
import com.cm.gfarm.thrift.api.SocialNetwork;
import com.cm.gfarm.thrift.api.Subscription;
import com.cm.gfarm.thrift.api.Zoo;
import com.cm.gfarm.thrift.api.ZooInfo;
import com.cm.gfarm.thrift.api.ZooMetaInfo;

import java.util.List;

public interface ZooNetApi {

    Profile                 socialLogin(String sessionToken, SocialNetwork network, String userId, String userPhoto);
    FriendshipState         makeFriends(String friend);
    FriendshipState         breakOffFriendship(String friend);
    FriendList              findFriendByNick(String pattern);
    FriendList              getFriendList();
    void startSession(String utc, int timeZoneInMin, String deviceId);
    ZooMetaInfo getMyZooMetaInfo();
    ForceUpdateStatus isVersionSupported(String version);

    /**
     * The zoo is returned as raw bytes, while saving below takes the structured Zoo model.
     */
    byte[]                  getZoo(String ownerId);
    boolean                 changeZooName(String newName);
    boolean                 changeAvatarId(AvatarId avatarId);
    boolean                 acceptLicense(long ts);
    boolean                 updateRegistration(String newRegId);
    /**
     * The ifMatchTag travels with the saved state, and the outcome comes back as a SaveResult.
     */
    SaveResult              saveZooState(String ifMatchTag, Zoo zooState);
    ZooInfo                 pickZooForVisiting(int ageLimitInDays);
    String                  pickZooWithSeashellForWatering();
    void                    reportZooCleanup(String zooId);
    ZooInfo                 getVisitingZooById(String id);
    void emptyZooCleaners();
    String requestSeashellWateringByFriends();
    SeashellWateringInfo checkSeashellWatering(String idMd5);
    boolean waterSeashell(String zooId);
    void cancelSeashellWatering(String zooId);
    boolean waterFriendSeashell(String friendId);

    void                    consumeResource(String resourceId, String amount);
    long getServerTime();

    boolean forgetPlayer();

    /***** Offers platform *****/
    OfferResponce offerRequest(PlayerState state);
    /**
     * Returns a boxed Boolean, so unlike the other boolean results it can be null.
     */
    Boolean offerPurchased(PlayerState state, String offerId);
    OfferResponce offerActivated(PlayerState state, String offerId, OfferType offerType);
    boolean offerError(PlayerState state, OfferError error, String offerId, List<String> errorDetails);
    void    likeZoo(String id);

    Subscription findSubscription();
    Profile createProfile(byte[] profileData);
    Profile getProfile(String email);

    FriendshipState addSocialFriend(String fbId, SocialNetwork fb, String thPlayerToken);

    boolean reportPredictionLabel(String label, float score);

    boolean isValidPurchase(String receipt, Transaction trans);

}
