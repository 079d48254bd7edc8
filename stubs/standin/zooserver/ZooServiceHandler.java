/*
 * Stand-in for the game server (not part of this project): the zoo service calls the client makes,
 * answered from the players it keeps. Registration, session, time, profile and zoo save/load calls
 * work; friend requests, likes, zoo cleaners, social logins and command acknowledgements are kept
 * as sent and returned; seashell watering requests are kept until a friend waters them and the owner
 * checks; the terms' latest licence is served and the accepted one kept, a forgotten player is
 * dropped; an empty zoo name is refused; the offer request keeps the level that the client sends and
 * brings no offer; the subscription lookup answers what the store reported (the subscriptions map,
 * which whoever plays the store fills); the purchase check always refuses, and every other call
 * answers NOT_IMPLEMENTED.
 */
package standin.zooserver;

import com.cm.gfarm.thrift.ClientState;
import com.cm.gfarm.thrift.ForceUpdateStatus;
import com.cm.gfarm.thrift.FriendInfo;
import com.cm.gfarm.thrift.FriendList;
import com.cm.gfarm.thrift.FriendshipState;
import com.cm.gfarm.thrift.IdOptional;
import com.cm.gfarm.thrift.License;
import com.cm.gfarm.thrift.OfferResponce;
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
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.Platform;
import com.cm.gfarm.thrift.api.SaveResultCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

public class ZooServiceHandler implements ZooService.Iface {

	/** players by id; each Profile also holds the player's saved zoo (state, stateVersion) */
	public final Map<String, Profile> players = new LinkedHashMap<String, Profile>();

	/** where players are kept between runs, or null to keep them in memory only */
	final File file;

	/** what the version check answers; the stand-in has no version policy of its own */
	public ForceUpdateStatus forceUpdateStatus = ForceUpdateStatus.OK;

	/** the version of the terms and policy that the players are asked to accept; a player keeps the one accepted */
	public long latestLicense = 1;

	/** friend requests as sent: "from to" */
	final java.util.Set<String> requests = new java.util.HashSet<String>();

	/** zoo id to the players who liked it */
	final Map<String, java.util.Set<String>> likes = new java.util.HashMap<String, java.util.Set<String>>();

	/**
	 * the subscriptions that the store reports to the game server: player id to its subscription (the store's
	 * transaction as JSON, and whether it is a trial), kept as told
	 */
	public final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();

	/** acknowledged server commands: command id to the client's result */
	public final Map<String, String> acknowledged = new LinkedHashMap<String, String>();

	public ZooServiceHandler(File file) throws IOException, TException {
		this.file = file;
		if (file != null && file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				TProtocol p = new TBinaryProtocol(new TIOStreamTransport(in));
				for (int i = p.readI32(); i > 0; i--) {
					Profile profile = new Profile();
					profile.read(p);
					players.put(profile.getUserGameId(), profile);
				}
			}
			finally {
				in.close();
			}
		}
	}

	synchronized void save() throws ThriftServerException {
		if (file == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				TProtocol p = new TBinaryProtocol(new TIOStreamTransport(out));
				p.writeI32(players.size());
				for (Profile profile : players.values()) {
					profile.write(p);
				}
			}
			finally {
				out.close();
			}
		}
		catch (IOException | TException e) {
			throw new ThriftServerException(ErrorCode.SERVER_APPLICATION_EXCEPTION, "Can not save " + file + ": " + e);
		}
	}

	synchronized Profile player(String id) throws ThriftServerException {
		Profile profile = id == null ? null : players.get(id);
		if (profile == null) {
			throw new ThriftServerException(ErrorCode.REGISTRATION_REQUIRED, "Unknown player " + id);
		}
		return profile;
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** saved zoos of the given compat version, newest first, at most count */
	public synchronized List<Profile> zoos(int version, int count) {
		List<Profile> list = new ArrayList<Profile>();
		for (Profile p : players.values()) {
			if (p.isSetState() && p.getVersion() != null && p.getVersion().getValue() == version) {
				list.add(p.deepCopy());
			}
		}
		list.sort((a, b) -> Integer.compare(b.getSaveTimestamp(), a.getSaveTimestamp()));
		return list.size() > count ? list.subList(0, count) : list;
	}

	static ThriftServerException notImplemented(String call) {
		return new ThriftServerException(ErrorCode.NOT_IMPLEMENTED, call + " is not served by this stand-in");
	}

	public synchronized Profile createProfile(ProfileRegistration registration) throws ThriftServerException {
		Profile profile = new Profile();
		profile.setUserGameId(UUID.randomUUID().toString().replace("-", ""));
		// a player code as nick, which the friends search finds
		profile.setNick("P" + Long.parseLong(profile.getUserGameId().substring(0, 7), 16));
		profile.setTimeStamp(now());
		profile.setVersion(registration.getCompatVersion());
		if (registration.isSetState()) {
			profile.setState(registration.getState());
			profile.setSaveTimestamp(now());
		}
		profile.setStateVersion(0);
		profile.setLatestLicense(latestLicense);
		profile.setOfferGroup(com.cm.gfarm.thrift.api.OfferGroup.DEFAULT);
		players.put(profile.getUserGameId(), profile);
		save();
		return profile.deepCopy();
	}

	public synchronized Profile getProfile(String authToken) throws ThriftServerException {
		player(authToken).setLatestLicense(latestLicense);
		return player(authToken).deepCopy();
	}

	public synchronized boolean updateRegistration(String authToken, Registration registration) throws ThriftServerException {
		player(authToken);
		return true;
	}

	public synchronized void startSession(String authToken, SessionInfo sessionInfo) throws ThriftServerException {
		Profile profile = player(authToken);
		if (sessionInfo.getClientCompatibleVersion() != null && sessionInfo.getClientCompatibleVersion() != profile.getVersion()) {
			profile.setVersion(sessionInfo.getClientCompatibleVersion());
			save();
		}
	}

	public int getServerTime(String authToken) {
		return now();
	}

	public int ping(int metaInt) {
		return metaInt;
	}

	public boolean isVersionSupported(String authToken, String version) {
		return forceUpdateStatus == ForceUpdateStatus.OK;
	}

	public ForceUpdateStatus isVersionAndPlatformSupported(String authToken, String version, Platform platform) {
		return forceUpdateStatus;
	}

	/** zoo ids are player ids */
	public synchronized Zoo getZoo(String zooId) throws ThriftServerException {
		Profile profile = player(zooId);
		Zoo zoo = new Zoo();
		zoo.setOwnerId(zooId);
		if (profile.isSetState()) {
			zoo.setState(profile.getState());
		}
		zoo.setStateVersion(profile.getStateVersion());
		zoo.setDeviceName(profile.getSaveDeviceName());
		return zoo;
	}

	void store(Profile profile, Zoo zoo) throws ThriftServerException {
		profile.setState(zoo.getState());
		profile.setStateVersion(profile.getStateVersion() + 1);
		profile.setSaveDeviceName(zoo.getDeviceName());
		profile.setSaveTimestamp(now());
		save();
	}

	public synchronized boolean saveZoo(String authToken, Zoo zoo) throws ThriftServerException {
		store(player(authToken), zoo);
		return true;
	}

	/**
	 * Stores the zoo only when it was saved over the state the server holds (same stateVersion);
	 * else answers VERSION_CONFLICT with the server's profile.
	 */
	public synchronized SaveResult saveZooState(String authToken, Zoo zoo) throws ThriftServerException {
		Profile profile = player(authToken);
		SaveResult result = new SaveResult();
		if (zoo.getStateVersion() == profile.getStateVersion()) {
			store(profile, zoo);
			result.setCode(SaveResultCode.OK);
		} else {
			result.setCode(SaveResultCode.VERSION_CONFLICT);
			result.setServerProfile(profile.deepCopy());
		}
		result.setServerZooStateVersion(profile.getStateVersion());
		return result;
	}

	public synchronized ZooMetaInfo getMyZooMetaInfo(String authToken) throws ThriftServerException {
		return meta(authToken, player(authToken));
	}

	ZooMetaInfo meta(String authToken, Profile profile) {
		ZooMetaInfo info = new ZooMetaInfo();
		info.setZooName(profile.getZooName());
		info.setOwnerAvatarId(profile.getAvatarId());
		info.setRating(liked(profile.getUserGameId()).size());
		info.setRatedByMe(liked(profile.getUserGameId()).contains(authToken));
		return info;
	}

	java.util.Set<String> liked(String zooId) {
		java.util.Set<String> set = likes.get(zooId);
		if (set == null) {
			likes.put(zooId, set = new java.util.HashSet<String>());
		}
		return set;
	}

	/** the state between two players, from the requests each has sent */
	FriendshipState state(String from, String to) {
		boolean sent = requests.contains(from + " " + to), got = requests.contains(to + " " + from);
		return sent && got ? FriendshipState.MUTUALLY_ACCEPTED : sent ? FriendshipState.PLAYER_SENT_REQUEST
				: got ? FriendshipState.REQUEST_IS_AWAITING : FriendshipState.NONE;
	}

	FriendInfo friend(String authToken, Profile p) {
		FriendInfo info = new FriendInfo();
		info.setZooId(p.getUserGameId());
		info.setZooName(p.getZooName());
		info.setZooLevel(p.getLevel());
		info.setZooLikeCount(liked(p.getUserGameId()).size());
		info.setFriendshipState(state(authToken, p.getUserGameId()));
		info.setAvatarId(p.getAvatarId());
		info.setIsCompatible(p.isSetState());
		info.setSocialProfiles(p.getSocialProfiles());
		return info;
	}

	FriendList list(String authToken, List<FriendInfo> friends) {
		FriendList list = new FriendList();
		list.setPlayerId(authToken);
		list.setFriends(friends);
		return list;
	}

	ZooInfoOptional zooInfo(String authToken, Profile p) {
		ZooInfoOptional optional = new ZooInfoOptional();
		if (p != null) {
			com.cm.gfarm.thrift.ZooInfo info = new com.cm.gfarm.thrift.ZooInfo();
			info.setZooId(p.getUserGameId());
			info.setBinaryState(p.getState());
			info.setMetaInfo(meta(authToken, p));
			optional.setZooInfo(info);
		}
		return optional;
	}

	public synchronized boolean changeNickname(String authToken, String newNickname) throws ThriftServerException {
		player(authToken).setNick(newNickname);
		save();
		return true;
	}

	/** an empty name is refused, with the message that ZooNetAdapter.changeZooName looks for */
	public synchronized boolean changeZooName(String authToken, String newZooName) throws ThriftServerException {
		if (newZooName == null || newZooName.trim().isEmpty()) {
			throw new ThriftServerException(ErrorCode.ARGUMENT_IS_EMPTY, "zooName can not be empty");
		}
		player(authToken).setZooName(newZooName);
		save();
		return true;
	}

	public synchronized boolean changeAvatarId(String authToken, AvatarId avatarId) throws ThriftServerException {
		player(authToken).setAvatarId(avatarId);
		save();
		return true;
	}

	public synchronized boolean acceptLicense(String authToken, long licenseTime) throws ThriftServerException {
		player(authToken).setAgreedLicense(licenseTime);
		save();
		return true;
	}

	public void reportClientState(ClientState state) {
	}

	public String registerDevice(Registration registration) throws ThriftServerException {
		throw notImplemented("registerDevice");
	}

	public boolean reportPurchase(String authToken, PurchaseReport purchaseReport) throws ThriftServerException {
		throw notImplemented("reportPurchase");
	}

	public synchronized boolean consumeResource(String authToken, String resourceId, String consumerNickname) throws ThriftServerException {
		player(authToken);
		acknowledged.put(resourceId, consumerNickname);
		return true;
	}

	public synchronized ZooInfoOptional pickZooForVisiting(String authToken, int level) throws ThriftServerException {
		player(authToken);
		List<Profile> zoos = new ArrayList<Profile>();
		for (Profile p : players.values()) {
			if (p.isSetState() && !p.getUserGameId().equals(authToken)) {
				zoos.add(p);
			}
		}
		return zooInfo(authToken, zoos.isEmpty() ? null : zoos.get(new java.util.Random().nextInt(zoos.size())));
	}

	public synchronized ZooInfoOptional findZooInfoByZooId(String authToken, String zooId) throws ThriftServerException {
		player(authToken);
		return zooInfo(authToken, players.get(zooId));
	}

	public synchronized void likeZoo(String authToken, String zooId) throws ThriftServerException {
		player(authToken);
		liked(player(zooId).getUserGameId()).add(authToken);
	}

	/** a seashell watering request: whose shell, and once watered by whom and when */
	static class Watering {
		String owner;
		String wateredBy;
		long wateredAt;
	}

	/** open and watered requests by ticket id */
	final Map<String, Watering> waterings = new LinkedHashMap<String, Watering>();

	/** the open request of the owner named, or the request of that ticket id */
	Watering openWatering(String ownerOrTicket) {
		Watering w = waterings.get(ownerOrTicket);
		if (w != null) {
			return w.wateredBy == null ? w : null;
		}
		for (Watering each : waterings.values()) {
			if (each.owner.equals(ownerOrTicket) && each.wateredBy == null) {
				return each;
			}
		}
		return null;
	}

	public synchronized IdOptional pickZooWithSeashellForWatering(String authToken) throws ThriftServerException {
		player(authToken);
		IdOptional result = new IdOptional();
		for (Watering w : waterings.values()) {
			if (w.wateredBy == null && !w.owner.equals(authToken)) {
				result.setId(w.owner);
				break;
			}
		}
		return result;
	}

	public synchronized boolean waterSeashell(String authToken, String seashellOwnerId) throws ThriftServerException {
		player(authToken);
		Watering w = openWatering(seashellOwnerId);
		if (w == null || w.owner.equals(authToken)) {
			return false;
		}
		w.wateredBy = authToken;
		w.wateredAt = System.currentTimeMillis();
		return true;
	}

	public synchronized String requestSeashellWatering(String authToken) throws ThriftServerException {
		player(authToken);
		Watering w = openWatering(authToken);
		if (w != null) {
			for (Map.Entry<String, Watering> e : waterings.entrySet()) {
				if (e.getValue() == w) {
					return e.getKey();
				}
			}
		}
		w = new Watering();
		w.owner = authToken;
		String ticket = UUID.randomUUID().toString();
		waterings.put(ticket, w);
		return ticket;
	}

	public synchronized void cancelSeashellWatering(String authToken, String wateredZooId) throws ThriftServerException {
		player(authToken);
		Watering w = waterings.get(wateredZooId);
		if (w != null && w.owner.equals(authToken)) {
			waterings.remove(wateredZooId);
		}
	}

	public synchronized String requestSeashellWateringByFriends(String authToken) throws ThriftServerException {
		return requestSeashellWatering(authToken);
	}

	public synchronized WateringRequests getWateringRequests(String authToken) throws ThriftServerException {
		player(authToken);
		List<String> zooIds = new ArrayList<String>();
		for (Watering w : waterings.values()) {
			if (w.wateredBy == null && !w.owner.equals(authToken) && !zooIds.contains(w.owner)) {
				zooIds.add(w.owner);
			}
		}
		WateringRequests result = new WateringRequests();
		result.setZooIds(zooIds);
		return result;
	}

	public synchronized boolean waterFriendSeashell(String authToken, String requestId) throws ThriftServerException {
		return waterSeashell(authToken, requestId);
	}

	/** a watered request answers FINISHED, with the seconds since and the helper's zoo name, and is done */
	public synchronized SeashellWateringInfo checkSeashellWatering(String authToken, String visitedZooId) throws ThriftServerException {
		player(authToken);
		SeashellWateringInfo info = new SeashellWateringInfo();
		Watering w = waterings.get(visitedZooId);
		if (w != null && w.wateredBy != null) {
			waterings.remove(visitedZooId);
			info.setWateringStatus(com.cm.gfarm.thrift.WateringStatus.FINISHED);
			info.setFinishedAgoSeconds((int) ((System.currentTimeMillis() - w.wateredAt) / 1000));
			info.setWateredByZooName(player(w.wateredBy).getZooName());
		}
		return info;
	}

	public synchronized FriendshipState makeFriends(String authToken, String friendNick) throws ThriftServerException {
		player(authToken);
		player(friendNick);
		requests.add(authToken + " " + friendNick);
		return state(authToken, friendNick);
	}

	public synchronized FriendshipState breakOffFriendship(String authToken, String friendNick) throws ThriftServerException {
		player(authToken);
		requests.remove(authToken + " " + friendNick);
		requests.remove(friendNick + " " + authToken);
		return state(authToken, friendNick);
	}

	public synchronized FriendList getFriendList(String authToken) throws ThriftServerException {
		player(authToken);
		List<FriendInfo> friends = new ArrayList<FriendInfo>();
		for (Profile p : players.values()) {
			if (state(authToken, p.getUserGameId()) != FriendshipState.NONE) {
				friends.add(friend(authToken, p));
			}
		}
		return list(authToken, friends);
	}

	public synchronized FriendList findFriendByNick(String authToken, String nickPattern) throws ThriftServerException {
		player(authToken);
		List<FriendInfo> found = new ArrayList<FriendInfo>();
		for (Profile p : players.values()) {
			if (!p.getUserGameId().equals(authToken) && (contains(p.getNick(), nickPattern) || contains(p.getZooName(), nickPattern))) {
				found.add(friend(authToken, p));
			}
		}
		return list(authToken, found);
	}

	public synchronized FriendshipState addSocialFriend(String authToken, SocialNetwork socialNetwork, String socialId) throws ThriftServerException {
		player(authToken);
		Profile friend = social(socialNetwork, socialId);
		if (friend == null) {
			return FriendshipState.NONE;
		}
		requests.add(authToken + " " + friend.getUserGameId());
		requests.add(friend.getUserGameId() + " " + authToken);
		return state(authToken, friend.getUserGameId());
	}

	/**
	 * The client's state, sent at each level-up and every few minutes: its level is kept for the friends lists
	 * (FriendInfo.zooLevel); the stand-in has no offers to give
	 */
	public synchronized OfferResponce offerRequest(String authToken, PlayerState playerState) throws ThriftServerException {
		Profile profile = player(authToken);
		if (playerState.isSetLevel() && playerState.getLevel() != profile.getLevel()) {
			profile.setLevel(playerState.getLevel());
			save();
		}
		OfferResponce responce = new OfferResponce();
		responce.setAction(com.cm.gfarm.thrift.api.OfferAction.NO_ACTION);
		return responce;
	}

	public OfferResponce offerRequest_V2(String authToken, PlayerState playerState) throws ThriftServerException {
		throw notImplemented("offerRequest_V2");
	}

	public OfferResponce offerActivated(String authToken, PlayerState playerState, String offerId) throws ThriftServerException {
		throw notImplemented("offerActivated");
	}

	public OfferResponce offerActivated_V2(String authToken, PlayerState playerState, String offerId, OfferType offerType) throws ThriftServerException {
		throw notImplemented("offerActivated_V2");
	}

	public boolean offerError(String authToken, PlayerState playerState, String offerId, OfferError error, List<String> args) throws ThriftServerException {
		throw notImplemented("offerError");
	}

	public boolean offerPurchased(String authToken, PlayerState playerState, String offerId) throws ThriftServerException {
		throw notImplemented("offerPurchased");
	}

	public boolean reportPredictionLabel(String authToken, String predictionName, double confidence) throws ThriftServerException {
		throw notImplemented("reportPredictionLabel");
	}

	public License getLatestLicense(String authToken, String countryCode) throws ThriftServerException {
		throw notImplemented("getLatestLicense");
	}

	public synchronized boolean forgetPlayer(String authToken, boolean fullReset) throws ThriftServerException {
		players.remove(player(authToken).getUserGameId());
		save();
		return true;
	}

	public synchronized Profile socialLogin(String authToken, SocialProfile socialProfile) throws ThriftServerException {
		Profile profile = social(socialProfile.getSocialNetwork(), socialProfile.getSocialId());
		if (profile == null) {
			profile = player(authToken);
			profile.addToSocialProfiles(socialProfile);
			save();
		}
		return profile.deepCopy();
	}

	public synchronized void reportZooCleanup(String authToken, String visitedZooNick) throws ThriftServerException {
		Profile cleaner = player(authToken), visited = player(visitedZooNick);
		if (!visited.isSetZooCleaners()) {
			visited.setZooCleaners(list(visitedZooNick, new ArrayList<FriendInfo>()));
		}
		visited.getZooCleaners().addToFriends(friend(visitedZooNick, cleaner));
		save();
	}

	public synchronized void emptyZooCleaners(String authToken) throws ThriftServerException {
		player(authToken).unsetZooCleaners();
		save();
	}

	static boolean contains(String text, String part) {
		return text != null && part != null && text.toLowerCase().contains(part.toLowerCase());
	}

	Profile social(SocialNetwork network, String socialId) {
		for (Profile p : players.values()) {
			for (SocialProfile sp : p.getSocialProfiles() == null ? new ArrayList<SocialProfile>() : p.getSocialProfiles()) {
				if (sp.getSocialNetwork() == network && socialId != null && socialId.equals(sp.getSocialId())) {
					return p;
				}
			}
		}
		return null;
	}

	/** purchase check: a stand-in never confirms a purchase */
	public boolean isValid(String authToken, String registeredId, String deviceId) {
		return false;
	}

	/** the player's subscription as the store reports it (an empty one while there is none) */
	public synchronized Subscription findSubscription(String authToken) throws ThriftServerException {
		Subscription subscription = subscriptions.get(player(authToken).getUserGameId());
		return subscription != null ? subscription.deepCopy() : new Subscription();
	}
}
