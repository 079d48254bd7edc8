/*
 * Carries the context stamped on every analytics record: player and device identity, platform and
 * version, payment totals, event progress, the current amount of each resource, level, status and
 * session position. Primitive counters are always serialized, even when 0, while boxed and
 * reference fields appear only when set. created and firstSessionDate are final Timestamp objects
 * that reset rewinds with setTime rather than replacing.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import java.sql.Date;
import java.sql.Timestamp;

import lorvario.util.lang.AbstractEntity;

public class ZooAnalyticsEventBase extends AbstractEntity {
	
	public static final String PLAYER_ID_UNKNOWN = "%s";
	
	public String playerId;
	
	public boolean debug;
	
	public int paymentsCount;
	
	public float paymentsSum;
	
	public String deviceModel;
	
	public String deviceOs;
	
	public String deviceId;
	
	public String advertisingId;
	
	public String versionCode;
	
	public ZooPlatform platform;
	
	/**
	 * The country in which you are measuring your product. 
	 * Can be useful with cross-country analytics.
	 */
	public String country;
	
	/**
	 * The language in which you are measuring your product. Can be useful with cross-language analytics.
	 */
	public String language;
	
	public String trafficSource;
	
	public String appsflyerId;
	
	/**
	 * Apple IDFA ID.
	 */
	public String idfa;
	
	/**
	 * Apple IDFV ID.
	 */
	public String idfv;
	
	/**
	 * subscription package
	 */
	public String subscription;
	
	public ZooEventId regularEventId;
	
	/**
	 * Boxed stage values stay null when no event applies, which leaves them out of the JSON.
	 */
	public Integer regularEventStage;
	
	public ZooEventId festiveEventId;
	
	public Integer festiveEventStage;
	
	public int pirateChapterCompleted;
	

	/**
	 * true means low textures quality
	 */
	public boolean lowQuality;
	
	/**
	 * last tutorial step
	 */
	public int tutorialStep;
	
	/**
	 * Transient, so Gson skips it: the date never appears in the encoded line and is null after
	 * decode.
	 */
	@NotNull
	transient public Date date;
	
	/**
	 * Date-typed fields like this one are written in the JSON codec's DATE_FORMAT.
	 */
	@NotNull
	final public Timestamp created = new Timestamp(0);
	
	public int level;
	
	public Timestamp lastPaymentDate;
	
	final public Timestamp firstSessionDate = new Timestamp(0);
	
	public int status;
	
	@NotNull
	public ZooAnalyticsEventType type;
	
	/**
	 * total game session count
	 */
	public int sessionCounter;
	
	/**
	 * increments through session
	 */
	public int sequenceNumber;
	
	public long money;
	
	public long token;
	
	public long ruby;
	
	public long pearls;
	
	public long pirateCoins;
	
	public long zooEgg;
	
	public long energy;
	
	public long wood;
	
	public long plank;
	
	public long foliage;
	
	public long liana;
	
	public long stone;
	
	public long clay;
	
	public long seed;
	
	public long magicDust;
	
	public long rope;
	
	public long bucket;
	
	public long drug;
	
	public long waterFlask;
	
	public long waterBucket;
	
	public long clinicPot;
	
	public long polish;
	
	public long sign;
	
	public long figure;
	
	public long xp;
	
	public long bp;
	
	@Override
	public void reset() {
		// country, language, trafficSource, appsflyerId, idfa, idfv and date are not cleared here
		// and keep their previous values.
		type = null;
		// created is final, so it is rewound in place instead of being reassigned.
		created.setTime(0);
		playerId = null;
		debug = false;
		paymentsCount = 0;
		paymentsSum = 0;
		deviceModel = null;
		deviceOs = null;
		deviceId = null;
		advertisingId = null;
		sessionCounter = 0;
		versionCode = null;
		platform = null;
		level = 0;
		status = 0;
		money = 0;
		token = 0;
		ruby = 0;
		pearls = 0;
		pirateCoins = 0;
		zooEgg = 0;
		energy = 0;
		wood = 0;
		plank = 0;
		foliage = 0;
		liana = 0;
		stone = 0;
		clay = 0;
		seed = 0;
		magicDust = 0;
		rope = 0;
		bucket = 0;
		drug = 0;
		waterFlask = 0;
		waterBucket = 0;
		clinicPot = 0;
		polish = 0;
		sign = 0;
		figure = 0;
		xp = 0;
		bp = 0;
		lastPaymentDate = null;
		firstSessionDate.setTime(0);
		regularEventId = null;
		regularEventStage = null;
		festiveEventId = null;
		festiveEventStage = null;
		
		pirateChapterCompleted = 0;
		
		sequenceNumber = 0;
		
		lowQuality = false;
		tutorialStep = 0;
		subscription = null;
	}
	
}
