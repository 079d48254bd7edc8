/*
 * Stores amounts for every resource type in one int array indexed by ResourceType ordinal. Each
 * type gets a named getter and setter that delegate to get and set, exposing each slot as a
 * separate property. Reading never allocates, while the first write creates a full-length array.
 */
package com.cm.gfarm.api.player.model.info;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;

public class ResourcesInfo extends AbstractIdEntity {

    /**
     * Slot i holds the amount for the ResourceType whose ordinal is i. It may be null, or shorter
     * than the enum when assigned through setResources.
     */
    public int[] resources;

    public int get(ResourceType rt) {
        // A null array, or an ordinal past its end, reads as 0: for example, a 3-element array
        // returns 0 for every type with ordinal 3 or higher.
        if (resources != null && rt.ordinal() < resources.length) {
            return resources[rt.ordinal()];
        }
        return 0;
    }

    /**
     * Allocates an array sized to the whole enum on the first write. An existing shorter array
     * supplied through setResources is kept, and writing past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    private void set(ResourceType rt, int count) {
        if (resources == null) {
            resources = new int[ResourceType.values().length];
        }
        resources[rt.ordinal()] = count;
    }

    /**
     * Each named accessor pair below maps one-to-one onto a single ResourceType constant.
     */
    public int getMoney() {
        return get(ResourceType.MONEY);
    }

    public void setMoney(int money) {
        set(ResourceType.MONEY, money);
    }

    public int getToken() {
        return get(ResourceType.TOKEN);
    }

    public void setToken(int token) {
        set(ResourceType.TOKEN, token);
    }

    public int getPearl() {
        return get(ResourceType.PEARL);
    }

    public void setPearl(int pearl) {
        set(ResourceType.PEARL, pearl);
    }

    public int getPirateCoin() {
        return get(ResourceType.PIRATE_COIN);
    }

    public void setPirateCoin(int pirateCoin) {
        set(ResourceType.PIRATE_COIN, pirateCoin);
    }

    public int getRubies() {
        return get(ResourceType.RUBIES);
    }

    public void setRubies(int rubies) {
        set(ResourceType.RUBIES, rubies);
    }

    public int getZooEgg() {
        return get(ResourceType.ZOO_EGG);
    }

    public void setZooEgg(int zooEgg) {
        set(ResourceType.ZOO_EGG, zooEgg);
    }

    public int getWood() {
        return get(ResourceType.WOOD);
    }

    public void setWood(int wood) {
        set(ResourceType.WOOD, wood);
    }

    public int getPlank() {
        return get(ResourceType.PLANK);
    }

    public void setPlank(int plank) {
        set(ResourceType.PLANK, plank);
    }

    public int getStone() {
        return get(ResourceType.STONE);
    }

    public void setStone(int stone) {
        set(ResourceType.STONE, stone);
    }

    public int getFoliage() {
        return get(ResourceType.FOLIAGE);
    }

    public void setFoliage(int foliage) {
        set(ResourceType.FOLIAGE, foliage);
    }

    public int getLiana() {
        return get(ResourceType.LIANA);
    }

    public void setLiana(int liana) {
        set(ResourceType.LIANA, liana);
    }

    public int getClay() {
        return get(ResourceType.CLAY);
    }

    public void setClay(int clay) {
        set(ResourceType.CLAY, clay);
    }

    public int getSeed() {
        return get(ResourceType.SEED);
    }

    public void setSeed(int seed) {
        set(ResourceType.SEED, seed);
    }

    public int getRope() {
        return get(ResourceType.ROPE);
    }

    public void setRope(int rope) {
        set(ResourceType.ROPE, rope);
    }

    public int getBucket() {
        return get(ResourceType.BUCKET);
    }

    public void setBucket(int bucket) {
        set(ResourceType.BUCKET, bucket);
    }

    public int getWaterBucket() {
        return get(ResourceType.WATERBUCKET);
    }

    public void setWaterBucket(int waterbucket) {
        set(ResourceType.WATERBUCKET, waterbucket);
    }

    public int getclinicPot() {
        return get(ResourceType.CLINICPOT);
    }

    public void setClinicPot(int clinicPot) {
        set(ResourceType.CLINICPOT, clinicPot);
    }

    public int getPolish() {
        return get(ResourceType.POLISH);
    }

    public void setPolish(int polish) {
        set(ResourceType.POLISH, polish);
    }

    public int getSign() {
        return get(ResourceType.SIGN);
    }

    public void setSign(int sign) {
        set(ResourceType.SIGN, sign);
    }

    public int getFigure() {
        return get(ResourceType.FIGURE);
    }

    public void setFigure(int figure) {
        set(ResourceType.FIGURE, figure);
    }

    public int getSnow() {
        return get(ResourceType.SNOW);
    }

    public void setSnow(int snow) {
        set(ResourceType.SNOW, snow);
    }

    public int getLights() {
        return get(ResourceType.LIGHTS);
    }

    public void setLights(int lights) {
        set(ResourceType.LIGHTS, lights);
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes by either side are
     * shared; getResources returns that same array.
     */
    public void setResources(int[] resources) {
        this.resources = resources;
    }

    public int[] getResources() {
        return resources;
    }
}
