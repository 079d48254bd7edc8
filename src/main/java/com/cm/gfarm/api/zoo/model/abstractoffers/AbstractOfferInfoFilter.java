/*
 * Narrows offer infos to those a player may get right now. An info passes when it is not a single
 * offer whose group was already offered, it fits the level range, its status is met, it matches
 * the purchase flag, and today falls inside its activation window. Callers set level, status, the
 * purchase flag and the offered list before listing. reset() clears them, so a reused instance
 * starts with no constraints.
 */
package com.cm.gfarm.api.zoo.model.abstractoffers;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.abstractoffers.info.AbstractOfferInfo;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.AbstractFilter;

@Bean(singleton = false)
public class AbstractOfferInfoFilter<T extends AbstractOfferInfo> extends AbstractFilter<T>
{
    @Autowired
    public ZooApi zooApi;

    public Integer                       levelMin;
    public Integer                       statusMin;
    public boolean                       hasPurchases;
    
    public Array<T> offered;
    
    public void setLevel(int v)
    {
        levelMin = v;
    }    
    
    public void setStatus(int v)
    {
        statusMin = v;
    }
    
    public void setOffered(Array<T> offered) {
        this.offered = offered;
    }

    @Override
    public boolean accept(T e)
    {
        boolean accept = false;

        // don't activate pack that is marked single offer and was activated before
        if (e.singleOffer) {
            // Any earlier offered info with the same groupId blocks the pack, not just the same
            // info.
            T t = findGroupInArray(offered, e.groupId);
            if (t != null) {
                return accept;
            }
        }
        
        // A null levelMin or statusMin skips that check, and a maxLevel of zero or less means no
        // upper bound. The purchase check passes when havePurchases is null or equals
        // hasPurchases, because XOR is false only for equal values.
        if (
                (levelMin == null || (levelMin >= e.minLevel && (e.maxLevel <= 0 || (levelMin <= e.maxLevel))))

                && (statusMin == null || statusMin >= e.status)
                
                && (e.havePurchases == null || !(hasPurchases ^ e.havePurchases))
                
        		
                )
        {
            // Only infos that pass every rule above reach this date check, which compares the zoo
            // calendar against activationDate plus durationDays.
            boolean isStarted = zooApi.dateInsideInterval(zooApi.getCalendar(), e.activationDate, e.durationDays);
        	if (isStarted) {
        		accept = true;
        	}
        }

        return accept;
    }

    @Override
    public void reset()
    {
        super.reset();

        levelMin = null;
        statusMin = null;
        hasPurchases = false;

        offered = null;
    }

    protected T findGroupInArray(Array<T> packs, int groupId) {
        if (packs != null) {
            for (T info : packs) {
                if (info.groupId == groupId) {
                    return info;
                }
            }
        }
        return null;
    }
}
