/*
 * Summary figures of a saved zoo. init(ZooApi, Profile, boolean) loads the profile's state bytes
 * into a temporary zoo and either starts it fully or only recomputes level and beauty. It then
 * copies the metrics through init(Zoo) and destroys the zoo. clear zeroes the numbers and nulls
 * device and profile.
 */
package com.cm.gfarm.net;

import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.VersionInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.thrift.api.Profile;

/**
 * zoo state saved in profile
 */
public class ZooState {

    public String device;
    public int beautyPoints;
    public long coins;
    public long money;
    public long playedTime;
    public long createTime;
    public long saveTime;
    public int versionCode;
    public VersionInfo version;
    public int level;
    public int xp;
    public int status;
    public Profile profile;

    public void init(Zoo zoo) {
        versionCode = zoo.metrics.versionCode;
        version = ZooVersion.parseVersionInfo(versionCode);

        createTime = zoo.metrics.firstRunTime;
        playedTime = zoo.metrics.totalPlayedTime;

        level = zoo.getLevelValue();
        status = zoo.status.getStatusValue();
        // XP within the current level, with both values truncated to int first; for example,
        // progress 350 with minimum 200 gives 150.
        xp = (int) zoo.metrics.xpLevel.getProgressValue() - (int) zoo.metrics.xpLevel.getProgressMin();

        Resources resources = zoo.metrics.resources.resources;
        money = resources.getMoney().getAmount();
        // coins holds the token amount.
        coins = resources.getTokens().getAmount();

        beautyPoints = zoo.beauty.points.getInt();
    }

    public boolean init(ZooApi zooApi, Profile profile, boolean fullInit) {
        this.profile = profile;

        // The profile timestamp is in seconds, so it is multiplied by 1000 to get milliseconds.
        saveTime = profile.getSaveTimestamp() * 1000L;
        device = profile.getSaveDeviceName();

        Zoo zoo = zooApi.createZoo(false);
        zoo.temporal = true;
        byte[] state = profile.getState();
        try {
            // Passes this object's current versionCode, which is 0 on a new or cleared state and
            // otherwise holds the value from the previous init.
            zoo.loadBytes(state, fullInit, versionCode);
        } catch (Exception e) {
            // On load failure the zoo is destroyed and false returned, but profile, saveTime and
            // device stay set from above.
            e.printStackTrace();
            zoo.destroy();
            return false;
        }

        if (fullInit) {
            zoo.start();
        } else {
            // Without a full start, level and beauty are recomputed directly so the metrics read
            // below are up to date.
            zoo.status.applyLevel(zoo.status.level.getInt(), false);
            zoo.beauty.update(true);
        }

        init(zoo);

        // The zoo is needed only for reading metrics, so it is destroyed right after.
        zoo.destroy();
        return true;
    }

    public void clear() {
        beautyPoints = 0;
        coins = 0;
        createTime = 0;
        device = null;
        level = 0;
        money = 0;
        playedTime = 0;
        saveTime = 0;
        status = 0;
        versionCode = 0;
        xp = 0;

        profile = null;
    }

}
