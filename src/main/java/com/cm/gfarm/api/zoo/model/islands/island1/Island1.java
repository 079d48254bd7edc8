/*
 * Island adapter for the second island. It saves and restores nutcracker and seeds state, opens
 * the starting cluster after start, and exposes debug commands over HTTP. The nutcracker is an NPC
 * placed on configured points. Its first creation takes the whole CLACKER balance, marks it
 * created and saves. Later starts recreate it without charging. Saved fields are written in a
 * fixed order and read back gated by version.
 */
package com.cm.gfarm.api.zoo.model.islands.island1;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.npc.NpcData;
import com.cm.gfarm.api.zoo.model.common.npc.NpcPoint;
import com.cm.gfarm.api.zoo.model.events.island1.Island1EventInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandAdapter;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.registry.Registry;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Island1 extends IslandAdapter {
    
    @Info
    public Island1EventInfo info;

    @Override
    public void save(DataIO dio) {
        // The write order must match load; a new field goes at the end together with a higher
        // getVersion.
        dio.writeBoolean(nutcrackerCreated);
        dio.writeHolder(model.plantAvailable);
        dio.writeIdHash(nutcrackerData.lastPoint);
        model.seedsTask.saveWithDuration(dio);
    }

    @Override
    public void load(DataIO dio, byte ver) {
        // Each field is read only if the saved version includes it. For example, data saved at
        // version 2 restores the flag and plant holder, but leaves the nutcracker point and seeds
        // task at their defaults.
        if (ver >= 1) {
            nutcrackerCreated = dio.readBoolean();
        }
        if (ver >= 2) {
            dio.readHolder(model.plantAvailable);
        }
        if (ver >= 3) {
            // The saved id hash is resolved against the configured nutcracker points.
            nutcrackerData.lastPoint = dio.readIdHashSafe(nutcrackerData.getPoints());
        }
        if (ver >= 4) {
            model.seedsTask.loadWithDuration(dio);
        }
    }
    
    @Override
    public byte getVersion() {
        // Current save format, checked against ver in load; it must rise whenever save writes a
        // new field.
        return 4;
    }
    
    @Override
    public int[] getTomInitPos() {
        return info.tomInitPos;
    }
    
    @Override
    public float getSeedsDropCooldown() {
        return info.seedsDropCooldown;
    }
    
    @Override
    public ZooUnitComponent getSeedsFactory() {
        return model.zoo.buildings.findBuilding(info.factoryBuildingId);
    }

    @Override
    public void start() {
        super.start();
        // The initial cluster is opened after a delay of 2, and only if isFogVisible reports true,
        // so a cluster already open is left alone.
        model.zoo.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                Cluster cluster = model.zoo.clusters.clusters.get(info.initialClusterId);
                if (cluster.isFogVisible()) {
                    cluster.open();
                }
            }
        }, 2);
        
        // A nutcracker created in an earlier session is recreated without firing the created
        // event.
        if (nutcrackerCreated) {
            createNutcracker(false);
        }
    }
    
    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        // Debug commands; any other command is ignored.
        if ("createNutcracker".equals(cmd)) {
            createNutcracker(false);
        } else if ("removeTrash".equals(cmd)) {
            removeTrash();
        }
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        writer.commandsForm("refresh", "createNutcracker", "removeTrash");
        writer.propertyTable("nutcrackerCreated", nutcrackerCreated);
    }
    
    /**
     * Persisted flag, set once the first creation has charged the CLACKER balance.
     */
    public boolean nutcrackerCreated;
    
    @Info
    public InfoSet<NpcPoint> nutcrackerPoints;
    
    /**
     * Every update of the NPC's point saves the island, so lastPoint survives restarts.
     */
    public final NpcData nutcrackerData = new NpcData() {
        @Override
        protected void onPointUpdate() {
            Island1.this.save();
        }
        
        @Override
        public InfoSet<NpcPoint> getPoints() {
            return nutcrackerPoints;
        }
    };
    
    public void createNutcracker(boolean fireCreatedEvent) {
        // Returns early if an NPC already exists, so repeated calls create at most one.
        if (model.findNpc() != null) {
            return;
        }
        
        Unit nutcracker = nutcrackerData.createUnit(zoo, info.nutcrackerId, info.nutcrackerInitialPos);
                
        if (!nutcrackerCreated) {
            nutcrackerCreated = true;
            // Takes the whole current CLACKER balance; a balance of 7 subtracts 7 and leaves 0.
            long clacker = zoo.getResources().resources.getAmount(ResourceType.CLACKER);
            zoo.getResources().sub(ExpenseType.island1CreateNutcracker, this, ResourceType.CLACKER, clacker);
            save();
            // The created event fires only on first creation, and only when the caller asks for
            // it.
            if (fireCreatedEvent) {
                fireEvent(ZooEventType.island1NutcrackerCreated, nutcracker);
            }
        }
        
    }
    
    public void removeTrash() {
        Registry<Obstacle> obstacles = model.zoo.obstacles.obstacles;
        // Walking from the end keeps the indices still to visit valid if removeSilent drops the
        // obstacle from this registry.
        for (int i = obstacles.size() - 1; i >= 0; i--) {
            Obstacle o = obstacles.get(i);
            o.removeSilent();
        }
    }
}
