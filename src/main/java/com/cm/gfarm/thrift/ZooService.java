/*
 * Binds the Iface methods to thrift messages by reflection instead of per-method structs. METHODS
 * maps each method name to its Method, and shared static helpers turn a parameter or return type
 * into a wire type and read or write values of that type. Client writes a call whose args struct
 * is built from the Method's generic parameter types, then reads the reply before returning;
 * Processor reads that struct, invokes the handler and writes the result struct back. Both sides
 * must use the same Iface, because field ids and types come only from parameter position and
 * signature. Method names must stay unique, since the map keys on the name alone.
 */
package com.cm.gfarm.thrift;

import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.Platform;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The zoo service over thrift. A call goes out as the message of the method's name with an args
 * struct whose field ids 1..n are the parameters in order; the reply is a result struct with the
 * return value as field 0 and a ThriftServerException as field 1, as thrift services encode them.
 * Client and Processor encode both structs from the Iface method signatures.
 */
public class ZooService {

	public interface Iface {

		public boolean isVersionSupported(String authToken, String version) throws ThriftServerException, TException;

		public ForceUpdateStatus isVersionAndPlatformSupported(String authToken, String version, Platform platform) throws ThriftServerException, TException;

		public void reportClientState(ClientState state) throws TException;

		public String registerDevice(Registration registration) throws ThriftServerException, TException;

		public Profile createProfile(ProfileRegistration registration) throws ThriftServerException, TException;

		public boolean updateRegistration(String authToken, Registration registration) throws ThriftServerException, TException;

		public boolean reportPurchase(String authToken, PurchaseReport purchaseReport) throws ThriftServerException, TException;

		public Profile getProfile(String authToken) throws ThriftServerException, TException;

		public Zoo getZoo(String authToken) throws ThriftServerException, TException;

		public boolean saveZoo(String authToken, Zoo zoo) throws ThriftServerException, TException;

		public boolean consumeResource(String authToken, String resourceId, String consumerNickname) throws ThriftServerException, TException;

		public int getServerTime(String authToken) throws ThriftServerException, TException;

		public int ping(int metaInt) throws TException;

		public void startSession(String authToken, SessionInfo sessionInfo) throws ThriftServerException, TException;

		public ZooMetaInfo getMyZooMetaInfo(String authToken) throws ThriftServerException, TException;

		public ZooInfoOptional pickZooForVisiting(String authToken, int level) throws ThriftServerException, TException;

		public ZooInfoOptional findZooInfoByZooId(String authToken, String zooId) throws ThriftServerException, TException;

		public void likeZoo(String authToken, String zooId) throws ThriftServerException, TException;

		public boolean changeNickname(String authToken, String newNickname) throws ThriftServerException, TException;

		public boolean changeZooName(String authToken, String newZooName) throws ThriftServerException, TException;

		public IdOptional pickZooWithSeashellForWatering(String authToken) throws ThriftServerException, TException;

		public boolean waterSeashell(String authToken, String seashellOwnerId) throws ThriftServerException, TException;

		public String requestSeashellWatering(String authToken) throws ThriftServerException, TException;

		public void cancelSeashellWatering(String authToken, String wateredZooId) throws ThriftServerException, TException;

		public String requestSeashellWateringByFriends(String authToken) throws ThriftServerException, TException;

		public WateringRequests getWateringRequests(String authToken) throws ThriftServerException, TException;

		public boolean waterFriendSeashell(String authToken, String requestId) throws ThriftServerException, TException;

		public SeashellWateringInfo checkSeashellWatering(String authToken, String visitedZooId) throws ThriftServerException, TException;

		public FriendshipState makeFriends(String authToken, String friendNick) throws ThriftServerException, TException;

		public FriendshipState breakOffFriendship(String authToken, String friendNick) throws ThriftServerException, TException;

		public FriendList getFriendList(String authToken) throws ThriftServerException, TException;

		public boolean changeAvatarId(String authToken, AvatarId avatarId) throws ThriftServerException, TException;

		public FriendList findFriendByNick(String authToken, String nickPattern) throws ThriftServerException, TException;

		public FriendshipState addSocialFriend(String authToken, SocialNetwork socialNetwork, String socialId) throws ThriftServerException, TException;

		public OfferResponce offerRequest(String authToken, PlayerState playerState) throws ThriftServerException, TException;

		public OfferResponce offerRequest_V2(String authToken, PlayerState playerState) throws ThriftServerException, TException;

		public OfferResponce offerActivated(String authToken, PlayerState playerState, String offerId) throws ThriftServerException, TException;

		public OfferResponce offerActivated_V2(String authToken, PlayerState playerState, String offerId, OfferType offerType) throws ThriftServerException, TException;

		public boolean offerError(String authToken, PlayerState playerState, String offerId, OfferError error, List<String> args) throws ThriftServerException, TException;

		public boolean offerPurchased(String authToken, PlayerState playerState, String offerId) throws ThriftServerException, TException;

		public boolean reportPredictionLabel(String authToken, String predictionName, double confidence) throws ThriftServerException, TException;

		public License getLatestLicense(String authToken, String countryCode) throws ThriftServerException, TException;

		public boolean acceptLicense(String authToken, long licenseTime) throws ThriftServerException, TException;

		public boolean forgetPlayer(String authToken, boolean fullReset) throws ThriftServerException, TException;

		public Profile socialLogin(String authToken, SocialProfile socialProfile) throws ThriftServerException, TException;

		public SaveResult saveZooState(String authToken, Zoo zoo) throws ThriftServerException, TException;

		public void reportZooCleanup(String authToken, String visitedZooNick) throws ThriftServerException, TException;

		public void emptyZooCleaners(String authToken) throws ThriftServerException, TException;

		public boolean isValid(String authToken, String registeredId, String deviceId) throws ThriftServerException, TException;

		public Subscription findSubscription(String authToken) throws ThriftServerException, TException;

	}

	/**
	 * Filled once in the static initializer and only read afterward, by both Client and Processor.
	 * Class.getMethods on an interface returns only the interface's public methods, so no Object
	 * methods land here.
	 */
	static final Map<String, Method> METHODS = new HashMap<String, Method>();

	static {
		for (Method m : Iface.class.getMethods()) {
			METHODS.put(m.getName(), m);
		}
	}

	public static class Client extends TServiceClient implements Iface {

		public Client(TProtocol prot) {
			super(prot, prot);
		}

		public Client(TProtocol iprot, TProtocol oprot) {
			super(iprot, oprot);
		}

		/**
		 * Runs one round trip: the name, CALL and a new sequence id go out with the args struct,
		 * the transport is flushed, and then the reply is read and checked step by step. An
		 * EXCEPTION message is read to its end before it is thrown, so the input stays at a
		 * message boundary.
		 */
		Object call(String name, Object... args) throws TException {
			Method m = METHODS.get(name);
			// seqid_ is incremented before use, so the first call sends 1, and the reply is later
			// matched against that same value.
			oprot_.writeMessageBegin(new TMessage(name, TMessageType.CALL, ++seqid_));
			// Args are numbered from 1: for saveZoo, authToken becomes field 1 as STRING and zoo
			// becomes field 2 as STRUCT. A null argument is left out of the struct.
			writeStruct(oprot_, m.getGenericParameterTypes(), args, 1);
			oprot_.writeMessageEnd();
			// Flushing pushes the buffered request out before the blocking read below.
			oprot_.getTransport().flush();

			TMessage msg = iprot_.readMessageBegin();
			if (msg.type == TMessageType.EXCEPTION) {
				TApplicationException x = TApplicationException.readFrom(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			if (msg.seqid != seqid_) {
				throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, name + " failed: out of sequence response");
			}
			// Index 0 holds the return value from field 0 and index 1 holds a
			// ThriftServerException from field 1; a field whose type does not match stays null.
			Object[] result = readStruct(iprot_, resultTypes(m), 0);
			iprot_.readMessageEnd();
			// A server-side exception takes precedence over any return value.
			if (result[1] != null) {
				throw (ThriftServerException) result[1];
			}
			// For void methods a null is expected, since Processor never writes field 0 for them;
			// for any other method a null means the reply lacked a value.
			if (result[0] == null && m.getReturnType() != void.class) {
				throw new TApplicationException(TApplicationException.MISSING_RESULT, name + " failed: unknown result");
			}
			return result[0];
		}

		public boolean isVersionSupported(String authToken, String version) throws ThriftServerException, TException {
			// The check in call guarantees a non-null result for non-void methods, so the unboxing
			// casts in these wrappers always have a value.
			return (Boolean) call("isVersionSupported", authToken, version);
		}

		public ForceUpdateStatus isVersionAndPlatformSupported(String authToken, String version, Platform platform) throws ThriftServerException, TException {
			return (ForceUpdateStatus) call("isVersionAndPlatformSupported", authToken, version, platform);
		}

		public void reportClientState(ClientState state) throws TException {
			call("reportClientState", state);
		}

		public String registerDevice(Registration registration) throws ThriftServerException, TException {
			return (String) call("registerDevice", registration);
		}

		public Profile createProfile(ProfileRegistration registration) throws ThriftServerException, TException {
			return (Profile) call("createProfile", registration);
		}

		public boolean updateRegistration(String authToken, Registration registration) throws ThriftServerException, TException {
			return (Boolean) call("updateRegistration", authToken, registration);
		}

		public boolean reportPurchase(String authToken, PurchaseReport purchaseReport) throws ThriftServerException, TException {
			return (Boolean) call("reportPurchase", authToken, purchaseReport);
		}

		public Profile getProfile(String authToken) throws ThriftServerException, TException {
			return (Profile) call("getProfile", authToken);
		}

		public Zoo getZoo(String authToken) throws ThriftServerException, TException {
			return (Zoo) call("getZoo", authToken);
		}

		public boolean saveZoo(String authToken, Zoo zoo) throws ThriftServerException, TException {
			return (Boolean) call("saveZoo", authToken, zoo);
		}

		public boolean consumeResource(String authToken, String resourceId, String consumerNickname) throws ThriftServerException, TException {
			return (Boolean) call("consumeResource", authToken, resourceId, consumerNickname);
		}

		public int getServerTime(String authToken) throws ThriftServerException, TException {
			return (Integer) call("getServerTime", authToken);
		}

		public int ping(int metaInt) throws TException {
			// metaInt is autoboxed and, because its declared type is int, goes out as I32.
			return (Integer) call("ping", metaInt);
		}

		public void startSession(String authToken, SessionInfo sessionInfo) throws ThriftServerException, TException {
			call("startSession", authToken, sessionInfo);
		}

		public ZooMetaInfo getMyZooMetaInfo(String authToken) throws ThriftServerException, TException {
			return (ZooMetaInfo) call("getMyZooMetaInfo", authToken);
		}

		public ZooInfoOptional pickZooForVisiting(String authToken, int level) throws ThriftServerException, TException {
			return (ZooInfoOptional) call("pickZooForVisiting", authToken, level);
		}

		public ZooInfoOptional findZooInfoByZooId(String authToken, String zooId) throws ThriftServerException, TException {
			return (ZooInfoOptional) call("findZooInfoByZooId", authToken, zooId);
		}

		public void likeZoo(String authToken, String zooId) throws ThriftServerException, TException {
			call("likeZoo", authToken, zooId);
		}

		public boolean changeNickname(String authToken, String newNickname) throws ThriftServerException, TException {
			return (Boolean) call("changeNickname", authToken, newNickname);
		}

		public boolean changeZooName(String authToken, String newZooName) throws ThriftServerException, TException {
			return (Boolean) call("changeZooName", authToken, newZooName);
		}

		public IdOptional pickZooWithSeashellForWatering(String authToken) throws ThriftServerException, TException {
			return (IdOptional) call("pickZooWithSeashellForWatering", authToken);
		}

		public boolean waterSeashell(String authToken, String seashellOwnerId) throws ThriftServerException, TException {
			return (Boolean) call("waterSeashell", authToken, seashellOwnerId);
		}

		public String requestSeashellWatering(String authToken) throws ThriftServerException, TException {
			return (String) call("requestSeashellWatering", authToken);
		}

		public void cancelSeashellWatering(String authToken, String wateredZooId) throws ThriftServerException, TException {
			call("cancelSeashellWatering", authToken, wateredZooId);
		}

		public String requestSeashellWateringByFriends(String authToken) throws ThriftServerException, TException {
			return (String) call("requestSeashellWateringByFriends", authToken);
		}

		public WateringRequests getWateringRequests(String authToken) throws ThriftServerException, TException {
			return (WateringRequests) call("getWateringRequests", authToken);
		}

		public boolean waterFriendSeashell(String authToken, String requestId) throws ThriftServerException, TException {
			return (Boolean) call("waterFriendSeashell", authToken, requestId);
		}

		public SeashellWateringInfo checkSeashellWatering(String authToken, String visitedZooId) throws ThriftServerException, TException {
			return (SeashellWateringInfo) call("checkSeashellWatering", authToken, visitedZooId);
		}

		public FriendshipState makeFriends(String authToken, String friendNick) throws ThriftServerException, TException {
			return (FriendshipState) call("makeFriends", authToken, friendNick);
		}

		public FriendshipState breakOffFriendship(String authToken, String friendNick) throws ThriftServerException, TException {
			return (FriendshipState) call("breakOffFriendship", authToken, friendNick);
		}

		public FriendList getFriendList(String authToken) throws ThriftServerException, TException {
			return (FriendList) call("getFriendList", authToken);
		}

		public boolean changeAvatarId(String authToken, AvatarId avatarId) throws ThriftServerException, TException {
			return (Boolean) call("changeAvatarId", authToken, avatarId);
		}

		public FriendList findFriendByNick(String authToken, String nickPattern) throws ThriftServerException, TException {
			return (FriendList) call("findFriendByNick", authToken, nickPattern);
		}

		public FriendshipState addSocialFriend(String authToken, SocialNetwork socialNetwork, String socialId) throws ThriftServerException, TException {
			return (FriendshipState) call("addSocialFriend", authToken, socialNetwork, socialId);
		}

		public OfferResponce offerRequest(String authToken, PlayerState playerState) throws ThriftServerException, TException {
			return (OfferResponce) call("offerRequest", authToken, playerState);
		}

		public OfferResponce offerRequest_V2(String authToken, PlayerState playerState) throws ThriftServerException, TException {
			return (OfferResponce) call("offerRequest_V2", authToken, playerState);
		}

		public OfferResponce offerActivated(String authToken, PlayerState playerState, String offerId) throws ThriftServerException, TException {
			return (OfferResponce) call("offerActivated", authToken, playerState, offerId);
		}

		public OfferResponce offerActivated_V2(String authToken, PlayerState playerState, String offerId, OfferType offerType) throws ThriftServerException, TException {
			return (OfferResponce) call("offerActivated_V2", authToken, playerState, offerId, offerType);
		}

		public boolean offerError(String authToken, PlayerState playerState, String offerId, OfferError error, List<String> args) throws ThriftServerException, TException {
			// args is declared List<String>, so ttype picks LIST and each element is written as
			// STRING.
			return (Boolean) call("offerError", authToken, playerState, offerId, error, args);
		}

		public boolean offerPurchased(String authToken, PlayerState playerState, String offerId) throws ThriftServerException, TException {
			return (Boolean) call("offerPurchased", authToken, playerState, offerId);
		}

		public boolean reportPredictionLabel(String authToken, String predictionName, double confidence) throws ThriftServerException, TException {
			// confidence goes out as DOUBLE, and licenseTime below goes out as I64, each chosen
			// from the primitive parameter type.
			return (Boolean) call("reportPredictionLabel", authToken, predictionName, confidence);
		}

		public License getLatestLicense(String authToken, String countryCode) throws ThriftServerException, TException {
			return (License) call("getLatestLicense", authToken, countryCode);
		}

		public boolean acceptLicense(String authToken, long licenseTime) throws ThriftServerException, TException {
			return (Boolean) call("acceptLicense", authToken, licenseTime);
		}

		public boolean forgetPlayer(String authToken, boolean fullReset) throws ThriftServerException, TException {
			return (Boolean) call("forgetPlayer", authToken, fullReset);
		}

		public Profile socialLogin(String authToken, SocialProfile socialProfile) throws ThriftServerException, TException {
			return (Profile) call("socialLogin", authToken, socialProfile);
		}

		public SaveResult saveZooState(String authToken, Zoo zoo) throws ThriftServerException, TException {
			return (SaveResult) call("saveZooState", authToken, zoo);
		}

		public void reportZooCleanup(String authToken, String visitedZooNick) throws ThriftServerException, TException {
			call("reportZooCleanup", authToken, visitedZooNick);
		}

		public void emptyZooCleaners(String authToken) throws ThriftServerException, TException {
			call("emptyZooCleaners", authToken);
		}

		public boolean isValid(String authToken, String registeredId, String deviceId) throws ThriftServerException, TException {
			return (Boolean) call("isValid", authToken, registeredId, deviceId);
		}

		public Subscription findSubscription(String authToken) throws ThriftServerException, TException {
			return (Subscription) call("findSubscription", authToken);
		}

	}

	/**
	 * Serves calls on an Iface. A ThriftServerException goes back as the result's exception
	 * field; any other failure of the handler as an INTERNAL_ERROR application exception.
	 */
	public static class Processor<I extends Iface> implements TProcessor {

		/**
		 * The handler whose methods are invoked reflectively, by message name, for each incoming
		 * call.
		 */
		private final I iface;

		public Processor(I iface) {
			this.iface = iface;
		}

		@Override
		public void process(TProtocol in, TProtocol out) throws TException {
			TMessage msg = in.readMessageBegin();
			Method m = METHODS.get(msg.name);
			if (m == null) {
				// The args struct of an unknown method must still be consumed, so the input is
				// left at the start of the next message.
				TProtocolUtil.skip(in, TType.STRUCT);
				in.readMessageEnd();
				fail(out, msg, new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'"));
				return;
			}
			// Arguments are read with ids starting at 1, as Client.call writes them; absent or
			// mistyped fields come back as null.
			Object[] args = readStruct(in, m.getGenericParameterTypes(), 1);
			in.readMessageEnd();
			Class<?>[] types = m.getParameterTypes();
			for (int i = 0; i < args.length; i++) {
				// a missing primitive argument reads as its default, as generated args structs do
				if (args[i] == null && types[i].isPrimitive()) {
					// Array.newInstance(int.class, 1) holds 0, so this yields Integer 0, or false
					// for boolean and 0.0 for double; Method.invoke rejects null for a primitive
					// parameter.
					args[i] = Array.get(Array.newInstance(types[i], 1), 0);
				}
			}
			Object[] result = new Object[2];
			try {
				// A void method returns null here, which leaves field 0 out of the reply.
				result[0] = m.invoke(iface, args);
			}
			catch (InvocationTargetException e) {
				// Only a ThriftServerException travels back in the result; any other handler
				// failure becomes INTERNAL_ERROR, and no result struct is written.
				if (!(e.getCause() instanceof ThriftServerException)) {
					fail(out, msg, new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing " + msg.name));
					return;
				}
				result[1] = e.getCause();
			}
			catch (IllegalAccessException e) {
				throw new TException(e);
			}
			// The reply echoes the request's name and seqid, which Client.call checks against its
			// own.
			out.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
			writeStruct(out, resultTypes(m), result, 0);
			out.writeMessageEnd();
			out.getTransport().flush();
		}

		/**
		 * Sends the TApplicationException as an EXCEPTION message with the request's seqid and
		 * flushes it; Client.call reads it with TApplicationException.readFrom.
		 */
		void fail(TProtocol out, TMessage msg, TApplicationException x) throws TException {
			out.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
			x.write(out);
			out.writeMessageEnd();
			out.getTransport().flush();
		}
	}

	static Type[] resultTypes(Method m) {
		// Index 0 is the return type and index 1 the exception type, matching result field ids 0
		// and 1 when read or written with firstId 0. For void methods ttype gives VOID at index 0,
		// so no incoming field can match it.
		return new Type[] { m.getGenericReturnType(), ThriftServerException.class };
	}

	/**
	 * Writes values[i] as field firstId + i, skipping nulls, and ends with a stop marker. Fields
	 * carry an empty name because readStruct matches on id and type only.
	 */
	static void writeStruct(TProtocol p, Type[] types, Object[] values, int firstId) throws TException {
		p.writeStructBegin(new TStruct());
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				p.writeFieldBegin(new TField("", ttype(types[i]), (short) (firstId + i)));
				writeValue(p, types[i], values[i]);
				p.writeFieldEnd();
			}
		}
		p.writeFieldStop();
		p.writeStructEnd();
	}

	static Object[] readStruct(TProtocol p, Type[] types, int firstId) throws TException {
		Object[] values = new Object[types.length];
		p.readStructBegin();
		while (true) {
			TField field = p.readFieldBegin();
			if (field.type == TType.STOP) {
				break;
			}
			// Maps the field id back to a slot; with firstId 1, field 3 lands in index 2. An id
			// outside the range, or a wire type other than the one ttype gives for that slot, is
			// skipped, so the slot stays null.
			int i = field.id - firstId;
			if (i >= 0 && i < types.length && field.type == ttype(types[i])) {
				values[i] = readValue(p, types[i]);
			} else {
				TProtocolUtil.skip(p, field.type);
			}
			p.readFieldEnd();
		}
		p.readStructEnd();
		return values;
	}

	/**
	 * Derives the wire type from a Java type: any parameterized type counts as a list, int and
	 * enums share I32, and TBase classes are structs.
	 */
	static byte ttype(Type type) {
		if (type instanceof ParameterizedType) {
			return TType.LIST;
		}
		// Every non-parameterized type in the Iface signatures is a plain class, so this cast
		// holds for them.
		Class<?> c = (Class<?>) type;
		if (c == String.class) {
			return TType.STRING;
		}
		if (c == int.class || c.isEnum()) {
			return TType.I32;
		}
		if (c == long.class) {
			return TType.I64;
		}
		if (c == boolean.class) {
			return TType.BOOL;
		}
		if (c == double.class) {
			return TType.DOUBLE;
		}
		if (TBase.class.isAssignableFrom(c)) {
			return TType.STRUCT;
		}
		return TType.VOID;
	}

	static void writeValue(TProtocol p, Type type, Object v) throws TException {
		switch (ttype(type)) {
			case TType.STRING:
				p.writeString((String) v);
				break;
			case TType.I32:
				// An Integer is written as is; any other I32 value is an enum, and its getValue()
				// result, found through invoke, is written instead.
				p.writeI32(v instanceof Integer ? (Integer) v : (Integer) invoke(v.getClass(), "getValue", v));
				break;
			case TType.I64:
				p.writeI64((Long) v);
				break;
			case TType.BOOL:
				p.writeBool((Boolean) v);
				break;
			case TType.DOUBLE:
				p.writeDouble((Double) v);
				break;
			case TType.STRUCT:
				((TBase<?, ?>) v).write(p);
				break;
			case TType.LIST:
				// The element type is the first type argument, for example String in List<String>,
				// and each element is written with that same type.
				Type elem = ((ParameterizedType) type).getActualTypeArguments()[0];
				List<?> list = (List<?>) v;
				p.writeListBegin(new TList(ttype(elem), list.size()));
				for (Object e : list) {
					writeValue(p, elem, e);
				}
				p.writeListEnd();
				break;
		}
	}

	static Object readValue(TProtocol p, Type type) throws TException {
		switch (ttype(type)) {
			case TType.STRING:
				return p.readString();
			case TType.I32:
				int i = p.readI32();
				// An int type comes back boxed; an enum type is rebuilt through its static
				// findByValue(int).
				return type == int.class ? i : invoke((Class<?>) type, "findByValue", i);
			case TType.I64:
				return p.readI64();
			case TType.BOOL:
				return p.readBool();
			case TType.DOUBLE:
				return p.readDouble();
			case TType.STRUCT:
				try {
					// Struct types need a public no-arg constructor; the new instance then reads
					// its own fields from the stream.
					TBase<?, ?> struct = (TBase<?, ?>) ((Class<?>) type).getConstructor().newInstance();
					struct.read(p);
					return struct;
				}
				catch (ReflectiveOperationException e) {
					// Reflective failures are wrapped, so callers only ever see TException.
					throw new TException(e);
				}
			default:
				Type elem = ((ParameterizedType) type).getActualTypeArguments()[0];
				TList tlist = p.readListBegin();
				// The list is sized from the header's count and filled one element at a time using
				// the element type.
				List<Object> list = new ArrayList<Object>(tlist.size);
				for (int n = 0; n < tlist.size; n++) {
					list.add(readValue(p, elem));
				}
				p.readListEnd();
				return list;
		}
	}

	static Object invoke(Class<?> c, String name, Object arg) throws TException {
		try {
			// An Integer argument selects a static method taking int, called with no target; any
			// other argument is the target of a no-arg instance method. So findByValue(i) is a
			// lookup on the enum class, while getValue() is called on the enum constant itself.
			return arg instanceof Integer ? c.getMethod(name, int.class).invoke(null, arg) : c.getMethod(name).invoke(arg);
		}
		catch (ReflectiveOperationException e) {
			throw new TException(e);
		}
	}
}
