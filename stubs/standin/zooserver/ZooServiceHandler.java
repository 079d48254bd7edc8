/*
 * Stand-in for the game server (not part of this project): the zoo service calls the client makes,
 * answered from the players it keeps. Registration, session, time, profile and zoo save/load calls
 * work, the purchase check always refuses, and every other call answers NOT_IMPLEMENTED.
 */
package standin.zooserver;

import com.cm.gfarm.thrift.ClientState;
import com.cm.gfarm.thrift.ForceUpdateStatus;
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
	final Map<String, Profile> players = new LinkedHashMap<String, Profile>();

	/** where players are kept between runs, or null to keep them in memory only */
	final File file;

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
		profile.setTimeStamp(now());
		profile.setVersion(registration.getCompatVersion());
		if (registration.isSetState()) {
			profile.setState(registration.getState());
			profile.setSaveTimestamp(now());
		}
		profile.setStateVersion(0);
		players.put(profile.getUserGameId(), profile);
		save();
		return profile.deepCopy();
	}

	public synchronized Profile getProfile(String authToken) throws ThriftServerException {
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

	// the stand-in has no version policy: every client version is supported
	public boolean isVersionSupported(String authToken, String version) {
		return true;
	}

	public ForceUpdateStatus isVersionAndPlatformSupported(String authToken, String version, Platform platform) {
		return ForceUpdateStatus.OK;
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
		}
		result.setServerZooStateVersion(profile.getStateVersion());
		result.setServerProfile(profile.deepCopy());
		return result;
	}

	public synchronized ZooMetaInfo getMyZooMetaInfo(String authToken) throws ThriftServerException {
		Profile profile = player(authToken);
		ZooMetaInfo info = new ZooMetaInfo();
		info.setZooName(profile.getZooName());
		info.setOwnerAvatarId(profile.getAvatarId());
		return info;
	}

	public synchronized boolean changeNickname(String authToken, String newNickname) throws ThriftServerException {
		player(authToken).setNick(newNickname);
		save();
		return true;
	}

	public synchronized boolean changeZooName(String authToken, String newZooName) throws ThriftServerException {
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

	public boolean consumeResource(String authToken, String resourceId, String consumerNickname) throws ThriftServerException {
		throw notImplemented("consumeResource");
	}

	public ZooInfoOptional pickZooForVisiting(String authToken, int level) throws ThriftServerException {
		throw notImplemented("pickZooForVisiting");
	}

	public ZooInfoOptional findZooInfoByZooId(String authToken, String zooId) throws ThriftServerException {
		throw notImplemented("findZooInfoByZooId");
	}

	public void likeZoo(String authToken, String zooId) throws ThriftServerException {
		throw notImplemented("likeZoo");
	}

	public IdOptional pickZooWithSeashellForWatering(String authToken) throws ThriftServerException {
		throw notImplemented("pickZooWithSeashellForWatering");
	}

	public boolean waterSeashell(String authToken, String seashellOwnerId) throws ThriftServerException {
		throw notImplemented("waterSeashell");
	}

	public String requestSeashellWatering(String authToken) throws ThriftServerException {
		throw notImplemented("requestSeashellWatering");
	}

	public void cancelSeashellWatering(String authToken, String wateredZooId) throws ThriftServerException {
		throw notImplemented("cancelSeashellWatering");
	}

	public String requestSeashellWateringByFriends(String authToken) throws ThriftServerException {
		throw notImplemented("requestSeashellWateringByFriends");
	}

	public WateringRequests getWateringRequests(String authToken) throws ThriftServerException {
		throw notImplemented("getWateringRequests");
	}

	public boolean waterFriendSeashell(String authToken, String requestId) throws ThriftServerException {
		throw notImplemented("waterFriendSeashell");
	}

	public SeashellWateringInfo checkSeashellWatering(String authToken, String visitedZooId) throws ThriftServerException {
		throw notImplemented("checkSeashellWatering");
	}

	public FriendshipState makeFriends(String authToken, String friendNick) throws ThriftServerException {
		throw notImplemented("makeFriends");
	}

	public FriendshipState breakOffFriendship(String authToken, String friendNick) throws ThriftServerException {
		throw notImplemented("breakOffFriendship");
	}

	public FriendList getFriendList(String authToken) throws ThriftServerException {
		throw notImplemented("getFriendList");
	}

	public FriendList findFriendByNick(String authToken, String nickPattern) throws ThriftServerException {
		throw notImplemented("findFriendByNick");
	}

	public FriendshipState addSocialFriend(String authToken, SocialNetwork socialNetwork, String socialId) throws ThriftServerException {
		throw notImplemented("addSocialFriend");
	}

	public OfferResponce offerRequest(String authToken, PlayerState playerState) throws ThriftServerException {
		throw notImplemented("offerRequest");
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

	public boolean forgetPlayer(String authToken, boolean fullReset) throws ThriftServerException {
		throw notImplemented("forgetPlayer");
	}

	public Profile socialLogin(String authToken, SocialProfile socialProfile) throws ThriftServerException {
		throw notImplemented("socialLogin");
	}

	public void reportZooCleanup(String authToken, String visitedZooNick) throws ThriftServerException {
		throw notImplemented("reportZooCleanup");
	}

	public void emptyZooCleaners(String authToken) throws ThriftServerException {
		throw notImplemented("emptyZooCleaners");
	}

	/** purchase check: a stand-in never confirms a purchase */
	public boolean isValid(String authToken, String registeredId, String deviceId) {
		return false;
	}

	public Subscription findSubscription(String authToken) throws ThriftServerException {
		throw notImplemented("findSubscription");
	}
}
