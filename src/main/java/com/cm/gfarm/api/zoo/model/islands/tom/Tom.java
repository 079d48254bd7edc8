/*
 * Drives the island character: taps, obstacle selection, resource taps and seed planting each pick
 * a target and a standing cell on the ring around its bounds. moveTo then walks, runs or teleports
 * by path length. Movable events come back through call(), and arrival at a target starts an
 * interaction. Each finished animation raises a counter until interactEnd spends energy, removes
 * obstacles, harvests buildings or plants seeds. Energy shortfalls are recorded in three fields
 * that drive a lack popup and a rewarded video placement. The scratch fields _bounds,
 * perimiterCells, processed and collected are shared between path search and flood-fill.
 */
package com.cm.gfarm.api.zoo.model.islands.tom;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjToPlant;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitTimeTask;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;

/**
 * Handles Movable events through call() and keeps the current target, the interaction state and
 * the energy-lack state.
 */
public class Tom extends ZooUnitComponent implements Callable.CP2<Movable, MovableEventType> {
  public TomInfo   tomInfo;
  public VisitorInfo info;
  
  /**
   * Only obstacleSelect checks this flag in this class.
   */
  public boolean disableInteractions;

  public transient Islands islands;
  /**
   * At most one target kind is expected. getBounds and interactEnd test target, then
   * targetBuilding, then obstacleToPlant, while getInteractionType tests obstacleToPlant first.
   */
  public transient IslandObj target;
  public transient Building targetBuilding;
  public transient IslandObjToPlant obstacleToPlant;
  public transient ZooCell obstacleToPlantAtCell;
  public transient boolean obstacleToPlantRotated = false;
  /**
   * Non-null while an interaction is running. interactBegin sets it and every branch of
   * interactEnd clears it.
   */
  public final Holder<IslandObjInteractionType> interaction = LangHelper.holder();
  /**
   * Final standing cell. After a teleport lands, onMovableTeleportEnd requires it and walks on to
   * it.
   */
  public transient ZooCell targetCell;
  /**
   * Set by moveTeleportMove; when the walked first leg ends, Tom teleports here and the field is
   * cleared.
   */
  public transient ZooCell teleportCell;

  boolean running;
  /**
   * Set to now plus idleTime on arrival, or plus animationDelayTime by scheduleNextActionTime;
   * reset puts it back to -1.
   */
  public float actionTime = -1;
  public float teleportEndTime;
  /**
   * Compared with TomInteractionInfo.animationCount in onAnimationEnd; interactBegin resets it to
   * 0.
   */
  public int interactionAnimationCounter;
  
  /**
   * Scratch rectangle; findTargetCell and collectObstaclesConnectedWith both overwrite it on every
   * call.
   */
  RectInt _bounds = new RectInt();

  /**
   * checkEnergy fills the object and energy fields, checkEnoughEnergyForPlant fills the resource
   * and energy fields, and onRewarded clears all three.
   */
  public int energyLackEnergy;
  public Resource energyLackResource;
  public ObjInfo energyLackObj;
  
  public final ZooVideoPlacement placement = new ZooVideoPlacement() {

    @Override
    public ZooVideoPlacementType getType() {
      return ZooVideoPlacementType.Extra_energy;
    }

    @Override
    public Zoo getZoo() {
      return Tom.this.getZoo();
    }

    @Override
    protected void onRewarded() {
      // Read before the lack fields are cleared, because getAdRewardAmount depends on
      // energyLackEnergy.
      int adRewardAmount = getAdRewardAmount();
      getZoo().energy.addEnergyForVideoAd(adRewardAmount);
      energyLackObj = null;
      energyLackResource = null;
      energyLackEnergy = 0;
      getZoo().fireEvent(ZooEventType.islandEnergyLackHide, Tom.this);
    }

    @Override
    public boolean isAlwaysEnabled() {
      return true;
    }
  };
  
  /**
   * Caps the reward at the configured maximum, e.g. a lack of 30 with a max of 20 gives 20, and a
   * lack of 5 gives 5.
   */
  public int getAdRewardAmount() {
    return Math.min(energyLackEnergy, tomInfo.energyLackRewardMax);
  }
  
  /**
   * Flood-fill scratch: collected holds the obstacles found so far, and processed holds the cells
   * already visited.
   */
  private Array<Obstacle> collected = LangHelper.array();
  ArrayList<ZooCell> perimiterCells = new ArrayList<ZooCell>();
  HashSet<ZooCell> processed = new HashSet<ZooCell>();
  
  public final UnitTimeTaskWrapper interactionTask = new UnitTimeTaskWrapper(this);

  /**
   * Returns all per-run state to its defaults. The tomInfo field and the scratch collections are
   * left untouched.
   */
  @Override
  public void reset() {
    super.reset();
    
    islands = null;
    info = null;
    target = null;
    targetBuilding = null;
    obstacleToPlant = null;
    obstacleToPlantAtCell = null;
    obstacleToPlantRotated = false;
    interaction.setNull();
    targetCell = null;
    teleportCell = null;
    running = false;
    interactionAnimationCounter = 0;
    teleportEndTime = 0;
    actionTime = -1;
    disableInteractions = false;
    energyLackObj = null;
    energyLackResource = null;
    energyLackEnergy = 0;
  }

  @Override
  public void call(Movable movable, MovableEventType type) {
    // Only path end and teleport end matter; every other movable event is ignored.
    switch (type) {
    case movablePathEnd:
      onMovablePathEnd(movable);
      break;
    case movableTeleportEnd:
      onMovableTeleportEnd(movable);
      // Recorded after onMovableTeleportEnd, which may already have started the final walk.
      teleportEndTime = getZoo().time.getTime();
      break;
    default:
      break;
    }
  }

  void onMovableTeleportEnd(Movable movable) {
    teleportCell = null;
    // Every teleport path, in moveTo and in moveTeleportMove, sets targetCell first.
    LangHelper.validate(targetCell != null);
    // After a teleport-move, this walks the last teleportPathAfter - 1 steps to the end of the
    // path.
    if (movable.cell != targetCell) movable.moveTo(targetCell);
  }

  void onMovablePathEnd(Movable movable) {
    // The idle delay counts from arrival, and setRunning(false) restores walking speed.
    actionTime = unit.getTime() + tomInfo.idleTime;
    setRunning(false);
    // This is the end of the first leg of a teleport-move. The return skips interaction and
    // saveTomPos until the final leg ends.
    if (teleportCell != null) {
      movable.teleportTo(teleportCell);
      teleportCell = null;
      return;
    }
    // Interaction starts only when a target was chosen before the walk.
    if (isTargetSet()) interactBegin();
    islands.fireEvent(ZooEventType.islandTomPathEnd, this);
    islands.saveTomPos(movable.cell);
  }
  
  /**
   * Needs non-zero energy and an open cell. If the nearest standing cell is Tom's own cell, the
   * interaction begins at once without moving. target and targetCell are set only when the move
   * succeeds.
   */
  public boolean interact(IslandObj targetObj) {
    Obstacle targetObstacle = targetObj.obstacle;
    if (!checkEnergy(targetObj)) return false;
    Zoo zoo = getZoo();
    if (!zoo.clusters.isCellOpen(targetObstacle.cell)) {
      return false;
    }
    ZooCell fromCell = getMovable().cell;
    ZooCell targetCell = findTargetCell(fromCell, targetObstacle.bounds, false);
    if (targetCell == null) return false;
    boolean small = targetCell == fromCell;
    boolean rv = small;
    if (!small) rv = moveTo(targetCell);
    if (rv) {
      zoo.fireEvent(ZooEventType.islandObjInteract, targetObj);
      target = targetObj;
      this.targetCell = targetCell;
    }
    if (small) interactBegin();
    return rv;
  }
  
  /**
   * For a closed cell, fires a tap event only if the cell belongs to a cluster. With a path,
   * length picks the mode: with walk max 10 and run max 20, a path of 8 walks, 15 runs and 30
   * teleports partway.
   */
  public boolean moveTo(ZooCell cell) {
    if (cell == null) return false;
    Zoo zoo = getZoo();
    if (!zoo.clusters.isCellOpen(cell)) {
      if (zoo.clusters.isCellInCluster(cell)) {
        zoo.fireEvent(ZooEventType.islandClosedAreaTap, cell);
      }
      return false;
    }
    Movable m = getMovable();
    TomInfo t = zoo.islands.tomInfo;
    List<ZooCell> path = zoo.paths.findPath(m.cell, cell);
    if (path != null) {
      int size = path.size();
      boolean rv = false;
      if (size <= t.distanceWalkMax) {
        rv = m.move(path);
      } else if (size <= t.distanceRunMax) {
        setRunning(true);
        rv = m.move(path);
      } else {
        // Always answers true, whatever the first move returns.
        moveTeleportMove(path);
        rv = true;
      }
      return rv;
    }
    // With no path, a traversable cell is reached by direct teleport, but only while planting is
    // available; otherwise the way is reported locked.
    if (cell.isTraversable()) {
      Islands island = zoo.islandQuests.zoo.islands;
      if (!island.isPlantAvailable()) {
        wayLocked();
        return false;
      }
      setRunning(false);
      // Set so that the teleport-end handler finds its target; Tom lands on it, so no further walk
      // follows.
      targetCell = cell;
      m.teleportTo(cell);
      return true;
    }
    return false;
  }
  
  /**
   * Scans the one-cell ring around targetBounds and skips two opposite corners. It keeps reachable
   * cells with a non-empty path and picks the shortest path, or the first match when stopOnMatch
   * is set. A null fromCell means Tom's current cell.
   */
  public ZooCell findTargetCell(ZooCell fromCell, RectInt targetBounds, boolean stopOnMatch) {
    ZooCell targetCell = null;
    int targetDistance = 0;
    if (fromCell == null) {
      Movable m = getMovable();
      fromCell = m.cell;
    }
    Zoo zoo = getZoo();
    _bounds.set(targetBounds).expand(1);
    Array<ZooCell> perimeterCells = zoo.cells.listPerimeterCells(_bounds);
    int endX = _bounds.getMaxX() - 1;
    int endY = _bounds.getMaxY() - 1;
    int startX = _bounds.x;
    int startY = _bounds.y;
    for (ZooCell cell : perimeterCells) {
      short x = cell.getX();
      short y = cell.getY();
      // Skips the corner at (x, y) and the one at (getMaxX()-1, getMaxY()-1).
      if ((x == startX && y == startY) || (x == endX && y == endY)) continue;
      if (!fromCell.isReachableFrom(cell)) continue;
      List<ZooCell> path = zoo.paths.findPath(fromCell, cell);
      if (path == null) continue;
      int size = path.size();
      if (size > 0) {
        if (stopOnMatch) {
          targetCell = cell;
          break;
        }
        // The strict comparison keeps the earlier cell on equal path lengths.
        if (targetCell == null || targetDistance > size) {
          targetCell = cell;
          targetDistance = size;
        }
      }
    }
    return targetCell;
  }

  public ZooCell findTargetCell(RectInt targetBounds) {
    return findTargetCell(null, targetBounds, false);
  }
  
  /**
   * Gathers the tapped obstacle and every island obstacle linked to it through neighbouring rings,
   * then sorts them by squared straight-line distance to pos. Only the nearest one is tested for a
   * standing cell, and null is returned if it has none.
   */
  Obstacle findNearestSuitableObstacle(ZooCell pos, Obstacle targetObstacle) {
    processed.clear();
    collected.clear();
    collected.add(targetObstacle);
    collectObstaclesConnectedWith(targetObstacle, collected);
    for (Obstacle potential : collected) {
      // The comparator reads the distance stored on each islandObj.
      potential.islandObj.distance2 = pos.lineDistance2To(potential.cell);
    }
    collected.sort(IslandObj.OBSTACLE_DISTANCE_COMPARATOR);
    Obstacle found = collected.get(0);
    processed.clear();
    collected.clear();
    if (findTargetCell(pos, found.bounds, true) != null) return found;
    return null;
  }
  
  /**
   * Recursive flood-fill. Each call scans the unvisited ring around obj, marks those cells
   * processed and appends island obstacles not on the two skipped corners. It then recurses only
   * into the obstacles it added itself.
   */
  private void collectObstaclesConnectedWith(Obstacle obj, Array<Obstacle> collected) {
    _bounds.set(obj.bounds).expand(1);
    perimiterCells.clear();
    getZoo().cells.listPerimeterCells(_bounds, perimiterCells);
    processed.add(obj.cell);
    // Drops ring cells that were already scanned, so shared borders are visited once.
    perimiterCells.removeAll(processed);
    if (perimiterCells.isEmpty()) return;
    {
      int oldSize = collected.size;
      // The corners are copied into locals, and the loop finishes before recursing, because
      // recursion overwrites _bounds and perimiterCells.
      int endX = _bounds.getMaxX() - 1;
      int endY = _bounds.getMaxY() - 1;
      int startX = _bounds.x;
      int startY = _bounds.y;
      for (ZooCell cell : perimiterCells) {
        processed.add(cell);
        
        Obstacle obstacle = cell.getObstacle();
        if (obstacle == null || obstacle.islandObj == null) continue;
        short x = cell.getX();
        short y = cell.getY();
        if ((x == startX && y == startY) || (x == endX && y == endY)) continue;
        collected.add(obstacle);
      }
      int newSize = collected.size;
      
      for (int i = oldSize; i < newSize; i++) {
        Obstacle newObj = collected.get(i);
        collectObstaclesConnectedWith(newObj, collected);
      }
    }
  }

  /**
   * Walks the first teleportPathBefore cells, then teleports near the end. For example, a path of
   * 30 with before 5 and after 3 walks indices 0 to 4, teleports to 27 and finally walks to 29.
   */
  void moveTeleportMove(List<ZooCell> path) {
    getMovable().move(path.subList(0, tomInfo.teleportPathBefore));
    teleportCell = path.get(path.size() - tomInfo.teleportPathAfter);
    targetCell = path.get(path.size() - 1);
  }

  public boolean onTap(PointFloat pos) {
    // While a target is pending, taps are swallowed and reported as handled.
    if (isTargetSet()) return true;
    Zoo zoo = getZoo();
    ZooCell cell = zoo.cells.find(pos.x, pos.y);
    return moveTo(cell);
  }

  boolean isTargetSet() {
    return target != null || targetBuilding != null || obstacleToPlant != null;
  }

  public boolean isRunning() {
    return running;
  }
  
  public void setRunning(boolean running) {
    this.running = running;
    Movable m = getMovable();
    // Run speed comes from tomInfo, walk speed from the visitor info, so info must be set.
    m.velocity = running ? tomInfo.runVelocity : info.velocity;
  }

  /**
   * Does nothing without a running interaction. It schedules a callback 2 s later when the wrapper
   * has no task or its task's getTask() is non-null. The callback re-arms itself every 2 s until
   * onAnimationEnd reports the end.
   */
  public void interactionAutoEnd() {
    if (!isTargetSet() || !interaction.isNotNull()) return;
    UnitTimeTask timedTask = interactionTask.getTask();
    if (timedTask == null || timedTask.getTask() != null) {
      interactionTask.scheduleAfter(new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
          if (!isTargetSet() || !interaction.isNotNull()) return;
          if (!onAnimationEnd()) {
            interactionTask.scheduleAfter(this, 2.0f);
          }
        }
      }, 2.0f);
    }
  }

  /**
   * Each call counts one finished animation. For example, with animationCount 2 the first call
   * leaves the counter at 1, and the second reaches 2 and runs interactEnd. Answers false when no
   * interaction is running.
   */
  public boolean onAnimationEnd() {
    IslandObjInteractionType type = interaction.get();
    boolean ended = false;
    if (type != null) {
      LangHelper.validate(isTargetSet());
      // This local shadows the interaction field.
      TomInteractionInfo interaction = islands.tomInteractions.getById(type.name());
      if (++interactionAnimationCounter >= interaction.animationCount) {
        interactEnd();
        ended = true;
      }
    }
    return ended;
  }  

  void interactBegin() {
    LangHelper.validate(isTargetSet());
    Dir facing = Dir.S;
    RectInt bounds = getBounds();
    Movable movable = getMovable();
    PointFloat pos = movable.pos;
    // Faces W when Tom is right of the bounds' max X or below their y; otherwise he faces S.
    if (pos.x > bounds.getMaxX() || pos.y < bounds.y) facing = Dir.W;
    movable.setDir(facing);
    IslandObjInteractionType type = getInteractionType();
    interaction.set(type);
    interactionAnimationCounter = 0;
  }

  public IslandObjInteractionType getInteractionType() {
    IslandObjInteractionType type = null;
    // Planting always harvests. Obstacles use their own type and buildings the configured key
    // type, and a null type falls back to harvest.
    if (obstacleToPlant != null) type = IslandObjInteractionType.harvest;
    else if (target != null) type = target.interaction;
    else type = tomInfo.keyObjectInteractionType;
    if (type == null) type = IslandObjInteractionType.harvest;
    return type;
  }
  
  /**
   * For planting, returns a new rectangle at the chosen cell, with width and height swapped when
   * rotated, e.g. a 2×3 seed planted rotated gives 3×2. Returns null when no target is set.
   */
  public RectInt getBounds() {
    if (target != null) return target.obstacle.bounds;
    if (targetBuilding != null) return targetBuilding.bounds;
    if (obstacleToPlant != null) {
      RectInt rv = new RectInt();
      if (obstacleToPlantRotated) {
        rv.setSize(obstacleToPlant.obstacleInfo.height, obstacleToPlant.obstacleInfo.width);
      }
      else {
        rv.setSize(obstacleToPlant.obstacleInfo.width, obstacleToPlant.obstacleInfo.height);
      }
      rv.setPos(obstacleToPlantAtCell.getX(), obstacleToPlantAtCell.getY());
      return rv;
    }
    return null;
  }

  void interactEnd() {
    Zoo zoo = getZoo();
    LangHelper.validate(isTargetSet());
    ZooResources resources = zoo.metrics.resources;
    // If stored energy is below the object's cost, all of it is spent as partial payment and
    // checkEnergy then sees zero and raises the lack flow. For example, a cost of 10 with 4 stored
    // spends 4 and covers 4. Otherwise the full cost is spent and the obstacle removed.
    if (target != null) {
      zoo.fireEvent(ZooEventType.islandObjInteractEnd, target);
      int objEnergy = target.getEnergy();
      int resourceEnergy = (int)resources.resources.get(ResourceType.ENERGY).getAmount();
      if (resourceEnergy < objEnergy) {
        resources.sub(ExpenseType.islandObstacleRemove, target.obstacle, ResourceType.ENERGY, resourceEnergy);
        target.coverPartEnergy(resourceEnergy);
        checkEnergy(target);
      } else {
        resources.sub(ExpenseType.islandObstacleRemove, target.obstacle, ResourceType.ENERGY, objEnergy);
        target.obstacle.remove();
      }
      interaction.setNull();
      target = null;
    } else if (targetBuilding != null) {
      // The building's info id must name a ResourceType, and one unit of it is added.
      ResourceType type = ResourceType.valueOf(targetBuilding.info.id);
      resources.add(IncomeType.islandKeyResourceHarvest, targetBuilding, type, 1);
      zoo.fireEvent(ZooEventType.islandKeyResourceHarvest, targetBuilding);
      targetBuilding.remove(false);
      interaction.setNull();
      targetBuilding = null;
    } else if (obstacleToPlant != null) {
      // The non-short-circuit & runs both price subtractions even when the first fails. Planting
      // happens only if both succeed, and the plant fields are cleared either way.
      if (obstacleToPlant.priceEnergy.sub(ExpenseType.plantSeed, obstacleToPlant.obstacleInfo) & obstacleToPlant.priceSeed.sub(ExpenseType.plantSeed, obstacleToPlant.obstacleInfo)) {
        getZoo().metrics.saveInWorkingThread();
        Obstacle obj = zoo.obstacles.add(obstacleToPlant.obstacleInfo, obstacleToPlantAtCell, obstacleToPlantRotated);
        zoo.islandObjs.decorateObstacle(obj);
        zoo.clusters.addScore(obstacleToPlantAtCell, obstacleToPlant.priceSeed.type.get());
        fireEvent(ZooEventType.islandSeedPlanted, obj);
        scaleOutObj(obj, getZoo().time);
        zoo.islandObjs.saveInWorkingThread();
      }
      obstacleToPlant = null;
      obstacleToPlantAtCell = null;
      obstacleToPlantRotated = false;
      interaction.setNull();
    }
  }

  /**
   * Scale stays at bounceOut(0) during plantScaleDelay, follows the curve over plantScaleDuration,
   * then is pinned to 1 and the listener leaves the time. Example: delay 0.5 and duration 1 give
   * bounceOut(0.5) at 1.0 s.
   */
  void scaleOutObj(final Obstacle obj, Time time) {
    final float startTime = time.getTime();
    time.addListener(new Time.Listener() {
      @Override
      public void update(Time time) {
        float time2 = time.getTime();
        float diff = time2 - startTime;
        float delay = tomInfo.plantScaleDelay;
        float plantDuration = tomInfo.plantScaleDuration;
        if (diff < delay + plantDuration) {
          if (diff < delay) {
            diff = 0;
          } else {
            diff -= delay;
            diff /= plantDuration;
          }
          float scale = Interpolation.bounceOut.apply(diff);
          obj.scale = scale;
        } else {
          obj.scale = 1;
          time.removeListener(this);
        }
      }
    });
  }

  /**
   * Refused while interactions are disabled, a target is pending or the cell is closed. When the
   * tapped obstacle has no standing cell, the nearest connected obstacle is selected instead. Only
   * if that also fails is the tap unselected and the way reported locked.
   */
  public boolean obstacleSelect(Obstacle obstacle) {
    if (disableInteractions) return false;
    if (isTargetSet()) return false;
    if (!getZoo().clusters.isCellOpen(obstacle.cell)) return false;
    IslandObj target = obstacle.islandObj;
    if (target == null) return false;
    Movable movable = getMovable();
    ZooCell targetCell = findTargetCell(movable.cell, obstacle.bounds, true);
    if (targetCell == null) {
      Obstacle nearest = findNearestSuitableObstacle(movable.cell, obstacle);
      if (nearest != null) {
        nearest.islandObj.select(true);
        return true;
      }
      target.unselect();
      wayLocked();
      return false;
    }
    target.select(true);
    return true;
  }

  public void wayLocked() {
    fireEvent(ZooEventType.islandWayLocked, this);
  }

  public void scheduleNextActionTime() {
    actionTime = unit.getTime() + tomInfo.animationDelayTime;
  }

  public boolean isInteracting() {
    return interaction.isNotNull();
  }
  
  /**
   * Only zero energy blocks, so any positive amount passes and partial payment is settled in
   * interactEnd. Before the energy tutorial is complete, it fails without recording a lack.
   */
  boolean checkEnergy(IslandObj obj) {
    Zoo zoo = getZoo();
    ZooResources resources = zoo.metrics.resources;
    Resource energyPrice = resources.resources.get(ResourceType.ENERGY);
    long energy = energyPrice.getAmount();
    if (energy == 0) {
      if (!zoo.tutor.isEnergyTutorComplete()) return false;
      energyLackObj = obj.obstacle.info;
      energyLackResource = null;
      energyLackEnergy = obj.getEnergy();
      zoo.fireEvent(ZooEventType.islandEnergyLack, obj);
      // The lack popup is shown half a second after the lack event.
      zoo.timeTaskManager.addAfter(new Runnable() {
        @Override
        public void run() {
          islandEnergyLackShow();          
        }
      }, 0.5f);
      return false;
    }
    return true;
  }

  protected void islandEnergyLackShow() {
    // The delayed call may run after Tom has lost his zoo.
    if (getZoo() == null) return;
    boolean videoAdEnabled = isEnergyLackAdEnabled();
    placement.videoAdEnabled.setBoolean(videoAdEnabled);
    getZoo().fireEvent(ZooEventType.islandEnergyLackShow, this);
  }
  
  /**
   * Answers true when the cost is energy and is not covered, after recording the seed resource and
   * amount and showing the popup. A covered cost or a non-energy cost gives false.
   */
  public boolean checkEnoughEnergyForPlant(IslandObjToPlant obj, Price plantCost) {
    if (plantCost.getTypeValue() != ResourceType.ENERGY) return false;
    if (!islands.zoo.getResources().resources.isEnough(plantCost)) {
      ResourceType seedType = obj.priceSeed.getTypeValue();
      energyLackObj = null;
      energyLackResource = islands.zoo.metrics.resources.resources.get(seedType);
      energyLackEnergy = (int)plantCost.getAmountValue();
      islandEnergyLackShow();
      return true;
    }
    return false;
  }
  
  /**
   * Always answers true. Without a standing cell the way is reported locked. If moveTo answers
   * false, the harvest begins at once from where Tom stands.
   */
  public Boolean onIslandResourceTap(Obj obj) {
    Building building = obj.get(Building.class);
    ZooCell targetCell = findTargetCell(building.bounds);
    if (targetCell != null) {
      targetBuilding = building;
      if (!moveTo(targetCell)) interactBegin();
    } else {
      wayLocked();
    }
    return true;
  }

  public ZooCell getCell() {
    return get(Movable.class).cell;
  }

  /**
   * The planting fields are set before findTargetCell because getBounds reads them. They are
   * cleared again if no standing cell exists or Tom cannot move to it.
   */
  public boolean build(IslandObjToPlant islandObj, ZooCell cell, boolean rotated) {
    Zoo zoo = getZoo();
    if (!zoo.clusters.isCellOpen(cell)) {
      return false;
    }
    ZooCell fromCell = getMovable().cell;
    boolean small = false;
    obstacleToPlant = islandObj;
    obstacleToPlantAtCell = cell;
    obstacleToPlantRotated = rotated;
    ZooCell targetCell = findTargetCell(null, getBounds(), false);
    if (targetCell == null) {
      obstacleToPlant = null;
      obstacleToPlantAtCell = null;
      obstacleToPlantRotated = false;
      return false;
    }
    zoo.fireEvent(ZooEventType.islandObjStartBuild, this);
    small = targetCell == fromCell;

    boolean rv = false;
    // Already on the standing cell, so planting starts without moving.
    if (small) {
      interactBegin();
      rv = true;
    } else {
      this.targetCell = targetCell;
      rv = moveTo(targetCell);
      // While teleporting, moveTo answers false but Tom still walks to targetCell once he lands.
      if (!rv && !getMovable().isTeleporting()) {
        obstacleToPlant = null;
        obstacleToPlantAtCell = null;
        obstacleToPlantRotated = false;
      }
    }
    return rv;
  }

  public void energyLackOk() {
    Zoo zoo = getZoo();
    // With no boosters, in-app energy offers are shown; otherwise the inventory opens.
    if (zoo.energy.boosters.isEmpty()) zoo.islands.showEnergyInapps();
    else zoo.islands.showInventory();
  }
  
  /**
   * The ad is offered only if all four hold: a video is available, booster energy is at or below
   * the configured max, and the configured hours have passed since both the last energy ad and the
   * last booster purchase.
   */
  public boolean isEnergyLackAdEnabled() {
    if (getZoo() == null) return false;
    Energy energy = getZoo().energy;
    
    return getZoo().videoAds.isConnectedAndVideoAvailable()
        && (energy.getBoostersEnergy() <= tomInfo.energyLackHaveBoostersEnergyMax)
        && (TimeHelper.isTimeElapsedGreater(energy.energyAdLastViewTime, TimeHelper.hourToMs(tomInfo.energyLackTimeSinceAdHours)))
        && (TimeHelper.isTimeElapsedGreater(energy.boosterLastPurchaseTime, TimeHelper.hourToMs(tomInfo.energyLackTimeSinceBoosterPurchaseHours)));
  }
}
