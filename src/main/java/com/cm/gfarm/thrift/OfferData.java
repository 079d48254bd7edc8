/*
 * Holds one offer record as 28 optional fields and moves it between three forms: an in-memory
 * object, the parallel record type in the api package (through from and to), and the Apache Thrift
 * wire formats (through read and write). String and list fields count as present when non-null,
 * while the 13 numeric fields keep a separate presence bit in __isset_bitfield, so a present zero
 * can be told apart from an absent value. equals, hashCode, compareTo, toString and both write
 * paths all go by these presence checks rather than the raw values. read and write pick a scheme
 * from the protocol: the standard scheme tags each value with its field id and type and skips what
 * it does not recognise, while the tuple scheme writes a 28-bit presence mask followed by bare
 * values, so both sides must share the same field order. Java serialization is routed through the
 * compact protocol in writeObject and readObject.
 */
package com.cm.gfarm.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so generic Thrift code can read, write, inspect and set the record field by
 * field through _Fields. Comparable orders instances field by field in id order. Serializable is
 * backed by the Thrift compact encoding rather than Java's default field dump.
 */
public class OfferData implements Serializable, Cloneable, Comparable<OfferData>, TBase<OfferData, OfferData._Fields> {

	/**
	 * Bit positions inside __isset_bitfield, one per numeric field, numbered 0 to 12 in field-id
	 * order. Strings and lists have no bit because null already marks them absent. Each position
	 * must stay unique: two fields sharing a bit would make setting one mark the other as present.
	 */
	private static final int __TIMEOUT_ISSET_ID = 0;
	private static final int __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID = 1;
	private static final int __MONEY_ISSET_ID = 2;
	private static final int __TOKENS_ISSET_ID = 3;
	private static final int __PEARLS_ISSET_ID = 4;
	private static final int __RUBIES_ISSET_ID = 5;
	private static final int __PIRATECOINS_ISSET_ID = 6;
	private static final int __CANNONSHOTS_ISSET_ID = 7;
	private static final int __EMPTYHABITATS_ISSET_ID = 8;
	private static final int __EMPTYOCEANARIUMCELLS_ISSET_ID = 9;
	private static final int __EMPTYZOOAREAS_ISSET_ID = 10;
	private static final int __EASTEREGGS_ISSET_ID = 11;
	private static final int __MAGICDUST_ISSET_ID = 12;
	/**
	 * Presence flags for the 13 numeric fields, one bit each at the positions above. A short has
	 * 16 bits, so at most three more numeric fields fit before this type must widen. It starts at
	 * zero, so every numeric field begins unset even though its value reads as 0.
	 */
	private short __isset_bitfield = 0;

	/**
	 * Struct name passed to writeStructBegin by the standard scheme.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("OfferData");

	/**
	 * Wire descriptors for the standard scheme, each pairing a field name with its wire type and
	 * numeric id. The ids must match _Fields and the case labels in OfferDataStandardScheme.read;
	 * otherwise written values would be read back into the wrong slot or skipped.
	 */
	private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);
	private static final TField DISCOUNT_SKU_FIELD_DESC = new TField("discountSku", TType.STRING, (short)2);
	private static final TField NO_DISCOUNT_SKU_FIELD_DESC = new TField("noDiscountSku", TType.STRING, (short)3);
	/**
	 * The two time-related fields travel as I64 and are held as long; the other numeric fields use
	 * I32 and int. A reader skips any field whose type tag does not match these.
	 */
	private static final TField TIMEOUT_FIELD_DESC = new TField("timeout", TType.I64, (short)4);
	private static final TField PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT_FIELD_DESC = new TField("pushNotificationTimeBeforeTimeout", TType.I64, (short)5);
	private static final TField MONEY_FIELD_DESC = new TField("money", TType.I32, (short)6);
	private static final TField TOKENS_FIELD_DESC = new TField("tokens", TType.I32, (short)7);
	private static final TField PEARLS_FIELD_DESC = new TField("pearls", TType.I32, (short)8);
	/**
	 * List fields are tagged LIST here; the element type, STRUCT, goes into each list header when
	 * the list is written.
	 */
	private static final TField BUILDINGS_FIELD_DESC = new TField("buildings", TType.LIST, (short)9);
	private static final TField SPECIES_FIELD_DESC = new TField("species", TType.LIST, (short)10);
	private static final TField BUILDING_SKIN_FIELD_DESC = new TField("buildingSkin", TType.STRING, (short)11);
	private static final TField VIEW_FIELD_DESC = new TField("view", TType.STRING, (short)12);
	private static final TField UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT_FIELD_DESC = new TField("unitIdToDisplayAsCenterEffect", TType.STRING, (short)13);
	private static final TField SCENE_VIEW_FIELD_DESC = new TField("sceneView", TType.STRING, (short)14);
	private static final TField RUBIES_FIELD_DESC = new TField("rubies", TType.I32, (short)15);
	private static final TField PREDICTION_ID_FIELD_DESC = new TField("predictionId", TType.STRING, (short)16);
	private static final TField PIRATE_COINS_FIELD_DESC = new TField("pirateCoins", TType.I32, (short)17);
	private static final TField CANNON_SHOTS_FIELD_DESC = new TField("cannonShots", TType.I32, (short)18);
	private static final TField FRAGMENTS_FIELD_DESC = new TField("fragments", TType.LIST, (short)19);
	private static final TField EMPTY_HABITATS_FIELD_DESC = new TField("emptyHabitats", TType.I32, (short)20);
	private static final TField EMPTY_OCEANARIUM_CELLS_FIELD_DESC = new TField("emptyOceanariumCells", TType.I32, (short)21);
	private static final TField EMPTY_ZOO_AREAS_FIELD_DESC = new TField("emptyZooAreas", TType.I32, (short)22);
	private static final TField AVATARS_FIELD_DESC = new TField("avatars", TType.LIST, (short)23);
	private static final TField NPC_VISITORS_FIELD_DESC = new TField("npcVisitors", TType.LIST, (short)24);
	private static final TField EASTER_EGGS_FIELD_DESC = new TField("easterEggs", TType.I32, (short)25);
	private static final TField EASTER_OBJECTS_FIELD_DESC = new TField("easterObjects", TType.LIST, (short)26);
	private static final TField ENERGY_BOOSTERS_FIELD_DESC = new TField("energyBoosters", TType.LIST, (short)27);
	/**
	 * The highest id is 28, which is also the width of the tuple scheme's presence mask.
	 */
	private static final TField MAGIC_DUST_FIELD_DESC = new TField("magicDust", TType.I32, (short)28);

	/**
	 * Factories chosen by scheme(); each getScheme call builds a new scheme object that keeps no
	 * state between calls.
	 */
	private static final SchemeFactory STANDARD_SCHEME_FACTORY = new OfferDataStandardSchemeFactory();
	private static final SchemeFactory TUPLE_SCHEME_FACTORY = new OfferDataTupleSchemeFactory();

	/**
	 * Field storage. For String and List fields, null means unset. For long and int fields, the
	 * value alone cannot tell unset from zero, so presence lives in __isset_bitfield.
	 */
	private String id; // optional
	private String discountSku; // optional
	private String noDiscountSku; // optional
	/**
	 * Bit 0 of __isset_bitfield tracks whether this is set, so a stored 0 may mean either absent
	 * or present-and-zero.
	 */
	private long timeout; // optional
	private long pushNotificationTimeBeforeTimeout; // optional
	private int money; // optional
	private int tokens; // optional
	private int pearls; // optional
	/**
	 * Lists are held by reference. setBuildings and the other list setters store the caller's list
	 * itself, so later changes the caller makes to that list show up here.
	 */
	private List<Building> buildings; // optional
	private List<Species> species; // optional
	private String buildingSkin; // optional
	private String view; // optional
	private String unitIdToDisplayAsCenterEffect; // optional
	private String sceneView; // optional
	private int rubies; // optional
	private String predictionId; // optional
	private int pirateCoins; // optional
	private int cannonShots; // optional
	private List<Fragment> fragments; // optional
	private int emptyHabitats; // optional
	private int emptyOceanariumCells; // optional
	private int emptyZooAreas; // optional
	private List<Avatar> avatars; // optional
	private List<NPCVisitor> npcVisitors; // optional
	private int easterEggs; // optional
	private List<EasterObject> easterObjects; // optional
	private List<EnergyBooster> energyBoosters; // optional
	private int magicDust; // optional

	/**
	 * Maps each field to its wire id and wire name. The ids run 1 to 28 in declaration order and
	 * are what the standard scheme writes before each value.
	 */
	public enum _Fields implements TFieldIdEnum {
		ID((short)1, "id"),
		DISCOUNT_SKU((short)2, "discountSku"),
		NO_DISCOUNT_SKU((short)3, "noDiscountSku"),
		TIMEOUT((short)4, "timeout"),
		PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT((short)5, "pushNotificationTimeBeforeTimeout"),
		MONEY((short)6, "money"),
		TOKENS((short)7, "tokens"),
		PEARLS((short)8, "pearls"),
		BUILDINGS((short)9, "buildings"),
		SPECIES((short)10, "species"),
		BUILDING_SKIN((short)11, "buildingSkin"),
		VIEW((short)12, "view"),
		UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT((short)13, "unitIdToDisplayAsCenterEffect"),
		SCENE_VIEW((short)14, "sceneView"),
		RUBIES((short)15, "rubies"),
		PREDICTION_ID((short)16, "predictionId"),
		PIRATE_COINS((short)17, "pirateCoins"),
		CANNON_SHOTS((short)18, "cannonShots"),
		FRAGMENTS((short)19, "fragments"),
		EMPTY_HABITATS((short)20, "emptyHabitats"),
		EMPTY_OCEANARIUM_CELLS((short)21, "emptyOceanariumCells"),
		EMPTY_ZOO_AREAS((short)22, "emptyZooAreas"),
		AVATARS((short)23, "avatars"),
		NPC_VISITORS((short)24, "npcVisitors"),
		EASTER_EGGS((short)25, "easterEggs"),
		EASTER_OBJECTS((short)26, "easterObjects"),
		ENERGY_BOOSTERS((short)27, "energyBoosters"),
		MAGIC_DUST((short)28, "magicDust");

		/**
		 * Name-to-constant index for findByName, filled once when the enum class initializes.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

		static {
			// Keys are the wire names, not the constant names, so findByName("discountSku") finds
			// DISCOUNT_SKU while findByName("DISCOUNT_SKU") returns null.
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}
		
		/**
		 * Returns the constant for a wire id, or null for any id outside 1 to 28, so callers can
		 * treat unknown ids as fields to skip. For example, 6 yields MONEY and 29 yields null.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch(fieldId) {
				case 1: // ID
					return ID;
				case 2: // DISCOUNT_SKU
					return DISCOUNT_SKU;
				case 3: // NO_DISCOUNT_SKU
					return NO_DISCOUNT_SKU;
				case 4: // TIMEOUT
					return TIMEOUT;
				case 5: // PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT
					return PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT;
				case 6: // MONEY
					return MONEY;
				case 7: // TOKENS
					return TOKENS;
				case 8: // PEARLS
					return PEARLS;
				case 9: // BUILDINGS
					return BUILDINGS;
				case 10: // SPECIES
					return SPECIES;
				case 11: // BUILDING_SKIN
					return BUILDING_SKIN;
				case 12: // VIEW
					return VIEW;
				case 13: // UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT
					return UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT;
				case 14: // SCENE_VIEW
					return SCENE_VIEW;
				case 15: // RUBIES
					return RUBIES;
				case 16: // PREDICTION_ID
					return PREDICTION_ID;
				case 17: // PIRATE_COINS
					return PIRATE_COINS;
				case 18: // CANNON_SHOTS
					return CANNON_SHOTS;
				case 19: // FRAGMENTS
					return FRAGMENTS;
				case 20: // EMPTY_HABITATS
					return EMPTY_HABITATS;
				case 21: // EMPTY_OCEANARIUM_CELLS
					return EMPTY_OCEANARIUM_CELLS;
				case 22: // EMPTY_ZOO_AREAS
					return EMPTY_ZOO_AREAS;
				case 23: // AVATARS
					return AVATARS;
				case 24: // NPC_VISITORS
					return NPC_VISITORS;
				case 25: // EASTER_EGGS
					return EASTER_EGGS;
				case 26: // EASTER_OBJECTS
					return EASTER_OBJECTS;
				case 27: // ENERGY_BOOSTERS
					return ENERGY_BOOSTERS;
				case 28: // MAGIC_DUST
					return MAGIC_DUST;
				default:
					return null;
			}
		}
		/**
		 * Strict variant for callers that cannot handle null: an id such as 0 or 29 raises
		 * IllegalArgumentException with the id in the message.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return fields;
		}

		/**
		 * Exact, case-sensitive lookup by wire name: "money" finds MONEY, while "Money" and null
		 * both return null.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}
		/**
		 * Wire id and name of this constant, fixed when the constant is created.
		 */
		private final short _thriftId;
		private final String _fieldName;

		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		/**
		 * Part of TFieldIdEnum; generic Thrift code reads a field's numeric id through this.
		 */
		@Override
		public short getThriftFieldId() {
			return _thriftId;
		}

		@Override
		public String getFieldName() {
			return _fieldName;
		}
	}

	/**
	 * Lists all 28 fields in id order, matching the OPTIONAL requirement recorded for each one in
	 * metaDataMap.
	 */
	private static final _Fields optionals[] = {_Fields.ID,_Fields.DISCOUNT_SKU,_Fields.NO_DISCOUNT_SKU,_Fields.TIMEOUT,_Fields.PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT,_Fields.MONEY,_Fields.TOKENS,_Fields.PEARLS,_Fields.BUILDINGS,_Fields.SPECIES,_Fields.BUILDING_SKIN,_Fields.VIEW,_Fields.UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT,_Fields.SCENE_VIEW,_Fields.RUBIES,_Fields.PREDICTION_ID,_Fields.PIRATE_COINS,_Fields.CANNON_SHOTS,_Fields.FRAGMENTS,_Fields.EMPTY_HABITATS,_Fields.EMPTY_OCEANARIUM_CELLS,_Fields.EMPTY_ZOO_AREAS,_Fields.AVATARS,_Fields.NPC_VISITORS,_Fields.EASTER_EGGS,_Fields.EASTER_OBJECTS,_Fields.ENERGY_BOOSTERS,_Fields.MAGIC_DUST};
	/**
	 * Per-field requirement and type descriptions, built in the static block below and read-only
	 * afterwards.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;

	/**
	 * Builds an internal OfferData from the api-package record, or returns null for null input.
	 * Scalars are copied one by one, and each list is rebuilt element by element through the
	 * element type's own from method. Because every setter runs unconditionally, each numeric
	 * field ends up marked set even when the source value is zero, and each list field ends up
	 * non-null, so isSet on the result is true for all of them.
	 */
	public static com.cm.gfarm.thrift.OfferData from(com.cm.gfarm.thrift.api.OfferData apiOfferData) {
		if (apiOfferData == null) {
			return null;
		}
		
		com.cm.gfarm.thrift.OfferData internalOfferData = new com.cm.gfarm.thrift.OfferData();
		
		// String fields pass through as the same references; a null source string leaves the field
		// unset.
		internalOfferData.setId(apiOfferData.getId());
		internalOfferData.setDiscountSku(apiOfferData.getDiscountSku());
		internalOfferData.setNoDiscountSku(apiOfferData.getNoDiscountSku());
		// Numeric values go through the typed setters, which always raise the presence bit, so a
		// source value of 0 arrives here as a present zero.
		internalOfferData.setTimeout(apiOfferData.getTimeout());
		internalOfferData.setPushNotificationTimeBeforeTimeout(apiOfferData.getPushNotificationTimeBeforeTimeout());
		internalOfferData.setMoney(apiOfferData.getMoney());
		internalOfferData.setTokens(apiOfferData.getTokens());
		internalOfferData.setPearls(apiOfferData.getPearls());
		// A null source list is iterated as an empty list rather than kept as null, so the result
		// always carries a list. For example, a source with no buildings gives getBuildingsSize()
		// == 0 and isSetBuildings() == true.
		List<Building> buildings = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.Building> apiBuildings = apiOfferData.getBuildings();
		for (com.cm.gfarm.thrift.api.Building apiBuilding : apiBuildings == null ? Collections.<com.cm.gfarm.thrift.api.Building>emptyList() : apiBuildings) {
			// Each element is converted on its own, so the new list keeps the source order and
			// element count.
			Building building = Building.from(apiBuilding);
			buildings.add(building);
		}
		internalOfferData.setBuildings(buildings);
		// Species use the same pattern: a null source list becomes an empty, set list.
		List<Species> species = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.Species> apiSpeciesList = apiOfferData.getSpecies();
		for (com.cm.gfarm.thrift.api.Species apiSpecies : apiSpeciesList == null ? Collections.<com.cm.gfarm.thrift.api.Species>emptyList() : apiSpeciesList) {
			Species fSpecies = Species.from(apiSpecies);
			species.add(fSpecies);
		}
		internalOfferData.setSpecies(species);
		internalOfferData.setBuildingSkin(apiOfferData.getBuildingSkin());
		internalOfferData.setView(apiOfferData.getView());
		internalOfferData.setUnitIdToDisplayAsCenterEffect(apiOfferData.getUnitIdToDisplayAsCenterEffect());
		internalOfferData.setSceneView(apiOfferData.getSceneView());
		// Rubies, pirate coins, cannon shots and the later counters are likewise marked set
		// whatever their value.
		internalOfferData.setRubies(apiOfferData.getRubies());
		internalOfferData.setPredictionId(apiOfferData.getPredictionId());
		internalOfferData.setPirateCoins(apiOfferData.getPirateCoins());
		internalOfferData.setCannonShots(apiOfferData.getCannonShots());
		// Fragments, avatars, NPC visitors, easter objects and energy boosters below repeat the
		// same null-to-empty loop, each through its element type's from.
		List<Fragment> fragments = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.Fragment> apiFragments = apiOfferData.getFragments();
		for (com.cm.gfarm.thrift.api.Fragment apiFragment : apiFragments == null ? Collections.<com.cm.gfarm.thrift.api.Fragment>emptyList() : apiFragments) {
			Fragment internalFragment = Fragment.from(apiFragment);
			fragments.add(internalFragment);
		}
		internalOfferData.setFragments(fragments);
		internalOfferData.setEmptyHabitats(apiOfferData.getEmptyHabitats());
		internalOfferData.setEmptyOceanariumCells(apiOfferData.getEmptyOceanariumCells());
		internalOfferData.setEmptyZooAreas(apiOfferData.getEmptyZooAreas());
		// A source with avatars missing still produces a set, empty avatars list here.
		List<Avatar> avatars = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.Avatar> apiAvatars = apiOfferData.getAvatars();
		for (com.cm.gfarm.thrift.api.Avatar apiAvatar : apiAvatars == null ? Collections.<com.cm.gfarm.thrift.api.Avatar>emptyList() : apiAvatars) {
			Avatar internalAvatar = Avatar.from(apiAvatar);
			avatars.add(internalAvatar);
		}
		internalOfferData.setAvatars(avatars);
		List<NPCVisitor> npcVisitors = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.NPCVisitor> apiNpcVisitors = apiOfferData.getNpcVisitors();
		for (com.cm.gfarm.thrift.api.NPCVisitor apiNpcVisitor : apiNpcVisitors == null ? Collections.<com.cm.gfarm.thrift.api.NPCVisitor>emptyList() : apiNpcVisitors) {
			NPCVisitor internalNpcVisitor = NPCVisitor.from(apiNpcVisitor);
			npcVisitors.add(internalNpcVisitor);
		}
		internalOfferData.setNpcVisitors(npcVisitors);
		internalOfferData.setEasterEggs(apiOfferData.getEasterEggs());
		// Easter objects keep source order, one converted element per source element.
		List<EasterObject> easterObjects = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.EasterObject> apiEasterObjects = apiOfferData.getEasterObjects();
		for (com.cm.gfarm.thrift.api.EasterObject apiEasterObject : apiEasterObjects == null ? Collections.<com.cm.gfarm.thrift.api.EasterObject>emptyList() : apiEasterObjects) {
			EasterObject internalEasterObject = EasterObject.from(apiEasterObject);
			easterObjects.add(internalEasterObject);
		}
		internalOfferData.setEasterObjects(easterObjects);
		List<EnergyBooster> energyBoosters = new ArrayList<>();
		List<com.cm.gfarm.thrift.api.EnergyBooster> apiEnergyBoosters = apiOfferData.getEnergyBoosters();
		for (com.cm.gfarm.thrift.api.EnergyBooster apiEnergyBooster : apiEnergyBoosters == null ? Collections.<com.cm.gfarm.thrift.api.EnergyBooster>emptyList() : apiEnergyBoosters) {
			EnergyBooster internalEnergyBooster = EnergyBooster.from(apiEnergyBooster);
			energyBoosters.add(internalEnergyBooster);
		}
		internalOfferData.setEnergyBoosters(energyBoosters);
		// Once this setter has run, all 28 fields have been assigned. The api record is only read
		// through its getters.
		internalOfferData.setMagicDust(apiOfferData.getMagicDust());
		
		return internalOfferData;
		
	}
	
	/**
	 * Builds an api-package record from this class, or returns null for null input. Scalars are
	 * handed over through the getters, which return 0 for unset numeric fields. Each list is
	 * rebuilt through the element type's to method, and a null internal list is sent as an empty
	 * one. Whether the api record then treats these values as present depends on its own setters.
	 */
	public static com.cm.gfarm.thrift.api.OfferData to(com.cm.gfarm.thrift.OfferData internalOfferData) {
		if (internalOfferData == null) {
			return null;
		}
		
		com.cm.gfarm.thrift.api.OfferData apiOfferData = new com.cm.gfarm.thrift.api.OfferData();
		
		// Strings are passed by reference, and a null is handed on as null.
		apiOfferData.setId(internalOfferData.getId());
		apiOfferData.setDiscountSku(internalOfferData.getDiscountSku());
		apiOfferData.setNoDiscountSku(internalOfferData.getNoDiscountSku());
		// getTimeout returns the stored long even when unset, so an unset timeout reaches the api
		// record as 0 (or whatever value was last stored).
		apiOfferData.setTimeout(internalOfferData.getTimeout());
		apiOfferData.setPushNotificationTimeBeforeTimeout(internalOfferData.getPushNotificationTimeBeforeTimeout());
		apiOfferData.setMoney(internalOfferData.getMoney());
		apiOfferData.setTokens(internalOfferData.getTokens());
		apiOfferData.setPearls(internalOfferData.getPearls());
		// A new list is built for each field, so the api record never holds the same list object
		// as this record.
		List<com.cm.gfarm.thrift.api.Building> buildings = new ArrayList<>();
		List<Building> internalBuildings = internalOfferData.getBuildings();
		for (Building internalBuilding : internalBuildings == null ? Collections.<Building>emptyList() : internalBuildings) {
			com.cm.gfarm.thrift.api.Building apiBuilding = Building.to(internalBuilding);
			buildings.add(apiBuilding);
		}
		apiOfferData.setBuildings(buildings);
		// Species follow the same rule: a null internal list is sent as an empty list.
		List<com.cm.gfarm.thrift.api.Species> apiSpecies = new ArrayList<>();
		List<Species> internalSpecies = internalOfferData.getSpecies();
		for (Species fSpecies : internalSpecies == null ? Collections.<Species>emptyList() : internalSpecies) {
			com.cm.gfarm.thrift.api.Species apiSpecie = Species.to(fSpecies);
			apiSpecies.add(apiSpecie);
		}
		apiOfferData.setSpecies(apiSpecies);
		apiOfferData.setBuildingSkin(internalOfferData.getBuildingSkin());
		apiOfferData.setView(internalOfferData.getView());
		apiOfferData.setUnitIdToDisplayAsCenterEffect(internalOfferData.getUnitIdToDisplayAsCenterEffect());
		apiOfferData.setSceneView(internalOfferData.getSceneView());
		apiOfferData.setRubies(internalOfferData.getRubies());
		apiOfferData.setPredictionId(internalOfferData.getPredictionId());
		apiOfferData.setPirateCoins(internalOfferData.getPirateCoins());
		apiOfferData.setCannonShots(internalOfferData.getCannonShots());
		// Fragments onward use the same null-to-empty conversion as the lists above.
		List<com.cm.gfarm.thrift.api.Fragment> apiFragements = new ArrayList<>();
		List<Fragment> internalFragments = internalOfferData.getFragments();
		for (Fragment internalFragment : internalFragments == null ? Collections.<Fragment>emptyList() : internalFragments) {
			com.cm.gfarm.thrift.api.Fragment apiFragement = Fragment.to(internalFragment);
			apiFragements.add(apiFragement);
		}
		apiOfferData.setFragments(apiFragements);
		apiOfferData.setEmptyHabitats(internalOfferData.getEmptyHabitats());
		apiOfferData.setEmptyOceanariumCells(internalOfferData.getEmptyOceanariumCells());
		apiOfferData.setEmptyZooAreas(internalOfferData.getEmptyZooAreas());
		// Avatars are converted one by one in list order.
		List<com.cm.gfarm.thrift.api.Avatar> apiAvatars = new ArrayList<>();
		List<Avatar> internalAvatars = internalOfferData.getAvatars();
		for (Avatar internalAvatar : internalAvatars == null ? Collections.<Avatar>emptyList() : internalAvatars) {
			com.cm.gfarm.thrift.api.Avatar apiAvatar = Avatar.to(internalAvatar);
			apiAvatars.add(apiAvatar);
		}
		apiOfferData.setAvatars(apiAvatars);
		List<com.cm.gfarm.thrift.api.NPCVisitor> apiNpcVisitors = new ArrayList<>();
		List<NPCVisitor> internalNpcVisitors = internalOfferData.getNpcVisitors();
		for (NPCVisitor internalNpcVisitor : internalNpcVisitors == null ? Collections.<NPCVisitor>emptyList() : internalNpcVisitors) {
			com.cm.gfarm.thrift.api.NPCVisitor apiNpcVisitor = NPCVisitor.to(internalNpcVisitor);
			apiNpcVisitors.add(apiNpcVisitor);
		}
		apiOfferData.setNpcVisitors(apiNpcVisitors);
		apiOfferData.setEasterEggs(internalOfferData.getEasterEggs());
		List<com.cm.gfarm.thrift.api.EasterObject> apiEasterObjects = new ArrayList<>();
		List<EasterObject> internalEasterObjects = internalOfferData.getEasterObjects();
		for (EasterObject internalEasterObject : internalEasterObjects == null ? Collections.<EasterObject>emptyList() : internalEasterObjects) {
			com.cm.gfarm.thrift.api.EasterObject apiEasterObject = EasterObject.to(internalEasterObject);
			apiEasterObjects.add(apiEasterObject);
		}
		apiOfferData.setEasterObjects(apiEasterObjects);
		// Energy boosters, the last list field, use the same per-element loop.
		List<com.cm.gfarm.thrift.api.EnergyBooster> apiEnergyBoosters = new ArrayList<>();
		List<EnergyBooster> internalEnergyBoosters = internalOfferData.getEnergyBoosters();
		for (EnergyBooster internalEnergyBooster : internalEnergyBoosters == null ? Collections.<EnergyBooster>emptyList() : internalEnergyBoosters) {
			com.cm.gfarm.thrift.api.EnergyBooster apiEnergyBooster = EnergyBooster.to(internalEnergyBooster);
			apiEnergyBoosters.add(apiEnergyBooster);
		}
		apiOfferData.setEnergyBoosters(apiEnergyBoosters);
		apiOfferData.setMagicDust(internalOfferData.getMagicDust());
		
		// Every field of the api record has been assigned by this point.
		return apiOfferData;
		
	}
	
	static {
		// Describes each field's name, OPTIONAL requirement and wire type; list fields also record
		// their element struct class. The EnumMap keeps entries in field order.
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
		tmpMap.put(_Fields.ID, new FieldMetaData("id", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.DISCOUNT_SKU, new FieldMetaData("discountSku", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.NO_DISCOUNT_SKU, new FieldMetaData("noDiscountSku", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.TIMEOUT, new FieldMetaData("timeout", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
		tmpMap.put(_Fields.PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT, new FieldMetaData("pushNotificationTimeBeforeTimeout", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
		tmpMap.put(_Fields.MONEY, new FieldMetaData("money", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.TOKENS, new FieldMetaData("tokens", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.PEARLS, new FieldMetaData("pearls", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		// List entries nest a StructMetaData naming the element class, so generic code knows, for
		// instance, that buildings holds Building records.
		tmpMap.put(_Fields.BUILDINGS, new FieldMetaData("buildings", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Building.class))));
		tmpMap.put(_Fields.SPECIES, new FieldMetaData("species", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Species.class))));
		tmpMap.put(_Fields.BUILDING_SKIN, new FieldMetaData("buildingSkin", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.VIEW, new FieldMetaData("view", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT, new FieldMetaData("unitIdToDisplayAsCenterEffect", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.SCENE_VIEW, new FieldMetaData("sceneView", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.RUBIES, new FieldMetaData("rubies", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.PREDICTION_ID, new FieldMetaData("predictionId", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.PIRATE_COINS, new FieldMetaData("pirateCoins", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.CANNON_SHOTS, new FieldMetaData("cannonShots", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.FRAGMENTS, new FieldMetaData("fragments", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Fragment.class))));
		tmpMap.put(_Fields.EMPTY_HABITATS, new FieldMetaData("emptyHabitats", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.EMPTY_OCEANARIUM_CELLS, new FieldMetaData("emptyOceanariumCells", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.EMPTY_ZOO_AREAS, new FieldMetaData("emptyZooAreas", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.AVATARS, new FieldMetaData("avatars", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Avatar.class))));
		tmpMap.put(_Fields.NPC_VISITORS, new FieldMetaData("npcVisitors", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, NPCVisitor.class))));
		tmpMap.put(_Fields.EASTER_EGGS, new FieldMetaData("easterEggs", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.EASTER_OBJECTS, new FieldMetaData("easterObjects", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, EasterObject.class))));
		tmpMap.put(_Fields.ENERGY_BOOSTERS, new FieldMetaData("energyBoosters", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, EnergyBooster.class))));
		tmpMap.put(_Fields.MAGIC_DUST, new FieldMetaData("magicDust", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		// Published read-only; any attempt to modify metaDataMap throws
		// UnsupportedOperationException.
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		// Registers the layout under OfferData.class so generic Thrift code can look it up by
		// class; this runs once, when the class is initialized.
		FieldMetaData.addStructMetaDataMap(OfferData.class, metaDataMap);
	}

	/**
	 * Creates an empty record: strings and lists null, numbers 0, every presence bit clear.
	 */
	public OfferData() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public OfferData(OfferData other) {
		// The whole presence mask is copied in one step, so each numeric field keeps its set or
		// unset state; the raw numeric values are then copied without checks below.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetId()) {
			// Strings are immutable, so sharing the reference is enough.
			this.id = other.id;
		}
		if (other.isSetDiscountSku()) {
			this.discountSku = other.discountSku;
		}
		if (other.isSetNoDiscountSku()) {
			this.noDiscountSku = other.noDiscountSku;
		}
		// Copied even when unset; the mask copied above decides whether the field counts as
		// present.
		this.timeout = other.timeout;
		this.pushNotificationTimeBeforeTimeout = other.pushNotificationTimeBeforeTimeout;
		this.money = other.money;
		this.tokens = other.tokens;
		this.pearls = other.pearls;
		if (other.isSetBuildings()) {
			// Each list gets a new ArrayList sized to the source, and each element is rebuilt
			// through its own copy constructor. Later changes to either record's lists then stay
			// on that record.
			List<Building> __this__buildings = new ArrayList<Building>(other.buildings.size());
			for (Building other_element : other.buildings) {
				__this__buildings.add(new Building(other_element));
			}
			this.buildings = __this__buildings;
		}
		if (other.isSetSpecies()) {
			List<Species> __this__species = new ArrayList<Species>(other.species.size());
			for (Species other_element : other.species) {
				__this__species.add(new Species(other_element));
			}
			this.species = __this__species;
		}
		if (other.isSetBuildingSkin()) {
			this.buildingSkin = other.buildingSkin;
		}
		if (other.isSetView()) {
			this.view = other.view;
		}
		if (other.isSetUnitIdToDisplayAsCenterEffect()) {
			this.unitIdToDisplayAsCenterEffect = other.unitIdToDisplayAsCenterEffect;
		}
		if (other.isSetSceneView()) {
			this.sceneView = other.sceneView;
		}
		this.rubies = other.rubies;
		if (other.isSetPredictionId()) {
			this.predictionId = other.predictionId;
		}
		this.pirateCoins = other.pirateCoins;
		this.cannonShots = other.cannonShots;
		// Fragments get the same per-element copy; an unset source list leaves this field null.
		if (other.isSetFragments()) {
			List<Fragment> __this__fragments = new ArrayList<Fragment>(other.fragments.size());
			for (Fragment other_element : other.fragments) {
				__this__fragments.add(new Fragment(other_element));
			}
			this.fragments = __this__fragments;
		}
		this.emptyHabitats = other.emptyHabitats;
		this.emptyOceanariumCells = other.emptyOceanariumCells;
		this.emptyZooAreas = other.emptyZooAreas;
		if (other.isSetAvatars()) {
			List<Avatar> __this__avatars = new ArrayList<Avatar>(other.avatars.size());
			for (Avatar other_element : other.avatars) {
				__this__avatars.add(new Avatar(other_element));
			}
			this.avatars = __this__avatars;
		}
		if (other.isSetNpcVisitors()) {
			List<NPCVisitor> __this__npcVisitors = new ArrayList<NPCVisitor>(other.npcVisitors.size());
			for (NPCVisitor other_element : other.npcVisitors) {
				__this__npcVisitors.add(new NPCVisitor(other_element));
			}
			this.npcVisitors = __this__npcVisitors;
		}
		this.easterEggs = other.easterEggs;
		if (other.isSetEasterObjects()) {
			List<EasterObject> __this__easterObjects = new ArrayList<EasterObject>(other.easterObjects.size());
			for (EasterObject other_element : other.easterObjects) {
				__this__easterObjects.add(new EasterObject(other_element));
			}
			this.easterObjects = __this__easterObjects;
		}
		if (other.isSetEnergyBoosters()) {
			List<EnergyBooster> __this__energyBoosters = new ArrayList<EnergyBooster>(other.energyBoosters.size());
			for (EnergyBooster other_element : other.energyBoosters) {
				__this__energyBoosters.add(new EnergyBooster(other_element));
			}
			this.energyBoosters = __this__energyBoosters;
		}
		this.magicDust = other.magicDust;
	}

	/**
	 * Delegates to the copy constructor. The result is equal under equals but holds none of this
	 * record's lists.
	 */
	public OfferData deepCopy() {
		return new OfferData(this);
	}

	/**
	 * Returns the record to the state of a new instance: references become null, and each numeric
	 * field has its presence bit cleared and its value zeroed. Zeroing matters because getters and
	 * getFieldValue return the raw number whatever the bit says.
	 */
	@Override
	public void clear() {
		this.id = null;
		this.discountSku = null;
		this.noDiscountSku = null;
		// Clearing the bit alone would leave the old number readable through getTimeout, so the
		// value is reset as well.
		setTimeoutIsSet(false);
		this.timeout = 0;
		setPushNotificationTimeBeforeTimeoutIsSet(false);
		this.pushNotificationTimeBeforeTimeout = 0;
		setMoneyIsSet(false);
		this.money = 0;
		setTokensIsSet(false);
		this.tokens = 0;
		setPearlsIsSet(false);
		this.pearls = 0;
		this.buildings = null;
		this.species = null;
		this.buildingSkin = null;
		this.view = null;
		this.unitIdToDisplayAsCenterEffect = null;
		this.sceneView = null;
		setRubiesIsSet(false);
		this.rubies = 0;
		this.predictionId = null;
		setPirateCoinsIsSet(false);
		this.pirateCoins = 0;
		setCannonShotsIsSet(false);
		this.cannonShots = 0;
		this.fragments = null;
		setEmptyHabitatsIsSet(false);
		this.emptyHabitats = 0;
		setEmptyOceanariumCellsIsSet(false);
		this.emptyOceanariumCells = 0;
		setEmptyZooAreasIsSet(false);
		this.emptyZooAreas = 0;
		this.avatars = null;
		this.npcVisitors = null;
		setEasterEggsIsSet(false);
		this.easterEggs = 0;
		this.easterObjects = null;
		this.energyBoosters = null;
		setMagicDustIsSet(false);
		this.magicDust = 0;
	}

	/**
	 * Returns null when unset.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Passing null is the same as calling unsetId; any non-null value counts as set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * For strings, unsetting is just nulling the reference.
	 */
	public void unsetId() {
		this.id = null;
	}

	/** Returns true if field id is set (has been assigned a value) and false otherwise */
	public boolean isSetId() {
		return this.id != null;
	}

	/**
	 * Only false does anything here: it clears the string. Passing true cannot create a value, so
	 * id stays as it was, because presence for strings follows non-null alone.
	 */
	public void setIdIsSet(boolean value) {
		if (!value) {
			this.id = null;
		}
	}

	/**
	 * Returns null when unset.
	 */
	public String getDiscountSku() {
		return this.discountSku;
	}

	/**
	 * Stores the reference; null leaves the field unset.
	 */
	public void setDiscountSku(String discountSku) {
		this.discountSku = discountSku;
	}

	/**
	 * Nulls the field, which also makes isSetDiscountSku false.
	 */
	public void unsetDiscountSku() {
		this.discountSku = null;
	}

	/** Returns true if field discountSku is set (has been assigned a value) and false otherwise */
	public boolean isSetDiscountSku() {
		return this.discountSku != null;
	}

	/**
	 * false nulls the field; true has no effect.
	 */
	public void setDiscountSkuIsSet(boolean value) {
		if (!value) {
			this.discountSku = null;
		}
	}

	/**
	 * Returns null when unset.
	 */
	public String getNoDiscountSku() {
		return this.noDiscountSku;
	}

	/**
	 * Null is accepted and leaves the field unset.
	 */
	public void setNoDiscountSku(String noDiscountSku) {
		this.noDiscountSku = noDiscountSku;
	}

	public void unsetNoDiscountSku() {
		this.noDiscountSku = null;
	}

	/** Returns true if field noDiscountSku is set (has been assigned a value) and false otherwise */
	public boolean isSetNoDiscountSku() {
		return this.noDiscountSku != null;
	}

	/**
	 * false nulls the field; true leaves it unchanged.
	 */
	public void setNoDiscountSkuIsSet(boolean value) {
		if (!value) {
			this.noDiscountSku = null;
		}
	}

	/**
	 * Returns the stored value even when unset; call isSetTimeout first to tell an absent timeout
	 * from 0.
	 */
	public long getTimeout() {
		return this.timeout;
	}

	/**
	 * Stores the value and raises bit 0, so even setTimeout(0) makes the field present on the
	 * wire.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
		setTimeoutIsSet(true);
	}

	/**
	 * Clears only the presence bit. The old value stays in the field and getTimeout still returns
	 * it, but equals, hashCode, compareTo, toString and both write paths ignore it.
	 */
	public void unsetTimeout() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TIMEOUT_ISSET_ID);
	}

	/** Returns true if field timeout is set (has been assigned a value) and false otherwise */
	public boolean isSetTimeout() {
		return EncodingUtils.testBit(__isset_bitfield, __TIMEOUT_ISSET_ID);
	}

	/**
	 * Sets or clears bit 0 without touching the stored value; the readers use this right after
	 * assigning the field directly.
	 */
	public void setTimeoutIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMEOUT_ISSET_ID, value);
	}

	/**
	 * Returns the stored long even when unset; check isSetPushNotificationTimeBeforeTimeout first.
	 */
	public long getPushNotificationTimeBeforeTimeout() {
		return this.pushNotificationTimeBeforeTimeout;
	}

	/**
	 * Stores the value and raises bit 1.
	 */
	public void setPushNotificationTimeBeforeTimeout(long pushNotificationTimeBeforeTimeout) {
		this.pushNotificationTimeBeforeTimeout = pushNotificationTimeBeforeTimeout;
		setPushNotificationTimeBeforeTimeoutIsSet(true);
	}

	/**
	 * Drops bit 1 but keeps the number in the field.
	 */
	public void unsetPushNotificationTimeBeforeTimeout() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID);
	}

	/** Returns true if field pushNotificationTimeBeforeTimeout is set (has been assigned a value) and false otherwise */
	public boolean isSetPushNotificationTimeBeforeTimeout() {
		return EncodingUtils.testBit(__isset_bitfield, __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID);
	}

	/**
	 * Writes bit 1 directly, leaving the long as it is.
	 */
	public void setPushNotificationTimeBeforeTimeoutIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID, value);
	}

	/**
	 * Returns the stored int even when unset; 0 is also what a new or cleared record returns.
	 */
	public int getMoney() {
		return this.money;
	}

	/**
	 * Stores the value and raises bit 2, so setMoney(0) still counts as present.
	 */
	public void setMoney(int money) {
		this.money = money;
		setMoneyIsSet(true);
	}

	/**
	 * Clears bit 2 only; getMoney keeps returning the last value stored.
	 */
	public void unsetMoney() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MONEY_ISSET_ID);
	}

	/** Returns true if field money is set (has been assigned a value) and false otherwise */
	public boolean isSetMoney() {
		return EncodingUtils.testBit(__isset_bitfield, __MONEY_ISSET_ID);
	}

	/**
	 * Writes bit 2 directly, leaving money as it is.
	 */
	public void setMoneyIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MONEY_ISSET_ID, value);
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getTokens() {
		return this.tokens;
	}

	/**
	 * Stores the value and raises bit 3.
	 */
	public void setTokens(int tokens) {
		this.tokens = tokens;
		setTokensIsSet(true);
	}

	/**
	 * Clears bit 3, so tokens is left out of equality and serialization while the number stays in
	 * place.
	 */
	public void unsetTokens() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TOKENS_ISSET_ID);
	}

	/** Returns true if field tokens is set (has been assigned a value) and false otherwise */
	public boolean isSetTokens() {
		return EncodingUtils.testBit(__isset_bitfield, __TOKENS_ISSET_ID);
	}

	public void setTokensIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TOKENS_ISSET_ID, value);
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getPearls() {
		return this.pearls;
	}

	/**
	 * Stores the value and raises bit 4.
	 */
	public void setPearls(int pearls) {
		this.pearls = pearls;
		setPearlsIsSet(true);
	}

	/**
	 * Clears bit 4 only.
	 */
	public void unsetPearls() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PEARLS_ISSET_ID);
	}

	/** Returns true if field pearls is set (has been assigned a value) and false otherwise */
	public boolean isSetPearls() {
		return EncodingUtils.testBit(__isset_bitfield, __PEARLS_ISSET_ID);
	}

	public void setPearlsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PEARLS_ISSET_ID, value);
	}

	/**
	 * Reports 0 both for an unset list and for an empty one; use isSetBuildings to tell them
	 * apart.
	 */
	public int getBuildingsSize() {
		return (this.buildings == null) ? 0 : this.buildings.size();
	}

	/**
	 * Returns null, not an empty iterator, when the list is unset, so callers must check before
	 * looping.
	 */
	public Iterator<Building> getBuildingsIterator() {
		return (this.buildings == null) ? null : this.buildings.iterator();
	}

	/**
	 * Creates the list on first use, which also makes the field count as set. The element is
	 * appended without a null check.
	 */
	public void addToBuildings(Building elem) {
		if (this.buildings == null) {
			this.buildings = new ArrayList<Building>();
		}
		this.buildings.add(elem);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this record.
	 */
	public List<Building> getBuildings() {
		return this.buildings;
	}

	/**
	 * Keeps the caller's list object; null unsets the field.
	 */
	public void setBuildings(List<Building> buildings) {
		this.buildings = buildings;
	}

	public void unsetBuildings() {
		this.buildings = null;
	}

	/** Returns true if field buildings is set (has been assigned a value) and false otherwise */
	public boolean isSetBuildings() {
		return this.buildings != null;
	}

	/**
	 * false drops the list; true cannot create one, so it does nothing.
	 */
	public void setBuildingsIsSet(boolean value) {
		if (!value) {
			this.buildings = null;
		}
	}

	/**
	 * 0 for both an unset and an empty species list.
	 */
	public int getSpeciesSize() {
		return (this.species == null) ? 0 : this.species.size();
	}

	/**
	 * null when unset, so callers must guard before iterating.
	 */
	public Iterator<Species> getSpeciesIterator() {
		return (this.species == null) ? null : this.species.iterator();
	}

	/**
	 * Lazily creates the list, so the first add turns an unset field into a set one.
	 */
	public void addToSpecies(Species elem) {
		if (this.species == null) {
			this.species = new ArrayList<Species>();
		}
		this.species.add(elem);
	}

	/**
	 * Live list; edits through it change this record.
	 */
	public List<Species> getSpecies() {
		return this.species;
	}

	/**
	 * Stores the reference given; null unsets.
	 */
	public void setSpecies(List<Species> species) {
		this.species = species;
	}

	public void unsetSpecies() {
		this.species = null;
	}

	/** Returns true if field species is set (has been assigned a value) and false otherwise */
	public boolean isSetSpecies() {
		return this.species != null;
	}

	/**
	 * false nulls the list; true is ignored.
	 */
	public void setSpeciesIsSet(boolean value) {
		if (!value) {
			this.species = null;
		}
	}

	/**
	 * Returns null when unset.
	 */
	public String getBuildingSkin() {
		return this.buildingSkin;
	}

	/**
	 * Stores the reference; null leaves the field unset.
	 */
	public void setBuildingSkin(String buildingSkin) {
		this.buildingSkin = buildingSkin;
	}

	public void unsetBuildingSkin() {
		this.buildingSkin = null;
	}

	/** Returns true if field buildingSkin is set (has been assigned a value) and false otherwise */
	public boolean isSetBuildingSkin() {
		return this.buildingSkin != null;
	}

	/**
	 * false nulls the field; true has no effect.
	 */
	public void setBuildingSkinIsSet(boolean value) {
		if (!value) {
			this.buildingSkin = null;
		}
	}

	/**
	 * Returns null when unset.
	 */
	public String getView() {
		return this.view;
	}

	/**
	 * Stores the reference; null unsets.
	 */
	public void setView(String view) {
		this.view = view;
	}

	public void unsetView() {
		this.view = null;
	}

	/** Returns true if field view is set (has been assigned a value) and false otherwise */
	public boolean isSetView() {
		return this.view != null;
	}

	/**
	 * false nulls the field; true has no effect.
	 */
	public void setViewIsSet(boolean value) {
		if (!value) {
			this.view = null;
		}
	}

	/**
	 * Returns null when unset.
	 */
	public String getUnitIdToDisplayAsCenterEffect() {
		return this.unitIdToDisplayAsCenterEffect;
	}

	/**
	 * Stores the reference; null unsets.
	 */
	public void setUnitIdToDisplayAsCenterEffect(String unitIdToDisplayAsCenterEffect) {
		this.unitIdToDisplayAsCenterEffect = unitIdToDisplayAsCenterEffect;
	}

	public void unsetUnitIdToDisplayAsCenterEffect() {
		this.unitIdToDisplayAsCenterEffect = null;
	}

	/** Returns true if field unitIdToDisplayAsCenterEffect is set (has been assigned a value) and false otherwise */
	public boolean isSetUnitIdToDisplayAsCenterEffect() {
		return this.unitIdToDisplayAsCenterEffect != null;
	}

	/**
	 * false nulls the field; true has no effect.
	 */
	public void setUnitIdToDisplayAsCenterEffectIsSet(boolean value) {
		if (!value) {
			this.unitIdToDisplayAsCenterEffect = null;
		}
	}

	/**
	 * Returns null when unset.
	 */
	public String getSceneView() {
		return this.sceneView;
	}

	/**
	 * Stores the reference; null unsets.
	 */
	public void setSceneView(String sceneView) {
		this.sceneView = sceneView;
	}

	public void unsetSceneView() {
		this.sceneView = null;
	}

	/** Returns true if field sceneView is set (has been assigned a value) and false otherwise */
	public boolean isSetSceneView() {
		return this.sceneView != null;
	}

	/**
	 * false nulls the field; true has no effect.
	 */
	public void setSceneViewIsSet(boolean value) {
		if (!value) {
			this.sceneView = null;
		}
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getRubies() {
		return this.rubies;
	}

	/**
	 * Stores the value and raises bit 5.
	 */
	public void setRubies(int rubies) {
		this.rubies = rubies;
		setRubiesIsSet(true);
	}

	/**
	 * Clears bit 5 but keeps the number.
	 */
	public void unsetRubies() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RUBIES_ISSET_ID);
	}

	/** Returns true if field rubies is set (has been assigned a value) and false otherwise */
	public boolean isSetRubies() {
		return EncodingUtils.testBit(__isset_bitfield, __RUBIES_ISSET_ID);
	}

	public void setRubiesIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RUBIES_ISSET_ID, value);
	}

	/**
	 * Returns null when unset.
	 */
	public String getPredictionId() {
		return this.predictionId;
	}

	/**
	 * Stores the reference; null unsets.
	 */
	public void setPredictionId(String predictionId) {
		this.predictionId = predictionId;
	}

	public void unsetPredictionId() {
		this.predictionId = null;
	}

	/** Returns true if field predictionId is set (has been assigned a value) and false otherwise */
	public boolean isSetPredictionId() {
		return this.predictionId != null;
	}

	/**
	 * false nulls the field; true has no effect.
	 */
	public void setPredictionIdIsSet(boolean value) {
		if (!value) {
			this.predictionId = null;
		}
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getPirateCoins() {
		return this.pirateCoins;
	}

	/**
	 * Stores the value and raises bit 6.
	 */
	public void setPirateCoins(int pirateCoins) {
		this.pirateCoins = pirateCoins;
		setPirateCoinsIsSet(true);
	}

	/**
	 * Clears bit 6 but keeps the number.
	 */
	public void unsetPirateCoins() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PIRATECOINS_ISSET_ID);
	}

	/** Returns true if field pirateCoins is set (has been assigned a value) and false otherwise */
	public boolean isSetPirateCoins() {
		return EncodingUtils.testBit(__isset_bitfield, __PIRATECOINS_ISSET_ID);
	}

	public void setPirateCoinsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PIRATECOINS_ISSET_ID, value);
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getCannonShots() {
		return this.cannonShots;
	}

	/**
	 * Stores the value and raises bit 7.
	 */
	public void setCannonShots(int cannonShots) {
		this.cannonShots = cannonShots;
		setCannonShotsIsSet(true);
	}

	/**
	 * Clears bit 7 but keeps the number.
	 */
	public void unsetCannonShots() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CANNONSHOTS_ISSET_ID);
	}

	/** Returns true if field cannonShots is set (has been assigned a value) and false otherwise */
	public boolean isSetCannonShots() {
		return EncodingUtils.testBit(__isset_bitfield, __CANNONSHOTS_ISSET_ID);
	}

	public void setCannonShotsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CANNONSHOTS_ISSET_ID, value);
	}

	/**
	 * 0 for both an unset and an empty fragments list.
	 */
	public int getFragmentsSize() {
		return (this.fragments == null) ? 0 : this.fragments.size();
	}

	/**
	 * null when unset, so callers must guard before iterating.
	 */
	public Iterator<Fragment> getFragmentsIterator() {
		return (this.fragments == null) ? null : this.fragments.iterator();
	}

	/**
	 * The first add creates the list and so marks the field set.
	 */
	public void addToFragments(Fragment elem) {
		if (this.fragments == null) {
			this.fragments = new ArrayList<Fragment>();
		}
		this.fragments.add(elem);
	}

	/**
	 * Live list; changes through it alter this record.
	 */
	public List<Fragment> getFragments() {
		return this.fragments;
	}

	/**
	 * Stores the caller's list; null unsets.
	 */
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void unsetFragments() {
		this.fragments = null;
	}

	/** Returns true if field fragments is set (has been assigned a value) and false otherwise */
	public boolean isSetFragments() {
		return this.fragments != null;
	}

	public void setFragmentsIsSet(boolean value) {
		if (!value) {
			this.fragments = null;
		}
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getEmptyHabitats() {
		return this.emptyHabitats;
	}

	/**
	 * Stores the value and raises bit 8.
	 */
	public void setEmptyHabitats(int emptyHabitats) {
		this.emptyHabitats = emptyHabitats;
		setEmptyHabitatsIsSet(true);
	}

	/**
	 * Clears bit 8 but keeps the number.
	 */
	public void unsetEmptyHabitats() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EMPTYHABITATS_ISSET_ID);
	}

	/** Returns true if field emptyHabitats is set (has been assigned a value) and false otherwise */
	public boolean isSetEmptyHabitats() {
		return EncodingUtils.testBit(__isset_bitfield, __EMPTYHABITATS_ISSET_ID);
	}

	public void setEmptyHabitatsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EMPTYHABITATS_ISSET_ID, value);
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getEmptyOceanariumCells() {
		return this.emptyOceanariumCells;
	}

	/**
	 * Stores the value and raises bit 9.
	 */
	public void setEmptyOceanariumCells(int emptyOceanariumCells) {
		this.emptyOceanariumCells = emptyOceanariumCells;
		setEmptyOceanariumCellsIsSet(true);
	}

	/**
	 * Clears bit 9 but keeps the number.
	 */
	public void unsetEmptyOceanariumCells() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EMPTYOCEANARIUMCELLS_ISSET_ID);
	}

	/** Returns true if field emptyOceanariumCells is set (has been assigned a value) and false otherwise */
	public boolean isSetEmptyOceanariumCells() {
		return EncodingUtils.testBit(__isset_bitfield, __EMPTYOCEANARIUMCELLS_ISSET_ID);
	}

	public void setEmptyOceanariumCellsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EMPTYOCEANARIUMCELLS_ISSET_ID, value);
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getEmptyZooAreas() {
		return this.emptyZooAreas;
	}

	/**
	 * Stores the value and raises bit 10.
	 */
	public void setEmptyZooAreas(int emptyZooAreas) {
		this.emptyZooAreas = emptyZooAreas;
		setEmptyZooAreasIsSet(true);
	}

	/**
	 * Clears bit 10 but keeps the number.
	 */
	public void unsetEmptyZooAreas() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EMPTYZOOAREAS_ISSET_ID);
	}

	/** Returns true if field emptyZooAreas is set (has been assigned a value) and false otherwise */
	public boolean isSetEmptyZooAreas() {
		return EncodingUtils.testBit(__isset_bitfield, __EMPTYZOOAREAS_ISSET_ID);
	}

	public void setEmptyZooAreasIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EMPTYZOOAREAS_ISSET_ID, value);
	}

	/**
	 * 0 for both an unset and an empty avatars list.
	 */
	public int getAvatarsSize() {
		return (this.avatars == null) ? 0 : this.avatars.size();
	}

	/**
	 * null when unset, so callers must guard before iterating.
	 */
	public Iterator<Avatar> getAvatarsIterator() {
		return (this.avatars == null) ? null : this.avatars.iterator();
	}

	/**
	 * The first add creates the list and so marks the field set.
	 */
	public void addToAvatars(Avatar elem) {
		if (this.avatars == null) {
			this.avatars = new ArrayList<Avatar>();
		}
		this.avatars.add(elem);
	}

	/**
	 * Live list; changes through it alter this record.
	 */
	public List<Avatar> getAvatars() {
		return this.avatars;
	}

	/**
	 * Stores the caller's list; null unsets.
	 */
	public void setAvatars(List<Avatar> avatars) {
		this.avatars = avatars;
	}

	public void unsetAvatars() {
		this.avatars = null;
	}

	/** Returns true if field avatars is set (has been assigned a value) and false otherwise */
	public boolean isSetAvatars() {
		return this.avatars != null;
	}

	public void setAvatarsIsSet(boolean value) {
		if (!value) {
			this.avatars = null;
		}
	}

	/**
	 * 0 for both an unset and an empty list.
	 */
	public int getNpcVisitorsSize() {
		return (this.npcVisitors == null) ? 0 : this.npcVisitors.size();
	}

	/**
	 * null when unset, so callers must guard before iterating.
	 */
	public Iterator<NPCVisitor> getNpcVisitorsIterator() {
		return (this.npcVisitors == null) ? null : this.npcVisitors.iterator();
	}

	/**
	 * The first add creates the list and so marks the field set.
	 */
	public void addToNpcVisitors(NPCVisitor elem) {
		if (this.npcVisitors == null) {
			this.npcVisitors = new ArrayList<NPCVisitor>();
		}
		this.npcVisitors.add(elem);
	}

	/**
	 * Live list; changes through it alter this record.
	 */
	public List<NPCVisitor> getNpcVisitors() {
		return this.npcVisitors;
	}

	/**
	 * Stores the caller's list; null unsets.
	 */
	public void setNpcVisitors(List<NPCVisitor> npcVisitors) {
		this.npcVisitors = npcVisitors;
	}

	public void unsetNpcVisitors() {
		this.npcVisitors = null;
	}

	/** Returns true if field npcVisitors is set (has been assigned a value) and false otherwise */
	public boolean isSetNpcVisitors() {
		return this.npcVisitors != null;
	}

	public void setNpcVisitorsIsSet(boolean value) {
		if (!value) {
			this.npcVisitors = null;
		}
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getEasterEggs() {
		return this.easterEggs;
	}

	/**
	 * Stores the value and raises bit 11.
	 */
	public void setEasterEggs(int easterEggs) {
		this.easterEggs = easterEggs;
		setEasterEggsIsSet(true);
	}

	/**
	 * Clears bit 11 but keeps the number.
	 */
	public void unsetEasterEggs() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EASTEREGGS_ISSET_ID);
	}

	/** Returns true if field easterEggs is set (has been assigned a value) and false otherwise */
	public boolean isSetEasterEggs() {
		return EncodingUtils.testBit(__isset_bitfield, __EASTEREGGS_ISSET_ID);
	}

	public void setEasterEggsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EASTEREGGS_ISSET_ID, value);
	}

	/**
	 * 0 for both an unset and an empty list.
	 */
	public int getEasterObjectsSize() {
		return (this.easterObjects == null) ? 0 : this.easterObjects.size();
	}

	/**
	 * null when unset, so callers must guard before iterating.
	 */
	public Iterator<EasterObject> getEasterObjectsIterator() {
		return (this.easterObjects == null) ? null : this.easterObjects.iterator();
	}

	/**
	 * The first add creates the list and so marks the field set.
	 */
	public void addToEasterObjects(EasterObject elem) {
		if (this.easterObjects == null) {
			this.easterObjects = new ArrayList<EasterObject>();
		}
		this.easterObjects.add(elem);
	}

	/**
	 * Live list; changes through it alter this record.
	 */
	public List<EasterObject> getEasterObjects() {
		return this.easterObjects;
	}

	/**
	 * Stores the caller's list; null unsets.
	 */
	public void setEasterObjects(List<EasterObject> easterObjects) {
		this.easterObjects = easterObjects;
	}

	public void unsetEasterObjects() {
		this.easterObjects = null;
	}

	/** Returns true if field easterObjects is set (has been assigned a value) and false otherwise */
	public boolean isSetEasterObjects() {
		return this.easterObjects != null;
	}

	public void setEasterObjectsIsSet(boolean value) {
		if (!value) {
			this.easterObjects = null;
		}
	}

	/**
	 * 0 for both an unset and an empty list.
	 */
	public int getEnergyBoostersSize() {
		return (this.energyBoosters == null) ? 0 : this.energyBoosters.size();
	}

	/**
	 * null when unset, so callers must guard before iterating.
	 */
	public Iterator<EnergyBooster> getEnergyBoostersIterator() {
		return (this.energyBoosters == null) ? null : this.energyBoosters.iterator();
	}

	/**
	 * The first add creates the list and so marks the field set.
	 */
	public void addToEnergyBoosters(EnergyBooster elem) {
		if (this.energyBoosters == null) {
			this.energyBoosters = new ArrayList<EnergyBooster>();
		}
		this.energyBoosters.add(elem);
	}

	/**
	 * Live list; changes through it alter this record.
	 */
	public List<EnergyBooster> getEnergyBoosters() {
		return this.energyBoosters;
	}

	/**
	 * Stores the caller's list; null unsets.
	 */
	public void setEnergyBoosters(List<EnergyBooster> energyBoosters) {
		this.energyBoosters = energyBoosters;
	}

	public void unsetEnergyBoosters() {
		this.energyBoosters = null;
	}

	/** Returns true if field energyBoosters is set (has been assigned a value) and false otherwise */
	public boolean isSetEnergyBoosters() {
		return this.energyBoosters != null;
	}

	public void setEnergyBoostersIsSet(boolean value) {
		if (!value) {
			this.energyBoosters = null;
		}
	}

	/**
	 * Returns the stored int regardless of presence.
	 */
	public int getMagicDust() {
		return this.magicDust;
	}

	/**
	 * Stores the value and raises bit 12, the highest bit in use.
	 */
	public void setMagicDust(int magicDust) {
		this.magicDust = magicDust;
		setMagicDustIsSet(true);
	}

	/**
	 * Clears bit 12 but keeps the number.
	 */
	public void unsetMagicDust() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAGICDUST_ISSET_ID);
	}

	/** Returns true if field magicDust is set (has been assigned a value) and false otherwise */
	public boolean isSetMagicDust() {
		return EncodingUtils.testBit(__isset_bitfield, __MAGICDUST_ISSET_ID);
	}

	/**
	 * Writes bit 12 directly without touching magicDust.
	 */
	public void setMagicDustIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAGICDUST_ISSET_ID, value);
	}

	/**
	 * Generic setter for code that works through _Fields: null unsets the field, and any other
	 * value is cast to the field's type and passed to the typed setter. Numeric fields expect a
	 * boxed Long for the two time fields and an Integer for the rest; passing an Integer for
	 * TIMEOUT, for example, throws ClassCastException.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ID:
			if (value == null) {
				unsetId();
			} else {
				setId((String)value);
			}
			break;

		case DISCOUNT_SKU:
			if (value == null) {
				unsetDiscountSku();
			} else {
				setDiscountSku((String)value);
			}
			break;

		case NO_DISCOUNT_SKU:
			if (value == null) {
				unsetNoDiscountSku();
			} else {
				setNoDiscountSku((String)value);
			}
			break;

		// Unboxing the Long and calling setTimeout also raises the presence bit.
		case TIMEOUT:
			if (value == null) {
				unsetTimeout();
			} else {
				setTimeout((Long)value);
			}
			break;

		case PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT:
			if (value == null) {
				unsetPushNotificationTimeBeforeTimeout();
			} else {
				setPushNotificationTimeBeforeTimeout((Long)value);
			}
			break;

		case MONEY:
			if (value == null) {
				unsetMoney();
			} else {
				setMoney((Integer)value);
			}
			break;

		case TOKENS:
			if (value == null) {
				unsetTokens();
			} else {
				setTokens((Integer)value);
			}
			break;

		case PEARLS:
			if (value == null) {
				unsetPearls();
			} else {
				setPearls((Integer)value);
			}
			break;

		// The cast to a generic List is unchecked: a non-List value fails here, but a list with
		// the wrong element type is accepted and fails only when its elements are used.
		case BUILDINGS:
			if (value == null) {
				unsetBuildings();
			} else {
				setBuildings((List<Building>)value);
			}
			break;

		case SPECIES:
			if (value == null) {
				unsetSpecies();
			} else {
				setSpecies((List<Species>)value);
			}
			break;

		case BUILDING_SKIN:
			if (value == null) {
				unsetBuildingSkin();
			} else {
				setBuildingSkin((String)value);
			}
			break;

		case VIEW:
			if (value == null) {
				unsetView();
			} else {
				setView((String)value);
			}
			break;

		case UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT:
			if (value == null) {
				unsetUnitIdToDisplayAsCenterEffect();
			} else {
				setUnitIdToDisplayAsCenterEffect((String)value);
			}
			break;

		case SCENE_VIEW:
			if (value == null) {
				unsetSceneView();
			} else {
				setSceneView((String)value);
			}
			break;

		case RUBIES:
			if (value == null) {
				unsetRubies();
			} else {
				setRubies((Integer)value);
			}
			break;

		case PREDICTION_ID:
			if (value == null) {
				unsetPredictionId();
			} else {
				setPredictionId((String)value);
			}
			break;

		case PIRATE_COINS:
			if (value == null) {
				unsetPirateCoins();
			} else {
				setPirateCoins((Integer)value);
			}
			break;

		case CANNON_SHOTS:
			if (value == null) {
				unsetCannonShots();
			} else {
				setCannonShots((Integer)value);
			}
			break;

		case FRAGMENTS:
			if (value == null) {
				unsetFragments();
			} else {
				setFragments((List<Fragment>)value);
			}
			break;

		case EMPTY_HABITATS:
			if (value == null) {
				unsetEmptyHabitats();
			} else {
				setEmptyHabitats((Integer)value);
			}
			break;

		case EMPTY_OCEANARIUM_CELLS:
			if (value == null) {
				unsetEmptyOceanariumCells();
			} else {
				setEmptyOceanariumCells((Integer)value);
			}
			break;

		case EMPTY_ZOO_AREAS:
			if (value == null) {
				unsetEmptyZooAreas();
			} else {
				setEmptyZooAreas((Integer)value);
			}
			break;

		case AVATARS:
			if (value == null) {
				unsetAvatars();
			} else {
				setAvatars((List<Avatar>)value);
			}
			break;

		case NPC_VISITORS:
			if (value == null) {
				unsetNpcVisitors();
			} else {
				setNpcVisitors((List<NPCVisitor>)value);
			}
			break;

		case EASTER_EGGS:
			if (value == null) {
				unsetEasterEggs();
			} else {
				setEasterEggs((Integer)value);
			}
			break;

		case EASTER_OBJECTS:
			if (value == null) {
				unsetEasterObjects();
			} else {
				setEasterObjects((List<EasterObject>)value);
			}
			break;

		case ENERGY_BOOSTERS:
			if (value == null) {
				unsetEnergyBoosters();
			} else {
				setEnergyBoosters((List<EnergyBooster>)value);
			}
			break;

		case MAGIC_DUST:
			if (value == null) {
				unsetMagicDust();
			} else {
				setMagicDust((Integer)value);
			}
			break;

		}
	}

	/**
	 * Returns the value boxed: Long for the two time fields, Integer for the other numbers, and
	 * the live String or List otherwise. Unset numeric fields still return their stored number,
	 * usually 0, so pair this with isSet. A null field makes the switch throw
	 * NullPointerException.
	 */
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ID:
			return getId();

		case DISCOUNT_SKU:
			return getDiscountSku();

		case NO_DISCOUNT_SKU:
			return getNoDiscountSku();

		// Autoboxed to Long.
		case TIMEOUT:
			return getTimeout();

		case PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT:
			return getPushNotificationTimeBeforeTimeout();

		case MONEY:
			return getMoney();

		case TOKENS:
			return getTokens();

		case PEARLS:
			return getPearls();

		// Returns the live list, or null when unset.
		case BUILDINGS:
			return getBuildings();

		case SPECIES:
			return getSpecies();

		case BUILDING_SKIN:
			return getBuildingSkin();

		case VIEW:
			return getView();

		case UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT:
			return getUnitIdToDisplayAsCenterEffect();

		case SCENE_VIEW:
			return getSceneView();

		case RUBIES:
			return getRubies();

		case PREDICTION_ID:
			return getPredictionId();

		case PIRATE_COINS:
			return getPirateCoins();

		case CANNON_SHOTS:
			return getCannonShots();

		case FRAGMENTS:
			return getFragments();

		case EMPTY_HABITATS:
			return getEmptyHabitats();

		case EMPTY_OCEANARIUM_CELLS:
			return getEmptyOceanariumCells();

		case EMPTY_ZOO_AREAS:
			return getEmptyZooAreas();

		case AVATARS:
			return getAvatars();

		case NPC_VISITORS:
			return getNpcVisitors();

		case EASTER_EGGS:
			return getEasterEggs();

		case EASTER_OBJECTS:
			return getEasterObjects();

		case ENERGY_BOOSTERS:
			return getEnergyBoosters();

		case MAGIC_DUST:
			return getMagicDust();

		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// Unlike getFieldValue, a null field is rejected here with IllegalArgumentException rather
		// than NullPointerException.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		// Each case forwards to the field's own presence check: a non-null test for strings and
		// lists, a bit test for numbers.
		switch (field) {
		case ID:
			return isSetId();
		case DISCOUNT_SKU:
			return isSetDiscountSku();
		case NO_DISCOUNT_SKU:
			return isSetNoDiscountSku();
		case TIMEOUT:
			return isSetTimeout();
		case PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT:
			return isSetPushNotificationTimeBeforeTimeout();
		case MONEY:
			return isSetMoney();
		case TOKENS:
			return isSetTokens();
		case PEARLS:
			return isSetPearls();
		case BUILDINGS:
			return isSetBuildings();
		case SPECIES:
			return isSetSpecies();
		case BUILDING_SKIN:
			return isSetBuildingSkin();
		case VIEW:
			return isSetView();
		case UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT:
			return isSetUnitIdToDisplayAsCenterEffect();
		case SCENE_VIEW:
			return isSetSceneView();
		case RUBIES:
			return isSetRubies();
		case PREDICTION_ID:
			return isSetPredictionId();
		case PIRATE_COINS:
			return isSetPirateCoins();
		case CANNON_SHOTS:
			return isSetCannonShots();
		case FRAGMENTS:
			return isSetFragments();
		case EMPTY_HABITATS:
			return isSetEmptyHabitats();
		case EMPTY_OCEANARIUM_CELLS:
			return isSetEmptyOceanariumCells();
		case EMPTY_ZOO_AREAS:
			return isSetEmptyZooAreas();
		case AVATARS:
			return isSetAvatars();
		case NPC_VISITORS:
			return isSetNpcVisitors();
		case EASTER_EGGS:
			return isSetEasterEggs();
		case EASTER_OBJECTS:
			return isSetEasterObjects();
		case ENERGY_BOOSTERS:
			return isSetEnergyBoosters();
		case MAGIC_DUST:
			return isSetMagicDust();
		}
		throw new IllegalStateException();
	}

	/**
	 * Anything that is not an OfferData, null included, is unequal; subclass instances pass the
	 * instanceof test and go on to the field comparison.
	 */
	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof OfferData)
			return this.equals((OfferData)that);
		return false;
	}

	/**
	 * Compares field by field in id order and stops at the first difference. The two records must
	 * agree on presence for each field, and values are compared only when both have it. So two
	 * records whose stored money values are 5 and 7 are still equal if money is unset in both,
	 * while an unset list differs from a set but empty one.
	 */
	public boolean equals(OfferData that) {
		if (that == null)
			return false;
		// Same instance is equal without looking at any field.
		if (this == that)
			return true;

		boolean this_present_id = true && this.isSetId();
		boolean that_present_id = true && that.isSetId();
		// Only when at least one side has id does the field matter.
		if (this_present_id || that_present_id) {
			// One present and one absent is a difference.
			if (!(this_present_id && that_present_id))
				return false;
			// Reaching this comparison means both ids are set, which for strings means both are
			// non-null.
			if (!this.id.equals(that.id))
				return false;
		}

		boolean this_present_discountSku = true && this.isSetDiscountSku();
		boolean that_present_discountSku = true && that.isSetDiscountSku();
		if (this_present_discountSku || that_present_discountSku) {
			if (!(this_present_discountSku && that_present_discountSku))
				return false;
			if (!this.discountSku.equals(that.discountSku))
				return false;
		}

		boolean this_present_noDiscountSku = true && this.isSetNoDiscountSku();
		boolean that_present_noDiscountSku = true && that.isSetNoDiscountSku();
		if (this_present_noDiscountSku || that_present_noDiscountSku) {
			if (!(this_present_noDiscountSku && that_present_noDiscountSku))
				return false;
			if (!this.noDiscountSku.equals(that.noDiscountSku))
				return false;
		}

		// Numeric fields are compared with != once both presence bits are set.
		boolean this_present_timeout = true && this.isSetTimeout();
		boolean that_present_timeout = true && that.isSetTimeout();
		if (this_present_timeout || that_present_timeout) {
			if (!(this_present_timeout && that_present_timeout))
				return false;
			if (this.timeout != that.timeout)
				return false;
		}

		boolean this_present_pushNotificationTimeBeforeTimeout = true && this.isSetPushNotificationTimeBeforeTimeout();
		boolean that_present_pushNotificationTimeBeforeTimeout = true && that.isSetPushNotificationTimeBeforeTimeout();
		if (this_present_pushNotificationTimeBeforeTimeout || that_present_pushNotificationTimeBeforeTimeout) {
			if (!(this_present_pushNotificationTimeBeforeTimeout && that_present_pushNotificationTimeBeforeTimeout))
				return false;
			if (this.pushNotificationTimeBeforeTimeout != that.pushNotificationTimeBeforeTimeout)
				return false;
		}

		boolean this_present_money = true && this.isSetMoney();
		boolean that_present_money = true && that.isSetMoney();
		if (this_present_money || that_present_money) {
			if (!(this_present_money && that_present_money))
				return false;
			if (this.money != that.money)
				return false;
		}

		boolean this_present_tokens = true && this.isSetTokens();
		boolean that_present_tokens = true && that.isSetTokens();
		if (this_present_tokens || that_present_tokens) {
			if (!(this_present_tokens && that_present_tokens))
				return false;
			if (this.tokens != that.tokens)
				return false;
		}

		boolean this_present_pearls = true && this.isSetPearls();
		boolean that_present_pearls = true && that.isSetPearls();
		if (this_present_pearls || that_present_pearls) {
			if (!(this_present_pearls && that_present_pearls))
				return false;
			if (this.pearls != that.pearls)
				return false;
		}

		boolean this_present_buildings = true && this.isSetBuildings();
		boolean that_present_buildings = true && that.isSetBuildings();
		if (this_present_buildings || that_present_buildings) {
			if (!(this_present_buildings && that_present_buildings))
				return false;
			// List.equals checks size, order and each element's equals, so the same items in a
			// different order count as different.
			if (!this.buildings.equals(that.buildings))
				return false;
		}

		boolean this_present_species = true && this.isSetSpecies();
		boolean that_present_species = true && that.isSetSpecies();
		if (this_present_species || that_present_species) {
			if (!(this_present_species && that_present_species))
				return false;
			if (!this.species.equals(that.species))
				return false;
		}

		boolean this_present_buildingSkin = true && this.isSetBuildingSkin();
		boolean that_present_buildingSkin = true && that.isSetBuildingSkin();
		if (this_present_buildingSkin || that_present_buildingSkin) {
			if (!(this_present_buildingSkin && that_present_buildingSkin))
				return false;
			if (!this.buildingSkin.equals(that.buildingSkin))
				return false;
		}

		boolean this_present_view = true && this.isSetView();
		boolean that_present_view = true && that.isSetView();
		if (this_present_view || that_present_view) {
			if (!(this_present_view && that_present_view))
				return false;
			if (!this.view.equals(that.view))
				return false;
		}

		boolean this_present_unitIdToDisplayAsCenterEffect = true && this.isSetUnitIdToDisplayAsCenterEffect();
		boolean that_present_unitIdToDisplayAsCenterEffect = true && that.isSetUnitIdToDisplayAsCenterEffect();
		if (this_present_unitIdToDisplayAsCenterEffect || that_present_unitIdToDisplayAsCenterEffect) {
			if (!(this_present_unitIdToDisplayAsCenterEffect && that_present_unitIdToDisplayAsCenterEffect))
				return false;
			if (!this.unitIdToDisplayAsCenterEffect.equals(that.unitIdToDisplayAsCenterEffect))
				return false;
		}

		boolean this_present_sceneView = true && this.isSetSceneView();
		boolean that_present_sceneView = true && that.isSetSceneView();
		if (this_present_sceneView || that_present_sceneView) {
			if (!(this_present_sceneView && that_present_sceneView))
				return false;
			if (!this.sceneView.equals(that.sceneView))
				return false;
		}

		boolean this_present_rubies = true && this.isSetRubies();
		boolean that_present_rubies = true && that.isSetRubies();
		if (this_present_rubies || that_present_rubies) {
			if (!(this_present_rubies && that_present_rubies))
				return false;
			if (this.rubies != that.rubies)
				return false;
		}

		boolean this_present_predictionId = true && this.isSetPredictionId();
		boolean that_present_predictionId = true && that.isSetPredictionId();
		if (this_present_predictionId || that_present_predictionId) {
			if (!(this_present_predictionId && that_present_predictionId))
				return false;
			if (!this.predictionId.equals(that.predictionId))
				return false;
		}

		boolean this_present_pirateCoins = true && this.isSetPirateCoins();
		boolean that_present_pirateCoins = true && that.isSetPirateCoins();
		if (this_present_pirateCoins || that_present_pirateCoins) {
			if (!(this_present_pirateCoins && that_present_pirateCoins))
				return false;
			if (this.pirateCoins != that.pirateCoins)
				return false;
		}

		boolean this_present_cannonShots = true && this.isSetCannonShots();
		boolean that_present_cannonShots = true && that.isSetCannonShots();
		if (this_present_cannonShots || that_present_cannonShots) {
			if (!(this_present_cannonShots && that_present_cannonShots))
				return false;
			if (this.cannonShots != that.cannonShots)
				return false;
		}

		boolean this_present_fragments = true && this.isSetFragments();
		boolean that_present_fragments = true && that.isSetFragments();
		if (this_present_fragments || that_present_fragments) {
			if (!(this_present_fragments && that_present_fragments))
				return false;
			if (!this.fragments.equals(that.fragments))
				return false;
		}

		boolean this_present_emptyHabitats = true && this.isSetEmptyHabitats();
		boolean that_present_emptyHabitats = true && that.isSetEmptyHabitats();
		if (this_present_emptyHabitats || that_present_emptyHabitats) {
			if (!(this_present_emptyHabitats && that_present_emptyHabitats))
				return false;
			if (this.emptyHabitats != that.emptyHabitats)
				return false;
		}

		boolean this_present_emptyOceanariumCells = true && this.isSetEmptyOceanariumCells();
		boolean that_present_emptyOceanariumCells = true && that.isSetEmptyOceanariumCells();
		if (this_present_emptyOceanariumCells || that_present_emptyOceanariumCells) {
			if (!(this_present_emptyOceanariumCells && that_present_emptyOceanariumCells))
				return false;
			if (this.emptyOceanariumCells != that.emptyOceanariumCells)
				return false;
		}

		boolean this_present_emptyZooAreas = true && this.isSetEmptyZooAreas();
		boolean that_present_emptyZooAreas = true && that.isSetEmptyZooAreas();
		if (this_present_emptyZooAreas || that_present_emptyZooAreas) {
			if (!(this_present_emptyZooAreas && that_present_emptyZooAreas))
				return false;
			if (this.emptyZooAreas != that.emptyZooAreas)
				return false;
		}

		boolean this_present_avatars = true && this.isSetAvatars();
		boolean that_present_avatars = true && that.isSetAvatars();
		if (this_present_avatars || that_present_avatars) {
			if (!(this_present_avatars && that_present_avatars))
				return false;
			if (!this.avatars.equals(that.avatars))
				return false;
		}

		boolean this_present_npcVisitors = true && this.isSetNpcVisitors();
		boolean that_present_npcVisitors = true && that.isSetNpcVisitors();
		if (this_present_npcVisitors || that_present_npcVisitors) {
			if (!(this_present_npcVisitors && that_present_npcVisitors))
				return false;
			if (!this.npcVisitors.equals(that.npcVisitors))
				return false;
		}

		boolean this_present_easterEggs = true && this.isSetEasterEggs();
		boolean that_present_easterEggs = true && that.isSetEasterEggs();
		if (this_present_easterEggs || that_present_easterEggs) {
			if (!(this_present_easterEggs && that_present_easterEggs))
				return false;
			if (this.easterEggs != that.easterEggs)
				return false;
		}

		boolean this_present_easterObjects = true && this.isSetEasterObjects();
		boolean that_present_easterObjects = true && that.isSetEasterObjects();
		if (this_present_easterObjects || that_present_easterObjects) {
			if (!(this_present_easterObjects && that_present_easterObjects))
				return false;
			if (!this.easterObjects.equals(that.easterObjects))
				return false;
		}

		boolean this_present_energyBoosters = true && this.isSetEnergyBoosters();
		boolean that_present_energyBoosters = true && that.isSetEnergyBoosters();
		if (this_present_energyBoosters || that_present_energyBoosters) {
			if (!(this_present_energyBoosters && that_present_energyBoosters))
				return false;
			if (!this.energyBoosters.equals(that.energyBoosters))
				return false;
		}

		boolean this_present_magicDust = true && this.isSetMagicDust();
		boolean that_present_magicDust = true && that.isSetMagicDust();
		if (this_present_magicDust || that_present_magicDust) {
			if (!(this_present_magicDust && that_present_magicDust))
				return false;
			if (this.magicDust != that.magicDust)
				return false;
		}

		// Every field matched on presence and, where present, on value.
		return true;
	}

	/**
	 * Folds each field into a running value with multiplier 8191: first it adds 131071 if the
	 * field is set or 524287 if not, then, for set fields only, the value's own hash. Unset fields
	 * add only their marker, which keeps this consistent with equals ignoring unset values.
	 * Arithmetic wraps silently on int overflow.
	 */
	@Override
	public int hashCode() {
		int hashCode = 1;

		// Example with only id set to "a": 1*8191+131071 = 139262, then 139262*8191+97 =
		// 1140695139, before the 27 remaining fields add their unset markers.
		hashCode = hashCode * 8191 + ((isSetId()) ? 131071 : 524287);
		if (isSetId())
			hashCode = hashCode * 8191 + id.hashCode();

		hashCode = hashCode * 8191 + ((isSetDiscountSku()) ? 131071 : 524287);
		if (isSetDiscountSku())
			hashCode = hashCode * 8191 + discountSku.hashCode();

		hashCode = hashCode * 8191 + ((isSetNoDiscountSku()) ? 131071 : 524287);
		if (isSetNoDiscountSku())
			hashCode = hashCode * 8191 + noDiscountSku.hashCode();

		hashCode = hashCode * 8191 + ((isSetTimeout()) ? 131071 : 524287);
		// TBaseHelper.hashCode turns the long into an int; int fields below are added as they are.
		if (isSetTimeout())
			hashCode = hashCode * 8191 + TBaseHelper.hashCode(timeout);

		hashCode = hashCode * 8191 + ((isSetPushNotificationTimeBeforeTimeout()) ? 131071 : 524287);
		if (isSetPushNotificationTimeBeforeTimeout())
			hashCode = hashCode * 8191 + TBaseHelper.hashCode(pushNotificationTimeBeforeTimeout);

		hashCode = hashCode * 8191 + ((isSetMoney()) ? 131071 : 524287);
		// The int is added directly, so money 5 contributes 5 on top of the shifted running value.
		if (isSetMoney())
			hashCode = hashCode * 8191 + money;

		hashCode = hashCode * 8191 + ((isSetTokens()) ? 131071 : 524287);
		if (isSetTokens())
			hashCode = hashCode * 8191 + tokens;

		hashCode = hashCode * 8191 + ((isSetPearls()) ? 131071 : 524287);
		if (isSetPearls())
			hashCode = hashCode * 8191 + pearls;

		hashCode = hashCode * 8191 + ((isSetBuildings()) ? 131071 : 524287);
		// A list's hash depends on element order and on each element's hashCode.
		if (isSetBuildings())
			hashCode = hashCode * 8191 + buildings.hashCode();

		hashCode = hashCode * 8191 + ((isSetSpecies()) ? 131071 : 524287);
		if (isSetSpecies())
			hashCode = hashCode * 8191 + species.hashCode();

		hashCode = hashCode * 8191 + ((isSetBuildingSkin()) ? 131071 : 524287);
		if (isSetBuildingSkin())
			hashCode = hashCode * 8191 + buildingSkin.hashCode();

		hashCode = hashCode * 8191 + ((isSetView()) ? 131071 : 524287);
		if (isSetView())
			hashCode = hashCode * 8191 + view.hashCode();

		hashCode = hashCode * 8191 + ((isSetUnitIdToDisplayAsCenterEffect()) ? 131071 : 524287);
		if (isSetUnitIdToDisplayAsCenterEffect())
			hashCode = hashCode * 8191 + unitIdToDisplayAsCenterEffect.hashCode();

		hashCode = hashCode * 8191 + ((isSetSceneView()) ? 131071 : 524287);
		if (isSetSceneView())
			hashCode = hashCode * 8191 + sceneView.hashCode();

		hashCode = hashCode * 8191 + ((isSetRubies()) ? 131071 : 524287);
		if (isSetRubies())
			hashCode = hashCode * 8191 + rubies;

		hashCode = hashCode * 8191 + ((isSetPredictionId()) ? 131071 : 524287);
		if (isSetPredictionId())
			hashCode = hashCode * 8191 + predictionId.hashCode();

		hashCode = hashCode * 8191 + ((isSetPirateCoins()) ? 131071 : 524287);
		if (isSetPirateCoins())
			hashCode = hashCode * 8191 + pirateCoins;

		hashCode = hashCode * 8191 + ((isSetCannonShots()) ? 131071 : 524287);
		if (isSetCannonShots())
			hashCode = hashCode * 8191 + cannonShots;

		hashCode = hashCode * 8191 + ((isSetFragments()) ? 131071 : 524287);
		if (isSetFragments())
			hashCode = hashCode * 8191 + fragments.hashCode();

		hashCode = hashCode * 8191 + ((isSetEmptyHabitats()) ? 131071 : 524287);
		if (isSetEmptyHabitats())
			hashCode = hashCode * 8191 + emptyHabitats;

		hashCode = hashCode * 8191 + ((isSetEmptyOceanariumCells()) ? 131071 : 524287);
		if (isSetEmptyOceanariumCells())
			hashCode = hashCode * 8191 + emptyOceanariumCells;

		hashCode = hashCode * 8191 + ((isSetEmptyZooAreas()) ? 131071 : 524287);
		if (isSetEmptyZooAreas())
			hashCode = hashCode * 8191 + emptyZooAreas;

		hashCode = hashCode * 8191 + ((isSetAvatars()) ? 131071 : 524287);
		if (isSetAvatars())
			hashCode = hashCode * 8191 + avatars.hashCode();

		hashCode = hashCode * 8191 + ((isSetNpcVisitors()) ? 131071 : 524287);
		if (isSetNpcVisitors())
			hashCode = hashCode * 8191 + npcVisitors.hashCode();

		hashCode = hashCode * 8191 + ((isSetEasterEggs()) ? 131071 : 524287);
		if (isSetEasterEggs())
			hashCode = hashCode * 8191 + easterEggs;

		hashCode = hashCode * 8191 + ((isSetEasterObjects()) ? 131071 : 524287);
		if (isSetEasterObjects())
			hashCode = hashCode * 8191 + easterObjects.hashCode();

		hashCode = hashCode * 8191 + ((isSetEnergyBoosters()) ? 131071 : 524287);
		if (isSetEnergyBoosters())
			hashCode = hashCode * 8191 + energyBoosters.hashCode();

		hashCode = hashCode * 8191 + ((isSetMagicDust()) ? 131071 : 524287);
		if (isSetMagicDust())
			hashCode = hashCode * 8191 + magicDust;

		// Field order is fixed, so records that set the same fields to the same values always
		// produce the same result.
		return hashCode;
	}

	/**
	 * Orders records field by field in id order, returning at the first field that differs. Within
	 * a field, an unset value sorts before a set one; values are compared with
	 * TBaseHelper.compareTo only when both are set. For example, a record with only money 3 sorts
	 * before one with only money 5, and one with money unset sorts before both. A null argument
	 * throws NullPointerException.
	 */
	@Override
	public int compareTo(OfferData other) {
		// Records of different runtime classes are ordered by class name instead of by content.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Presence comes first: Boolean false compares below true, so the record missing id gets a
		// negative result.
		lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// Presence was equal here, so values are compared only if both records have the field.
		if (isSetId()) {
			lastComparison = TBaseHelper.compareTo(this.id, other.id);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDiscountSku()).compareTo(other.isSetDiscountSku());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDiscountSku()) {
			lastComparison = TBaseHelper.compareTo(this.discountSku, other.discountSku);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetNoDiscountSku()).compareTo(other.isSetNoDiscountSku());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetNoDiscountSku()) {
			lastComparison = TBaseHelper.compareTo(this.noDiscountSku, other.noDiscountSku);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTimeout()).compareTo(other.isSetTimeout());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTimeout()) {
			// Long values compare numerically, so timeout 10 sorts before timeout 20.
			lastComparison = TBaseHelper.compareTo(this.timeout, other.timeout);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPushNotificationTimeBeforeTimeout()).compareTo(other.isSetPushNotificationTimeBeforeTimeout());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPushNotificationTimeBeforeTimeout()) {
			lastComparison = TBaseHelper.compareTo(this.pushNotificationTimeBeforeTimeout, other.pushNotificationTimeBeforeTimeout);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMoney()).compareTo(other.isSetMoney());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMoney()) {
			lastComparison = TBaseHelper.compareTo(this.money, other.money);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTokens()).compareTo(other.isSetTokens());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTokens()) {
			lastComparison = TBaseHelper.compareTo(this.tokens, other.tokens);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPearls()).compareTo(other.isSetPearls());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPearls()) {
			lastComparison = TBaseHelper.compareTo(this.pearls, other.pearls);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBuildings()).compareTo(other.isSetBuildings());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBuildings()) {
			// TBaseHelper compares the two lists of structs; a difference here ends the
			// comparison.
			lastComparison = TBaseHelper.compareTo(this.buildings, other.buildings);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSpecies()).compareTo(other.isSetSpecies());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSpecies()) {
			lastComparison = TBaseHelper.compareTo(this.species, other.species);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBuildingSkin()).compareTo(other.isSetBuildingSkin());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBuildingSkin()) {
			lastComparison = TBaseHelper.compareTo(this.buildingSkin, other.buildingSkin);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetView()).compareTo(other.isSetView());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetView()) {
			lastComparison = TBaseHelper.compareTo(this.view, other.view);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetUnitIdToDisplayAsCenterEffect()).compareTo(other.isSetUnitIdToDisplayAsCenterEffect());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetUnitIdToDisplayAsCenterEffect()) {
			lastComparison = TBaseHelper.compareTo(this.unitIdToDisplayAsCenterEffect, other.unitIdToDisplayAsCenterEffect);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSceneView()).compareTo(other.isSetSceneView());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSceneView()) {
			lastComparison = TBaseHelper.compareTo(this.sceneView, other.sceneView);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRubies()).compareTo(other.isSetRubies());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRubies()) {
			lastComparison = TBaseHelper.compareTo(this.rubies, other.rubies);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPredictionId()).compareTo(other.isSetPredictionId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPredictionId()) {
			lastComparison = TBaseHelper.compareTo(this.predictionId, other.predictionId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPirateCoins()).compareTo(other.isSetPirateCoins());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPirateCoins()) {
			lastComparison = TBaseHelper.compareTo(this.pirateCoins, other.pirateCoins);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCannonShots()).compareTo(other.isSetCannonShots());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCannonShots()) {
			lastComparison = TBaseHelper.compareTo(this.cannonShots, other.cannonShots);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetFragments()).compareTo(other.isSetFragments());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetFragments()) {
			lastComparison = TBaseHelper.compareTo(this.fragments, other.fragments);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEmptyHabitats()).compareTo(other.isSetEmptyHabitats());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEmptyHabitats()) {
			lastComparison = TBaseHelper.compareTo(this.emptyHabitats, other.emptyHabitats);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEmptyOceanariumCells()).compareTo(other.isSetEmptyOceanariumCells());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEmptyOceanariumCells()) {
			lastComparison = TBaseHelper.compareTo(this.emptyOceanariumCells, other.emptyOceanariumCells);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEmptyZooAreas()).compareTo(other.isSetEmptyZooAreas());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEmptyZooAreas()) {
			lastComparison = TBaseHelper.compareTo(this.emptyZooAreas, other.emptyZooAreas);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAvatars()).compareTo(other.isSetAvatars());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAvatars()) {
			lastComparison = TBaseHelper.compareTo(this.avatars, other.avatars);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetNpcVisitors()).compareTo(other.isSetNpcVisitors());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetNpcVisitors()) {
			lastComparison = TBaseHelper.compareTo(this.npcVisitors, other.npcVisitors);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEasterEggs()).compareTo(other.isSetEasterEggs());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEasterEggs()) {
			lastComparison = TBaseHelper.compareTo(this.easterEggs, other.easterEggs);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEasterObjects()).compareTo(other.isSetEasterObjects());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEasterObjects()) {
			lastComparison = TBaseHelper.compareTo(this.easterObjects, other.easterObjects);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEnergyBoosters()).compareTo(other.isSetEnergyBoosters());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEnergyBoosters()) {
			lastComparison = TBaseHelper.compareTo(this.energyBoosters, other.energyBoosters);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMagicDust()).compareTo(other.isSetMagicDust());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMagicDust()) {
			lastComparison = TBaseHelper.compareTo(this.magicDust, other.magicDust);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// All 28 fields agree on presence and on every present value.
		return 0;
	}

	/**
	 * Returns null for unknown ids, by delegating to _Fields.findByThriftId.
	 */
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Fills this record using the scheme chosen by scheme(). Fields absent from the input keep
	 * whatever this record already held, so read into a new or cleared instance to get only what
	 * was sent.
	 */
	public void read(TProtocol iprot) throws TException {
		scheme(iprot).read(iprot, this);
	}

	/**
	 * Serializes through the scheme matching the protocol; only set fields are emitted.
	 */
	public void write(TProtocol oprot) throws TException {
		scheme(oprot).write(oprot, this);
	}

	/**
	 * Prints only the set fields, in id order, as name:value pairs separated by comma and space
	 * inside "OfferData(" and ")". For example, a record with id "a" and money 5 prints
	 * OfferData(id:a, money:5), and an empty record prints OfferData(). Lists print through their
	 * own toString.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OfferData(");
		// first suppresses the separator before whichever set field is printed first.
		boolean first = true;

		if (isSetId()) {
			sb.append("id:");
			if (this.id == null) {
				sb.append("null");
			} else {
				sb.append(this.id);
			}
			first = false;
		}
		if (isSetDiscountSku()) {
			if (!first) sb.append(", ");
			sb.append("discountSku:");
			if (this.discountSku == null) {
				sb.append("null");
			} else {
				sb.append(this.discountSku);
			}
			first = false;
		}
		if (isSetNoDiscountSku()) {
			if (!first) sb.append(", ");
			sb.append("noDiscountSku:");
			if (this.noDiscountSku == null) {
				sb.append("null");
			} else {
				sb.append(this.noDiscountSku);
			}
			first = false;
		}
		// Numeric fields are printed only when their presence bit is set, so an unset timeout does
		// not appear even though it holds a value.
		if (isSetTimeout()) {
			if (!first) sb.append(", ");
			sb.append("timeout:");
			sb.append(this.timeout);
			first = false;
		}
		if (isSetPushNotificationTimeBeforeTimeout()) {
			if (!first) sb.append(", ");
			sb.append("pushNotificationTimeBeforeTimeout:");
			sb.append(this.pushNotificationTimeBeforeTimeout);
			first = false;
		}
		if (isSetMoney()) {
			if (!first) sb.append(", ");
			sb.append("money:");
			sb.append(this.money);
			first = false;
		}
		if (isSetTokens()) {
			if (!first) sb.append(", ");
			sb.append("tokens:");
			sb.append(this.tokens);
			first = false;
		}
		if (isSetPearls()) {
			if (!first) sb.append(", ");
			sb.append("pearls:");
			sb.append(this.pearls);
			first = false;
		}
		if (isSetBuildings()) {
			if (!first) sb.append(", ");
			sb.append("buildings:");
			if (this.buildings == null) {
				sb.append("null");
			} else {
				sb.append(this.buildings);
			}
			first = false;
		}
		if (isSetSpecies()) {
			if (!first) sb.append(", ");
			sb.append("species:");
			if (this.species == null) {
				sb.append("null");
			} else {
				sb.append(this.species);
			}
			first = false;
		}
		if (isSetBuildingSkin()) {
			if (!first) sb.append(", ");
			sb.append("buildingSkin:");
			if (this.buildingSkin == null) {
				sb.append("null");
			} else {
				sb.append(this.buildingSkin);
			}
			first = false;
		}
		if (isSetView()) {
			if (!first) sb.append(", ");
			sb.append("view:");
			if (this.view == null) {
				sb.append("null");
			} else {
				sb.append(this.view);
			}
			first = false;
		}
		if (isSetUnitIdToDisplayAsCenterEffect()) {
			if (!first) sb.append(", ");
			sb.append("unitIdToDisplayAsCenterEffect:");
			if (this.unitIdToDisplayAsCenterEffect == null) {
				sb.append("null");
			} else {
				sb.append(this.unitIdToDisplayAsCenterEffect);
			}
			first = false;
		}
		if (isSetSceneView()) {
			if (!first) sb.append(", ");
			sb.append("sceneView:");
			if (this.sceneView == null) {
				sb.append("null");
			} else {
				sb.append(this.sceneView);
			}
			first = false;
		}
		if (isSetRubies()) {
			if (!first) sb.append(", ");
			sb.append("rubies:");
			sb.append(this.rubies);
			first = false;
		}
		if (isSetPredictionId()) {
			if (!first) sb.append(", ");
			sb.append("predictionId:");
			if (this.predictionId == null) {
				sb.append("null");
			} else {
				sb.append(this.predictionId);
			}
			first = false;
		}
		if (isSetPirateCoins()) {
			if (!first) sb.append(", ");
			sb.append("pirateCoins:");
			sb.append(this.pirateCoins);
			first = false;
		}
		if (isSetCannonShots()) {
			if (!first) sb.append(", ");
			sb.append("cannonShots:");
			sb.append(this.cannonShots);
			first = false;
		}
		if (isSetFragments()) {
			if (!first) sb.append(", ");
			sb.append("fragments:");
			if (this.fragments == null) {
				sb.append("null");
			} else {
				sb.append(this.fragments);
			}
			first = false;
		}
		if (isSetEmptyHabitats()) {
			if (!first) sb.append(", ");
			sb.append("emptyHabitats:");
			sb.append(this.emptyHabitats);
			first = false;
		}
		if (isSetEmptyOceanariumCells()) {
			if (!first) sb.append(", ");
			sb.append("emptyOceanariumCells:");
			sb.append(this.emptyOceanariumCells);
			first = false;
		}
		if (isSetEmptyZooAreas()) {
			if (!first) sb.append(", ");
			sb.append("emptyZooAreas:");
			sb.append(this.emptyZooAreas);
			first = false;
		}
		if (isSetAvatars()) {
			if (!first) sb.append(", ");
			sb.append("avatars:");
			if (this.avatars == null) {
				sb.append("null");
			} else {
				sb.append(this.avatars);
			}
			first = false;
		}
		if (isSetNpcVisitors()) {
			if (!first) sb.append(", ");
			sb.append("npcVisitors:");
			if (this.npcVisitors == null) {
				sb.append("null");
			} else {
				sb.append(this.npcVisitors);
			}
			first = false;
		}
		if (isSetEasterEggs()) {
			if (!first) sb.append(", ");
			sb.append("easterEggs:");
			sb.append(this.easterEggs);
			first = false;
		}
		if (isSetEasterObjects()) {
			if (!first) sb.append(", ");
			sb.append("easterObjects:");
			if (this.easterObjects == null) {
				sb.append("null");
			} else {
				sb.append(this.easterObjects);
			}
			first = false;
		}
		if (isSetEnergyBoosters()) {
			if (!first) sb.append(", ");
			sb.append("energyBoosters:");
			if (this.energyBoosters == null) {
				sb.append("null");
			} else {
				sb.append(this.energyBoosters);
			}
			first = false;
		}
		if (isSetMagicDust()) {
			if (!first) sb.append(", ");
			sb.append("magicDust:");
			sb.append(this.magicDust);
			first = false;
		}
		// The closing parenthesis is appended even when no field was printed.
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Every field is optional, so there is nothing to enforce. The standard scheme calls this
	 * after reading and before writing; the tuple scheme does not call it.
	 */
	public void validate() throws TException {
	}

	/**
	 * Java serialization hook: the record is written with Thrift's compact protocol straight onto
	 * the object stream, and any TException is wrapped in an IOException, as the serialization API
	 * requires.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * Reads back the compact encoding produced by writeObject.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Cleared first so that only the numeric fields actually present in the stream end up
			// marked set.
			__isset_bitfield = 0;
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * Uses the standard scheme when the protocol reports StandardScheme and the tuple scheme for
	 * anything else; a new scheme object is created for each call.
	 */
	private static <S extends IScheme> S scheme(TProtocol proto) {
		return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
	}

	/**
	 * Supplies the field-tagged scheme.
	 */
	private static class OfferDataStandardSchemeFactory implements SchemeFactory {
		public OfferDataStandardScheme getScheme() {
			return new OfferDataStandardScheme();
		}
	}

	/**
	 * Field-tagged encoding: each value is preceded by its id and type, and a STOP marker ends the
	 * struct. Unknown or mistyped fields are skipped, so data carrying more or fewer fields can
	 * still be read.
	 */
	private static class OfferDataStandardScheme extends StandardScheme<OfferData> {

		/**
		 * Reads field headers until STOP. A known id with the expected type is stored and marked
		 * set. A known id with any other type, or an id outside 1 to 28, is skipped with
		 * TProtocolUtil.skip so the stream stays aligned. If an id appears twice, the later value
		 * wins.
		 */
		public void read(TProtocol iprot, OfferData struct) throws TException {
			TField schemeField;
			iprot.readStructBegin();
			while (true)
			{
				schemeField = iprot.readFieldBegin();
				// STOP ends the struct; nothing after it belongs to this record.
				if (schemeField.type == TType.STOP) { 
					break;
				}
				// Dispatch is on the numeric id alone; the type is then checked inside each case.
				switch (schemeField.id) {
					case 1: // ID
						// A present string field is stored only when its type tag is STRING.
						if (schemeField.type == TType.STRING) {
							struct.id = iprot.readString();
							struct.setIdIsSet(true);
						} else { 
							// A type mismatch is skipped rather than treated as an error, and the
							// field keeps its previous value.
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 2: // DISCOUNT_SKU
						if (schemeField.type == TType.STRING) {
							struct.discountSku = iprot.readString();
							struct.setDiscountSkuIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 3: // NO_DISCOUNT_SKU
						if (schemeField.type == TType.STRING) {
							struct.noDiscountSku = iprot.readString();
							struct.setNoDiscountSkuIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 4: // TIMEOUT
						// The two time fields accept only I64; an I32 value sent under id 4 is
						// skipped.
						if (schemeField.type == TType.I64) {
							struct.timeout = iprot.readI64();
							struct.setTimeoutIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 5: // PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT
						if (schemeField.type == TType.I64) {
							struct.pushNotificationTimeBeforeTimeout = iprot.readI64();
							struct.setPushNotificationTimeBeforeTimeoutIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 6: // MONEY
						if (schemeField.type == TType.I32) {
							struct.money = iprot.readI32();
							struct.setMoneyIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 7: // TOKENS
						if (schemeField.type == TType.I32) {
							struct.tokens = iprot.readI32();
							struct.setTokensIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 8: // PEARLS
						if (schemeField.type == TType.I32) {
							struct.pearls = iprot.readI32();
							struct.setPearlsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 9: // BUILDINGS
						if (schemeField.type == TType.LIST) {
							{
								// The list header gives the element count. The ArrayList is
								// pre-sized to that count and filled by reading that many Building
								// records in order; a count of 0 yields an empty but set list.
								TList _list0 = iprot.readListBegin();
								struct.buildings = new ArrayList<Building>(_list0.size);
								Building _elem1;
								// Each element reads itself in full, including any nested fields,
								// before the next one starts.
								for (int _i2 = 0; _i2 < _list0.size; ++_i2)
								{
									_elem1 = new Building();
									_elem1.read(iprot);
									struct.buildings.add(_elem1);
								}
								iprot.readListEnd();
							}
							struct.setBuildingsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 10: // SPECIES
						if (schemeField.type == TType.LIST) {
							{
								TList _list3 = iprot.readListBegin();
								struct.species = new ArrayList<Species>(_list3.size);
								Species _elem4;
								for (int _i5 = 0; _i5 < _list3.size; ++_i5)
								{
									_elem4 = new Species();
									_elem4.read(iprot);
									struct.species.add(_elem4);
								}
								iprot.readListEnd();
							}
							struct.setSpeciesIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 11: // BUILDING_SKIN
						if (schemeField.type == TType.STRING) {
							struct.buildingSkin = iprot.readString();
							struct.setBuildingSkinIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 12: // VIEW
						if (schemeField.type == TType.STRING) {
							struct.view = iprot.readString();
							struct.setViewIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 13: // UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT
						if (schemeField.type == TType.STRING) {
							struct.unitIdToDisplayAsCenterEffect = iprot.readString();
							struct.setUnitIdToDisplayAsCenterEffectIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 14: // SCENE_VIEW
						if (schemeField.type == TType.STRING) {
							struct.sceneView = iprot.readString();
							struct.setSceneViewIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 15: // RUBIES
						if (schemeField.type == TType.I32) {
							struct.rubies = iprot.readI32();
							struct.setRubiesIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 16: // PREDICTION_ID
						if (schemeField.type == TType.STRING) {
							struct.predictionId = iprot.readString();
							struct.setPredictionIdIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 17: // PIRATE_COINS
						if (schemeField.type == TType.I32) {
							struct.pirateCoins = iprot.readI32();
							struct.setPirateCoinsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 18: // CANNON_SHOTS
						if (schemeField.type == TType.I32) {
							struct.cannonShots = iprot.readI32();
							struct.setCannonShotsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 19: // FRAGMENTS
						if (schemeField.type == TType.LIST) {
							{
								TList _list6 = iprot.readListBegin();
								struct.fragments = new ArrayList<Fragment>(_list6.size);
								Fragment _elem7;
								for (int _i8 = 0; _i8 < _list6.size; ++_i8)
								{
									_elem7 = new Fragment();
									_elem7.read(iprot);
									struct.fragments.add(_elem7);
								}
								iprot.readListEnd();
							}
							struct.setFragmentsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 20: // EMPTY_HABITATS
						if (schemeField.type == TType.I32) {
							struct.emptyHabitats = iprot.readI32();
							struct.setEmptyHabitatsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 21: // EMPTY_OCEANARIUM_CELLS
						if (schemeField.type == TType.I32) {
							struct.emptyOceanariumCells = iprot.readI32();
							struct.setEmptyOceanariumCellsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 22: // EMPTY_ZOO_AREAS
						if (schemeField.type == TType.I32) {
							struct.emptyZooAreas = iprot.readI32();
							struct.setEmptyZooAreasIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 23: // AVATARS
						if (schemeField.type == TType.LIST) {
							{
								TList _list9 = iprot.readListBegin();
								struct.avatars = new ArrayList<Avatar>(_list9.size);
								Avatar _elem10;
								for (int _i11 = 0; _i11 < _list9.size; ++_i11)
								{
									_elem10 = new Avatar();
									_elem10.read(iprot);
									struct.avatars.add(_elem10);
								}
								iprot.readListEnd();
							}
							struct.setAvatarsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 24: // NPC_VISITORS
						if (schemeField.type == TType.LIST) {
							{
								TList _list12 = iprot.readListBegin();
								struct.npcVisitors = new ArrayList<NPCVisitor>(_list12.size);
								NPCVisitor _elem13;
								for (int _i14 = 0; _i14 < _list12.size; ++_i14)
								{
									_elem13 = new NPCVisitor();
									_elem13.read(iprot);
									struct.npcVisitors.add(_elem13);
								}
								iprot.readListEnd();
							}
							struct.setNpcVisitorsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 25: // EASTER_EGGS
						if (schemeField.type == TType.I32) {
							struct.easterEggs = iprot.readI32();
							struct.setEasterEggsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 26: // EASTER_OBJECTS
						if (schemeField.type == TType.LIST) {
							{
								TList _list15 = iprot.readListBegin();
								struct.easterObjects = new ArrayList<EasterObject>(_list15.size);
								EasterObject _elem16;
								for (int _i17 = 0; _i17 < _list15.size; ++_i17)
								{
									_elem16 = new EasterObject();
									_elem16.read(iprot);
									struct.easterObjects.add(_elem16);
								}
								iprot.readListEnd();
							}
							struct.setEasterObjectsIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 27: // ENERGY_BOOSTERS
						if (schemeField.type == TType.LIST) {
							{
								TList _list18 = iprot.readListBegin();
								struct.energyBoosters = new ArrayList<EnergyBooster>(_list18.size);
								EnergyBooster _elem19;
								for (int _i20 = 0; _i20 < _list18.size; ++_i20)
								{
									_elem19 = new EnergyBooster();
									_elem19.read(iprot);
									struct.energyBoosters.add(_elem19);
								}
								iprot.readListEnd();
							}
							struct.setEnergyBoostersIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 28: // MAGIC_DUST
						if (schemeField.type == TType.I32) {
							struct.magicDust = iprot.readI32();
							struct.setMagicDustIsSet(true);
						} else { 
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					// Ids not known here are skipped as a whole, nested structs and lists
					// included.
					default:
						TProtocolUtil.skip(iprot, schemeField.type);
				}
				// Closes the field just handled before the next header is read.
				iprot.readFieldEnd();
			}
			// Consumes the end of the struct after STOP.
			iprot.readStructEnd();

			// Runs once the whole struct has been read.
			struct.validate();
		}

		/**
		 * Writes only the fields that are set, in id order, each framed by its descriptor, and
		 * then a STOP marker. Unset numeric fields are left out, so a reader sees them as absent
		 * rather than as 0.
		 */
		public void write(TProtocol oprot, OfferData struct) throws TException {
			// Runs before anything is written; with no required fields it performs no checks.
			struct.validate();

			// Opens the struct with the name held in STRUCT_DESC.
			oprot.writeStructBegin(STRUCT_DESC);
			// For strings and lists the null test and the isSet test give the same answer, since
			// presence is defined as non-null.
			if (struct.id != null) {
				if (struct.isSetId()) {
					oprot.writeFieldBegin(ID_FIELD_DESC);
					oprot.writeString(struct.id);
					oprot.writeFieldEnd();
				}
			}
			if (struct.discountSku != null) {
				if (struct.isSetDiscountSku()) {
					oprot.writeFieldBegin(DISCOUNT_SKU_FIELD_DESC);
					oprot.writeString(struct.discountSku);
					oprot.writeFieldEnd();
				}
			}
			if (struct.noDiscountSku != null) {
				if (struct.isSetNoDiscountSku()) {
					oprot.writeFieldBegin(NO_DISCOUNT_SKU_FIELD_DESC);
					oprot.writeString(struct.noDiscountSku);
					oprot.writeFieldEnd();
				}
			}
			// Numeric fields are guarded by their presence bit only; the stored value is written
			// as it is.
			if (struct.isSetTimeout()) {
				oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
				oprot.writeI64(struct.timeout);
				oprot.writeFieldEnd();
			}
			if (struct.isSetPushNotificationTimeBeforeTimeout()) {
				oprot.writeFieldBegin(PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT_FIELD_DESC);
				oprot.writeI64(struct.pushNotificationTimeBeforeTimeout);
				oprot.writeFieldEnd();
			}
			if (struct.isSetMoney()) {
				oprot.writeFieldBegin(MONEY_FIELD_DESC);
				oprot.writeI32(struct.money);
				oprot.writeFieldEnd();
			}
			if (struct.isSetTokens()) {
				oprot.writeFieldBegin(TOKENS_FIELD_DESC);
				oprot.writeI32(struct.tokens);
				oprot.writeFieldEnd();
			}
			if (struct.isSetPearls()) {
				oprot.writeFieldBegin(PEARLS_FIELD_DESC);
				oprot.writeI32(struct.pearls);
				oprot.writeFieldEnd();
			}
			if (struct.buildings != null) {
				if (struct.isSetBuildings()) {
					oprot.writeFieldBegin(BUILDINGS_FIELD_DESC);
					{
						// The list header records STRUCT as the element type and the current size;
						// each element then writes itself in full.
						oprot.writeListBegin(new TList(TType.STRUCT, struct.buildings.size()));
						// Elements are written in list order, which the reader reproduces.
						for (Building _iter21 : struct.buildings)
						{
							_iter21.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.species != null) {
				if (struct.isSetSpecies()) {
					oprot.writeFieldBegin(SPECIES_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.STRUCT, struct.species.size()));
						for (Species _iter22 : struct.species)
						{
							_iter22.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.buildingSkin != null) {
				if (struct.isSetBuildingSkin()) {
					oprot.writeFieldBegin(BUILDING_SKIN_FIELD_DESC);
					oprot.writeString(struct.buildingSkin);
					oprot.writeFieldEnd();
				}
			}
			if (struct.view != null) {
				if (struct.isSetView()) {
					oprot.writeFieldBegin(VIEW_FIELD_DESC);
					oprot.writeString(struct.view);
					oprot.writeFieldEnd();
				}
			}
			if (struct.unitIdToDisplayAsCenterEffect != null) {
				if (struct.isSetUnitIdToDisplayAsCenterEffect()) {
					oprot.writeFieldBegin(UNIT_ID_TO_DISPLAY_AS_CENTER_EFFECT_FIELD_DESC);
					oprot.writeString(struct.unitIdToDisplayAsCenterEffect);
					oprot.writeFieldEnd();
				}
			}
			if (struct.sceneView != null) {
				if (struct.isSetSceneView()) {
					oprot.writeFieldBegin(SCENE_VIEW_FIELD_DESC);
					oprot.writeString(struct.sceneView);
					oprot.writeFieldEnd();
				}
			}
			if (struct.isSetRubies()) {
				oprot.writeFieldBegin(RUBIES_FIELD_DESC);
				oprot.writeI32(struct.rubies);
				oprot.writeFieldEnd();
			}
			if (struct.predictionId != null) {
				if (struct.isSetPredictionId()) {
					oprot.writeFieldBegin(PREDICTION_ID_FIELD_DESC);
					oprot.writeString(struct.predictionId);
					oprot.writeFieldEnd();
				}
			}
			if (struct.isSetPirateCoins()) {
				oprot.writeFieldBegin(PIRATE_COINS_FIELD_DESC);
				oprot.writeI32(struct.pirateCoins);
				oprot.writeFieldEnd();
			}
			if (struct.isSetCannonShots()) {
				oprot.writeFieldBegin(CANNON_SHOTS_FIELD_DESC);
				oprot.writeI32(struct.cannonShots);
				oprot.writeFieldEnd();
			}
			if (struct.fragments != null) {
				if (struct.isSetFragments()) {
					oprot.writeFieldBegin(FRAGMENTS_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.STRUCT, struct.fragments.size()));
						for (Fragment _iter23 : struct.fragments)
						{
							_iter23.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.isSetEmptyHabitats()) {
				oprot.writeFieldBegin(EMPTY_HABITATS_FIELD_DESC);
				oprot.writeI32(struct.emptyHabitats);
				oprot.writeFieldEnd();
			}
			if (struct.isSetEmptyOceanariumCells()) {
				oprot.writeFieldBegin(EMPTY_OCEANARIUM_CELLS_FIELD_DESC);
				oprot.writeI32(struct.emptyOceanariumCells);
				oprot.writeFieldEnd();
			}
			if (struct.isSetEmptyZooAreas()) {
				oprot.writeFieldBegin(EMPTY_ZOO_AREAS_FIELD_DESC);
				oprot.writeI32(struct.emptyZooAreas);
				oprot.writeFieldEnd();
			}
			if (struct.avatars != null) {
				if (struct.isSetAvatars()) {
					oprot.writeFieldBegin(AVATARS_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.STRUCT, struct.avatars.size()));
						for (Avatar _iter24 : struct.avatars)
						{
							_iter24.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.npcVisitors != null) {
				if (struct.isSetNpcVisitors()) {
					oprot.writeFieldBegin(NPC_VISITORS_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.STRUCT, struct.npcVisitors.size()));
						for (NPCVisitor _iter25 : struct.npcVisitors)
						{
							_iter25.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.isSetEasterEggs()) {
				oprot.writeFieldBegin(EASTER_EGGS_FIELD_DESC);
				oprot.writeI32(struct.easterEggs);
				oprot.writeFieldEnd();
			}
			if (struct.easterObjects != null) {
				if (struct.isSetEasterObjects()) {
					oprot.writeFieldBegin(EASTER_OBJECTS_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.STRUCT, struct.easterObjects.size()));
						for (EasterObject _iter26 : struct.easterObjects)
						{
							_iter26.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.energyBoosters != null) {
				if (struct.isSetEnergyBoosters()) {
					oprot.writeFieldBegin(ENERGY_BOOSTERS_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.STRUCT, struct.energyBoosters.size()));
						for (EnergyBooster _iter27 : struct.energyBoosters)
						{
							_iter27.write(oprot);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			if (struct.isSetMagicDust()) {
				oprot.writeFieldBegin(MAGIC_DUST_FIELD_DESC);
				oprot.writeI32(struct.magicDust);
				oprot.writeFieldEnd();
			}
			// STOP tells the reader the struct is finished.
			oprot.writeFieldStop();
			// Closes the struct opened above.
			oprot.writeStructEnd();
		}

	}

	/**
	 * Supplies the positional tuple scheme.
	 */
	private static class OfferDataTupleSchemeFactory implements SchemeFactory {
		public OfferDataTupleScheme getScheme() {
			return new OfferDataTupleScheme();
		}
	}

	/**
	 * Compact positional encoding for TTupleProtocol: no field ids or type tags are written, only
	 * a presence mask and the present values in a fixed order. Reader and writer must agree on the
	 * exact field list and order, so adding, removing or reordering a field breaks reading of data
	 * written with a different layout.
	 */
	private static class OfferDataTupleScheme extends TupleScheme<OfferData> {

		/**
		 * Builds a 28-bit mask where bit n is set when field n+1 is present, writes it, then
		 * writes the present values in the same order. Example: a record with only id and money
		 * set yields bits 0 and 5, followed by the id string and the money int.
		 */
		@Override
		public void write(TProtocol prot, OfferData struct) throws TException {
			// A protocol that is not a TTupleProtocol fails here with ClassCastException.
			TTupleProtocol oprot = (TTupleProtocol) prot;
			// The mask positions run 0 to 27, one below each field's wire id.
			BitSet optionals = new BitSet();
			if (struct.isSetId()) {
				optionals.set(0);
			}
			if (struct.isSetDiscountSku()) {
				optionals.set(1);
			}
			if (struct.isSetNoDiscountSku()) {
				optionals.set(2);
			}
			if (struct.isSetTimeout()) {
				optionals.set(3);
			}
			if (struct.isSetPushNotificationTimeBeforeTimeout()) {
				optionals.set(4);
			}
			if (struct.isSetMoney()) {
				optionals.set(5);
			}
			if (struct.isSetTokens()) {
				optionals.set(6);
			}
			if (struct.isSetPearls()) {
				optionals.set(7);
			}
			if (struct.isSetBuildings()) {
				optionals.set(8);
			}
			if (struct.isSetSpecies()) {
				optionals.set(9);
			}
			if (struct.isSetBuildingSkin()) {
				optionals.set(10);
			}
			if (struct.isSetView()) {
				optionals.set(11);
			}
			if (struct.isSetUnitIdToDisplayAsCenterEffect()) {
				optionals.set(12);
			}
			if (struct.isSetSceneView()) {
				optionals.set(13);
			}
			if (struct.isSetRubies()) {
				optionals.set(14);
			}
			if (struct.isSetPredictionId()) {
				optionals.set(15);
			}
			if (struct.isSetPirateCoins()) {
				optionals.set(16);
			}
			if (struct.isSetCannonShots()) {
				optionals.set(17);
			}
			if (struct.isSetFragments()) {
				optionals.set(18);
			}
			if (struct.isSetEmptyHabitats()) {
				optionals.set(19);
			}
			if (struct.isSetEmptyOceanariumCells()) {
				optionals.set(20);
			}
			if (struct.isSetEmptyZooAreas()) {
				optionals.set(21);
			}
			if (struct.isSetAvatars()) {
				optionals.set(22);
			}
			if (struct.isSetNpcVisitors()) {
				optionals.set(23);
			}
			if (struct.isSetEasterEggs()) {
				optionals.set(24);
			}
			if (struct.isSetEasterObjects()) {
				optionals.set(25);
			}
			if (struct.isSetEnergyBoosters()) {
				optionals.set(26);
			}
			if (struct.isSetMagicDust()) {
				optionals.set(27);
			}
			// The width 28 must match readBitSet(28) on the reading side.
			oprot.writeBitSet(optionals, 28);
			// Values follow the mask in the same order as its bits, so the reader can take them in
			// sequence.
			if (struct.isSetId()) {
				oprot.writeString(struct.id);
			}
			if (struct.isSetDiscountSku()) {
				oprot.writeString(struct.discountSku);
			}
			if (struct.isSetNoDiscountSku()) {
				oprot.writeString(struct.noDiscountSku);
			}
			if (struct.isSetTimeout()) {
				oprot.writeI64(struct.timeout);
			}
			if (struct.isSetPushNotificationTimeBeforeTimeout()) {
				oprot.writeI64(struct.pushNotificationTimeBeforeTimeout);
			}
			if (struct.isSetMoney()) {
				oprot.writeI32(struct.money);
			}
			if (struct.isSetTokens()) {
				oprot.writeI32(struct.tokens);
			}
			if (struct.isSetPearls()) {
				oprot.writeI32(struct.pearls);
			}
			if (struct.isSetBuildings()) {
				{
					// Lists are written as an i32 count followed by each element, with no list
					// header or element type.
					oprot.writeI32(struct.buildings.size());
					for (Building _iter28 : struct.buildings)
					{
						_iter28.write(oprot);
					}
				}
			}
			if (struct.isSetSpecies()) {
				{
					oprot.writeI32(struct.species.size());
					for (Species _iter29 : struct.species)
					{
						_iter29.write(oprot);
					}
				}
			}
			if (struct.isSetBuildingSkin()) {
				oprot.writeString(struct.buildingSkin);
			}
			if (struct.isSetView()) {
				oprot.writeString(struct.view);
			}
			if (struct.isSetUnitIdToDisplayAsCenterEffect()) {
				oprot.writeString(struct.unitIdToDisplayAsCenterEffect);
			}
			if (struct.isSetSceneView()) {
				oprot.writeString(struct.sceneView);
			}
			if (struct.isSetRubies()) {
				oprot.writeI32(struct.rubies);
			}
			if (struct.isSetPredictionId()) {
				oprot.writeString(struct.predictionId);
			}
			if (struct.isSetPirateCoins()) {
				oprot.writeI32(struct.pirateCoins);
			}
			if (struct.isSetCannonShots()) {
				oprot.writeI32(struct.cannonShots);
			}
			if (struct.isSetFragments()) {
				{
					oprot.writeI32(struct.fragments.size());
					for (Fragment _iter30 : struct.fragments)
					{
						_iter30.write(oprot);
					}
				}
			}
			if (struct.isSetEmptyHabitats()) {
				oprot.writeI32(struct.emptyHabitats);
			}
			if (struct.isSetEmptyOceanariumCells()) {
				oprot.writeI32(struct.emptyOceanariumCells);
			}
			if (struct.isSetEmptyZooAreas()) {
				oprot.writeI32(struct.emptyZooAreas);
			}
			if (struct.isSetAvatars()) {
				{
					oprot.writeI32(struct.avatars.size());
					for (Avatar _iter31 : struct.avatars)
					{
						_iter31.write(oprot);
					}
				}
			}
			if (struct.isSetNpcVisitors()) {
				{
					oprot.writeI32(struct.npcVisitors.size());
					for (NPCVisitor _iter32 : struct.npcVisitors)
					{
						_iter32.write(oprot);
					}
				}
			}
			if (struct.isSetEasterEggs()) {
				oprot.writeI32(struct.easterEggs);
			}
			if (struct.isSetEasterObjects()) {
				{
					oprot.writeI32(struct.easterObjects.size());
					for (EasterObject _iter33 : struct.easterObjects)
					{
						_iter33.write(oprot);
					}
				}
			}
			if (struct.isSetEnergyBoosters()) {
				{
					oprot.writeI32(struct.energyBoosters.size());
					for (EnergyBooster _iter34 : struct.energyBoosters)
					{
						_iter34.write(oprot);
					}
				}
			}
			if (struct.isSetMagicDust()) {
				oprot.writeI32(struct.magicDust);
			}
		}

		/**
		 * Reads the 28-bit mask and then, for each set bit in order, reads that field's value and
		 * marks it set; fields whose bit is clear keep their current values.
		 */
		@Override
		public void read(TProtocol prot, OfferData struct) throws TException {
			// A protocol that is not a TTupleProtocol fails here with ClassCastException.
			TTupleProtocol iprot = (TTupleProtocol) prot;
			// The mask must be read first, because it decides which values follow and in what
			// order.
			BitSet incoming = iprot.readBitSet(28);
			// Bit 0 corresponds to id, the first field.
			if (incoming.get(0)) {
				struct.id = iprot.readString();
				struct.setIdIsSet(true);
			}
			if (incoming.get(1)) {
				struct.discountSku = iprot.readString();
				struct.setDiscountSkuIsSet(true);
			}
			if (incoming.get(2)) {
				struct.noDiscountSku = iprot.readString();
				struct.setNoDiscountSkuIsSet(true);
			}
			if (incoming.get(3)) {
				struct.timeout = iprot.readI64();
				struct.setTimeoutIsSet(true);
			}
			if (incoming.get(4)) {
				struct.pushNotificationTimeBeforeTimeout = iprot.readI64();
				struct.setPushNotificationTimeBeforeTimeoutIsSet(true);
			}
			if (incoming.get(5)) {
				struct.money = iprot.readI32();
				struct.setMoneyIsSet(true);
			}
			if (incoming.get(6)) {
				struct.tokens = iprot.readI32();
				struct.setTokensIsSet(true);
			}
			if (incoming.get(7)) {
				struct.pearls = iprot.readI32();
				struct.setPearlsIsSet(true);
			}
			if (incoming.get(8)) {
				{
					// Rebuilds the list header locally from the i32 count, since the tuple
					// encoding sends no element type; the list is pre-sized and filled with that
					// many records.
					TList _list35 = new TList(TType.STRUCT, iprot.readI32());
					struct.buildings = new ArrayList<Building>(_list35.size);
					Building _elem36;
					for (int _i37 = 0; _i37 < _list35.size; ++_i37)
					{
						_elem36 = new Building();
						_elem36.read(iprot);
						struct.buildings.add(_elem36);
					}
				}
				struct.setBuildingsIsSet(true);
			}
			if (incoming.get(9)) {
				{
					TList _list38 = new TList(TType.STRUCT, iprot.readI32());
					struct.species = new ArrayList<Species>(_list38.size);
					Species _elem39;
					for (int _i40 = 0; _i40 < _list38.size; ++_i40)
					{
						_elem39 = new Species();
						_elem39.read(iprot);
						struct.species.add(_elem39);
					}
				}
				struct.setSpeciesIsSet(true);
			}
			if (incoming.get(10)) {
				struct.buildingSkin = iprot.readString();
				struct.setBuildingSkinIsSet(true);
			}
			if (incoming.get(11)) {
				struct.view = iprot.readString();
				struct.setViewIsSet(true);
			}
			if (incoming.get(12)) {
				struct.unitIdToDisplayAsCenterEffect = iprot.readString();
				struct.setUnitIdToDisplayAsCenterEffectIsSet(true);
			}
			if (incoming.get(13)) {
				struct.sceneView = iprot.readString();
				struct.setSceneViewIsSet(true);
			}
			if (incoming.get(14)) {
				struct.rubies = iprot.readI32();
				struct.setRubiesIsSet(true);
			}
			if (incoming.get(15)) {
				struct.predictionId = iprot.readString();
				struct.setPredictionIdIsSet(true);
			}
			if (incoming.get(16)) {
				struct.pirateCoins = iprot.readI32();
				struct.setPirateCoinsIsSet(true);
			}
			if (incoming.get(17)) {
				struct.cannonShots = iprot.readI32();
				struct.setCannonShotsIsSet(true);
			}
			if (incoming.get(18)) {
				{
					TList _list41 = new TList(TType.STRUCT, iprot.readI32());
					struct.fragments = new ArrayList<Fragment>(_list41.size);
					Fragment _elem42;
					for (int _i43 = 0; _i43 < _list41.size; ++_i43)
					{
						_elem42 = new Fragment();
						_elem42.read(iprot);
						struct.fragments.add(_elem42);
					}
				}
				struct.setFragmentsIsSet(true);
			}
			if (incoming.get(19)) {
				struct.emptyHabitats = iprot.readI32();
				struct.setEmptyHabitatsIsSet(true);
			}
			if (incoming.get(20)) {
				struct.emptyOceanariumCells = iprot.readI32();
				struct.setEmptyOceanariumCellsIsSet(true);
			}
			if (incoming.get(21)) {
				struct.emptyZooAreas = iprot.readI32();
				struct.setEmptyZooAreasIsSet(true);
			}
			if (incoming.get(22)) {
				{
					TList _list44 = new TList(TType.STRUCT, iprot.readI32());
					struct.avatars = new ArrayList<Avatar>(_list44.size);
					Avatar _elem45;
					for (int _i46 = 0; _i46 < _list44.size; ++_i46)
					{
						_elem45 = new Avatar();
						_elem45.read(iprot);
						struct.avatars.add(_elem45);
					}
				}
				struct.setAvatarsIsSet(true);
			}
			if (incoming.get(23)) {
				{
					TList _list47 = new TList(TType.STRUCT, iprot.readI32());
					struct.npcVisitors = new ArrayList<NPCVisitor>(_list47.size);
					NPCVisitor _elem48;
					for (int _i49 = 0; _i49 < _list47.size; ++_i49)
					{
						_elem48 = new NPCVisitor();
						_elem48.read(iprot);
						struct.npcVisitors.add(_elem48);
					}
				}
				struct.setNpcVisitorsIsSet(true);
			}
			if (incoming.get(24)) {
				struct.easterEggs = iprot.readI32();
				struct.setEasterEggsIsSet(true);
			}
			if (incoming.get(25)) {
				{
					TList _list50 = new TList(TType.STRUCT, iprot.readI32());
					struct.easterObjects = new ArrayList<EasterObject>(_list50.size);
					EasterObject _elem51;
					for (int _i52 = 0; _i52 < _list50.size; ++_i52)
					{
						_elem51 = new EasterObject();
						_elem51.read(iprot);
						struct.easterObjects.add(_elem51);
					}
				}
				struct.setEasterObjectsIsSet(true);
			}
			if (incoming.get(26)) {
				{
					TList _list53 = new TList(TType.STRUCT, iprot.readI32());
					struct.energyBoosters = new ArrayList<EnergyBooster>(_list53.size);
					EnergyBooster _elem54;
					for (int _i55 = 0; _i55 < _list53.size; ++_i55)
					{
						_elem54 = new EnergyBooster();
						_elem54.read(iprot);
						struct.energyBoosters.add(_elem54);
					}
				}
				struct.setEnergyBoostersIsSet(true);
			}
			// Bit 27, the last one, carries magicDust; nothing follows it in the tuple encoding.
			if (incoming.get(27)) {
				struct.magicDust = iprot.readI32();
				struct.setMagicDustIsSet(true);
			}
		}
	}

}
