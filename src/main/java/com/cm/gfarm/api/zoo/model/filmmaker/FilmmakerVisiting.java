/*
 * Decides when a filmmaker producer appears while the player visits another zoo. Loading a visited
 * zoo counts the visit and tests visitingFormula against a random roll. A shown reward resets the
 * count and timer and uses daily quota, and a new day refreshes the quota. In the player's own
 * zoo, loading hands the collected items to the zoo as filmmaker income.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

import com.cm.gfarm.api.player.model.ResourceItems;
import com.cm.gfarm.api.zoo.model.common.DailyQuota;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.math.MathHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.xpr.XprContext;

public class FilmmakerVisiting extends ZooAdapter {
	
	@Autowired
	public DailyQuota visitingViewAdsQuota;

	@Autowired
	public ResourceItems collected;
	
	@Info
	public FilmmakerInfo filmmakerInfo;
	
	public int zooCountSinceAd;
	
	public long timeLastAdSeen = 0;
	
	public XprContext xprContext = new XprContext();

	/**
	 * Level of the player's own zoo, recorded only when not visiting and used to gate visited
	 * zoos. It is not part of save and load.
	 */
	int playerLevel = 0;
	
	transient int counter = 0;
	
	public void start() {
		super.start();
		updateQuota();
	}
	
	public float  getFormulaValue() {
		
		// Order matters: getVarTn reads Tmax and calculateDelay from the context, and getVarT
		// reads Tn and Kl, so each value must be set before its reader runs.
		xprContext.set("Kn", filmmakerInfo.Kn);
		xprContext.set("K", filmmakerInfo.K);
		xprContext.set("Kl", filmmakerInfo.Kl);
		xprContext.set("Tmax", filmmakerInfo.Tmax);
		xprContext.set("calculateDelay", getCalculateDelayVisiting());
		xprContext.set("timeSecSinceLastAd", getTimeSecSinceLastAd());
		xprContext.set("N", zooCountSinceAd);
		xprContext.set("Tn", getVarTn());
		xprContext.set("T", getVarT());
		
		return  filmmakerInfo.visitingFormula.eval(xprContext).getFloat();
	}
	

	

	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		super.onZooEvent(event, type);
		switch (type) {
		case playerLevelUp:
		case visitZoo:
		case filmmakerWatchVideo:
			if (!zoo.isVisiting()) {
				playerLevel = zoo.getLevelValue();
			}
			break;
		case zooLoadEnd:
			if (zoo.isVisiting()) {
				zooVisitingSpawnProducer();
				break;
			} else {
				collected.addToZoo(getZoo(), IncomeType.filmmaker, this);
				playerLevel = zoo.getLevelValue();
				save();
			}
			
			break;
		case zooNewDay:
			if (zoo.isVisiting()) {
				updateQuota();
				zooCountSinceAd =0;
				save();
			}
			break;
		case filmmakerRewardAvailable:
			if (zoo.isVisiting()) {
				timeLastAdSeen = systime();
				zooCountSinceAd = 0;
				visitingViewAdsQuota.inc(1);
				save();
			}
			break;
		}
	}

	
	public void zooVisitingSpawnProducer() {
		zooCountSinceAd++;
		float v = 	getFormulaValue();
		
		// The value is clamped to 0..1 and must meet a roll drawn from Pmin to 1. For example, v
		// 0.5 with Pmin 0.3 passes only for rolls up to 0.5. Otherwise only the incremented count
		// is saved.
		if  	(MathHelper.limit(v, 0, 1) >= randomizer.randomFloat(filmmakerInfo.Pmin, 1))
		{
			spawnProducer(false);
		} else {
			save();
		}
	
	}
	
	String getDebugData() { 
	    String sb =  xprContext.toShortString() +
	    " Paid " +	 zoo.filmmaker.isConsumedPurchasesCheck() +
	    " visit " + zoo.isVisiting() +
	    " vq " + visitingViewAdsQuota.toShortString() + 
	    " pl " +  playerLevel +
	    " lLock " +  zoo.filmmaker.levelLock +
	    " " + StringHelper.formatDate(systime())
	    ;
		return sb;
	}
	
	public float getVarT() {
		// Elapsed seconds capped at Tn times Kl: Tn 600 and Kl 0.5 cap T at 300.
		return Math.min(xprContext.getFloat("timeSecSinceLastAd"), xprContext.getFloat("Tn") * xprContext.getFloat("Kl"));
	}
	
	
	public float getVarTn() {
		return Math.min(xprContext.getFloat("Tmax"), xprContext.getFloat("calculateDelay"));
	}
	
	void updateQuota() {
		int day = zoo.metrics.getDay();
		boolean update = visitingViewAdsQuota.update(getDelaysVisitingZoo().length, day);
		
		boolean save = false;
		// The first start stamps the ad time, so elapsed time counts from then.
		if (timeLastAdSeen == 0) {
			timeLastAdSeen = systime();
			save = true;
		}
		
		if (update || save) {
			save();
		}
	}
	
	public float getTimeSecSinceLastAd() {
		long l =	systime() - timeLastAdSeen;
		// Integer division truncates, so 2500 becomes 2; an unset stamp yields 0.
		l/=1000; 
		if (timeLastAdSeen <= 0) return 0; 
		return l;
	}
	
	public float getCalculateDelayVisiting() {
		float[] d = getDelaysVisitingZoo();
		// Indexed by the day's ad views, clamped to the last entry: 3 delays and 5 views use index
		// 2. The table must not be empty.
		return d [Math.min(d.length - 1, visitingViewAdsQuota.amount)];
	}
	
	private float[] getDelaysVisitingZoo() {
		return zoo.filmmaker.isConsumedPurchasesCheck() ?  
			 filmmakerInfo.producerGenDelaysPayingVisiting : 
			 filmmakerInfo.producerGenDelaysNonPayingVisiting;	

	}

	public byte getVersion() {
		return 1;
	}

	
	@Override
	public void save(DataIO io) {
		visitingViewAdsQuota.save(io);
		io.writeLong(timeLastAdSeen);
		io.writeInt(zooCountSinceAd);

		collected.save(io);
		collected.saveFragments(io);
		
	}

	@Override
	public void load(DataIO io) {
		visitingViewAdsQuota.load(io);
		timeLastAdSeen = io.readLong();
		zooCountSinceAd = io.readInt();
		collected.load(io);
		// Fragments are read only when the stored version is 1 or more, matching save.
		if (version >= 1) {
			collected.loadFragments(io);
		}

	}
	Producer spawnProducer(boolean visiting) {
		if (!visiting)	{
			// Only calls with visiting false are gated by quota and unlock level, and only inside
			// a visited zoo.
			if (getZoo().isVisiting() && visitingViewAdsQuota.isFulfilled()) {
				return null;
			}
			if (getZoo().isVisiting() && playerLevel < filmmakerInfo.unlockLevel) {
				return null;
			}
		
		}
		return zoo.filmmaker.spawnProducer(visiting);
		}

}
