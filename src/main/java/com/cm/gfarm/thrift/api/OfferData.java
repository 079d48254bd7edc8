/*
 * Carries the full description of one purchase offer: its id, the two SKUs, timing values,
 * prediction id, display strings, and the amounts and item lists it grants. Every field is a plain
 * get/set pair except the seven lists, which share one pattern. Each has a Size getter that treats
 * null as 0, an Iterator getter that returns null when the list is unset, an addTo method that
 * creates an ArrayList on first use and appends, and a getter and setter that pass the list
 * reference through unchanged. Nothing here checks amounts, SKUs or timing against each other.
 */
package com.cm.gfarm.thrift.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfferData {

  private String id;

  /**
   * discountSku and noDiscountSku are stored independently. The class does not require either one
   * to be set or the two to differ.
   */
  private String discountSku;

  private String noDiscountSku;

  /**
   * timeout and pushNotificationTimeBeforeTimeout are raw longs with no unit or ordering enforced
   * here. Both default to 0 when not set.
   */
  private long timeout;

  private long pushNotificationTimeBeforeTimeout;

  /**
   * The int amounts default to 0, so an unset amount reads the same as an explicit zero. This
   * covers money, tokens, pearls, rubies, pirateCoins, cannonShots, easterEggs, magicDust and the
   * empty-slot counts.
   */
  private int money;

  private int tokens;

  private int pearls;

  /**
   * Stays null until setBuildings or addToBuildings runs, and the other six lists start the same
   * way.
   */
  private List<Building> buildings;

  private List<Species> species;

  private String buildingSkin;

  private String view;

  private String unitIdToDisplayAsCenterEffect;

  private String sceneView;

  private int rubies;

  private String predictionId;

  private int pirateCoins;

  private int cannonShots;

  private List<Fragment> fragments;

  /**
   * The three empty-slot counts are independent ints, and nothing here relates them to any of the
   * lists.
   */
  private int emptyHabitats;

  private int emptyOceanariumCells;

  private int emptyZooAreas;

  private List<Avatar> avatars;

  private List<NPCVisitor> npcVisitors;

  private int easterEggs;

  private List<EasterObject> easterObjects;

  private List<EnergyBooster> energyBoosters;

  private int magicDust;

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDiscountSku() {
    return this.discountSku;
  }

  public void setDiscountSku(String discountSku) {
    this.discountSku = discountSku;
  }

  public String getNoDiscountSku() {
    return this.noDiscountSku;
  }

  public void setNoDiscountSku(String noDiscountSku) {
    this.noDiscountSku = noDiscountSku;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  public long getPushNotificationTimeBeforeTimeout() {
    return this.pushNotificationTimeBeforeTimeout;
  }

  public void setPushNotificationTimeBeforeTimeout(long pushNotificationTimeBeforeTimeout) {
    this.pushNotificationTimeBeforeTimeout = pushNotificationTimeBeforeTimeout;
  }

  public int getMoney() {
    return this.money;
  }

  public void setMoney(int money) {
    this.money = money;
  }

  public int getTokens() {
    return this.tokens;
  }

  public void setTokens(int tokens) {
    this.tokens = tokens;
  }

  public int getPearls() {
    return this.pearls;
  }

  public void setPearls(int pearls) {
    this.pearls = pearls;
  }

  /**
   * Example: on a new object this returns 0. After addToBuildings is called twice it returns 2,
   * because the first call created the list.
   */
  public int getBuildingsSize() {
    return (this.buildings == null) ? 0 : this.buildings.size();
  }

  /**
   * Returns null, not an empty iterator, when the list was never created, so loops must test for
   * null first. getBuildingsSize is the null-tolerant way to get a count.
   */
  public Iterator<Building> getBuildingsIterator() {
    return (this.buildings == null) ? null : this.buildings.iterator();
  }

  /**
   * Creating the list here lets callers append without calling setBuildings first. No element
   * check is made here, so null or repeated elements are passed to the list as given.
   */
  public void addToBuildings(Building elem) {
    if (this.buildings == null) {
      this.buildings = new ArrayList<Building>();
    }
    this.buildings.add(elem);
  }

  /**
   * Hands out the stored list itself, so changes made through it alter this offer.
   */
  public List<Building> getBuildings() {
    return this.buildings;
  }

  /**
   * Keeps the caller's list reference instead of copying it. A later addToBuildings appends into
   * that same list, which throws if the caller passed an unmodifiable one.
   */
  public void setBuildings(List<Building> buildings) {
    this.buildings = buildings;
  }

  public int getSpeciesSize() {
    return (this.species == null) ? 0 : this.species.size();
  }

  public Iterator<Species> getSpeciesIterator() {
    return (this.species == null) ? null : this.species.iterator();
  }

  /**
   * Uses the same lazy creation as addToBuildings: the first call makes an ArrayList, so
   * getSpeciesSize moves from 0 to 1.
   */
  public void addToSpecies(Species elem) {
    if (this.species == null) {
      this.species = new ArrayList<Species>();
    }
    this.species.add(elem);
  }

  public List<Species> getSpecies() {
    return this.species;
  }

  public void setSpecies(List<Species> species) {
    this.species = species;
  }

  public String getBuildingSkin() {
    return this.buildingSkin;
  }

  public void setBuildingSkin(String buildingSkin) {
    this.buildingSkin = buildingSkin;
  }

  public String getView() {
    return this.view;
  }

  public void setView(String view) {
    this.view = view;
  }

  public String getUnitIdToDisplayAsCenterEffect() {
    return this.unitIdToDisplayAsCenterEffect;
  }

  public void setUnitIdToDisplayAsCenterEffect(String unitIdToDisplayAsCenterEffect) {
    this.unitIdToDisplayAsCenterEffect = unitIdToDisplayAsCenterEffect;
  }

  public String getSceneView() {
    return this.sceneView;
  }

  public void setSceneView(String sceneView) {
    this.sceneView = sceneView;
  }

  public int getRubies() {
    return this.rubies;
  }

  public void setRubies(int rubies) {
    this.rubies = rubies;
  }

  public String getPredictionId() {
    return this.predictionId;
  }

  public void setPredictionId(String predictionId) {
    this.predictionId = predictionId;
  }

  public int getPirateCoins() {
    return this.pirateCoins;
  }

  public void setPirateCoins(int pirateCoins) {
    this.pirateCoins = pirateCoins;
  }

  public int getCannonShots() {
    return this.cannonShots;
  }

  public void setCannonShots(int cannonShots) {
    this.cannonShots = cannonShots;
  }

  public int getFragmentsSize() {
    return (this.fragments == null) ? 0 : this.fragments.size();
  }

  /**
   * Like the other iterator getters, this returns null rather than an empty iterator before any
   * fragment has been added or a list set.
   */
  public Iterator<Fragment> getFragmentsIterator() {
    return (this.fragments == null) ? null : this.fragments.iterator();
  }

  public void addToFragments(Fragment elem) {
    if (this.fragments == null) {
      this.fragments = new ArrayList<Fragment>();
    }
    this.fragments.add(elem);
  }

  public List<Fragment> getFragments() {
    return this.fragments;
  }

  public void setFragments(List<Fragment> fragments) {
    this.fragments = fragments;
  }

  public int getEmptyHabitats() {
    return this.emptyHabitats;
  }

  public void setEmptyHabitats(int emptyHabitats) {
    this.emptyHabitats = emptyHabitats;
  }

  public int getEmptyOceanariumCells() {
    return this.emptyOceanariumCells;
  }

  public void setEmptyOceanariumCells(int emptyOceanariumCells) {
    this.emptyOceanariumCells = emptyOceanariumCells;
  }

  public int getEmptyZooAreas() {
    return this.emptyZooAreas;
  }

  public void setEmptyZooAreas(int emptyZooAreas) {
    this.emptyZooAreas = emptyZooAreas;
  }

  public int getAvatarsSize() {
    return (this.avatars == null) ? 0 : this.avatars.size();
  }

  public Iterator<Avatar> getAvatarsIterator() {
    return (this.avatars == null) ? null : this.avatars.iterator();
  }

  public void addToAvatars(Avatar elem) {
    if (this.avatars == null) {
      this.avatars = new ArrayList<Avatar>();
    }
    this.avatars.add(elem);
  }

  public List<Avatar> getAvatars() {
    return this.avatars;
  }

  public void setAvatars(List<Avatar> avatars) {
    this.avatars = avatars;
  }

  public int getNpcVisitorsSize() {
    return (this.npcVisitors == null) ? 0 : this.npcVisitors.size();
  }

  public Iterator<NPCVisitor> getNpcVisitorsIterator() {
    return (this.npcVisitors == null) ? null : this.npcVisitors.iterator();
  }

  /**
   * Follows the same lazy pattern for npcVisitors. Until this method or setNpcVisitors runs,
   * getNpcVisitors returns null.
   */
  public void addToNpcVisitors(NPCVisitor elem) {
    if (this.npcVisitors == null) {
      this.npcVisitors = new ArrayList<NPCVisitor>();
    }
    this.npcVisitors.add(elem);
  }

  public List<NPCVisitor> getNpcVisitors() {
    return this.npcVisitors;
  }

  public void setNpcVisitors(List<NPCVisitor> npcVisitors) {
    this.npcVisitors = npcVisitors;
  }

  public int getEasterEggs() {
    return this.easterEggs;
  }

  public void setEasterEggs(int easterEggs) {
    this.easterEggs = easterEggs;
  }

  public int getEasterObjectsSize() {
    return (this.easterObjects == null) ? 0 : this.easterObjects.size();
  }

  public Iterator<EasterObject> getEasterObjectsIterator() {
    return (this.easterObjects == null) ? null : this.easterObjects.iterator();
  }

  public void addToEasterObjects(EasterObject elem) {
    if (this.easterObjects == null) {
      this.easterObjects = new ArrayList<EasterObject>();
    }
    this.easterObjects.add(elem);
  }

  public List<EasterObject> getEasterObjects() {
    return this.easterObjects;
  }

  public void setEasterObjects(List<EasterObject> easterObjects) {
    this.easterObjects = easterObjects;
  }

  public int getEnergyBoostersSize() {
    return (this.energyBoosters == null) ? 0 : this.energyBoosters.size();
  }

  public Iterator<EnergyBooster> getEnergyBoostersIterator() {
    return (this.energyBoosters == null) ? null : this.energyBoosters.iterator();
  }

  public void addToEnergyBoosters(EnergyBooster elem) {
    if (this.energyBoosters == null) {
      this.energyBoosters = new ArrayList<EnergyBooster>();
    }
    this.energyBoosters.add(elem);
  }

  public List<EnergyBooster> getEnergyBoosters() {
    return this.energyBoosters;
  }

  /**
   * Setting null puts energyBoosters back into the unset state: size 0 and iterator null. The next
   * addToEnergyBoosters call then creates a fresh list.
   */
  public void setEnergyBoosters(List<EnergyBooster> energyBoosters) {
    this.energyBoosters = energyBoosters;
  }

  public int getMagicDust() {
    return this.magicDust;
  }

  public void setMagicDust(int magicDust) {
    this.magicDust = magicDust;
  }

}
