/*
 * Turns server-issued commands from the player's profile into zoo commands, runs each new one on
 * the current zoo, and reports each result back to the server on a background executor.
 * processProfileCommands loads the list of handled command ids from preferences on first use,
 * skips any id already in that list, executes the rest through processCommand, and saves the list
 * when it has grown. transformCommand maps a ServerCommandType, together with its numeric value
 * and payload, to one concrete command, or to null when nothing resolves. The DataIO save/load
 * overloads serialize the id list, at format version 0, for the preferences store.
 */
package com.cm.gfarm.net.command;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionInfo;
import com.cm.gfarm.net.ZooNetAspect;
import com.cm.gfarm.net.ZooNetClient;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.ServerCommand;
import com.cm.gfarm.thrift.api.ServerCommandType;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.StringHelper;

/**
 * Implements VersionedDataSerializer so that preferencesApi can write and read this adapter's
 * state under DATA_STORE_NAME.
 */
public class ZooNetCommandAdapter extends ZooNetAspect implements VersionedDataSerializer {

    /**
     * preferences key under which ids of already processed server commands are stored,
     * used to prevent client from processing same server command twice
     */
    final static String DATA_STORE_NAME = "ZooNetCommandAdapterSave";

    /**
     * Ids of executed server commands, oldest first. After any run that adds ids, the list is
     * trimmed to its last 200 entries and persisted.
     */
    public Array<String> processedCommands = new Array<String>();

    @Autowired
    public PreferencesApi preferencesApi;

    /**
     * Used to resolve skin commands by id hash.
     */
    @Info("buildingSkins")
    public InfoSet<BuildingSkinInfo> skinInfoSet;

    /**
     * Used to resolve subscription commands by string id.
     */
    @Info("subscriptions")
    public InfoSet<SubscriptionInfo> subscriptionInfos;

    /**
     * Returns without doing anything when there is no profile, or while the zoo is being visited.
     */
    public void processProfileCommands() {
        Profile profile = getProfile();
        if (profile == null)
            return;

        Zoo zoo = getZoo();
        if (zoo.isVisiting())
            return;
        // An empty list is taken to mean "not loaded yet", so a stored empty list is simply
        // reloaded on each call.
        if (processedCommands.size == 0) {
            load();
        }
        List<ServerCommand> commands = profile.getCommands();
        if (commands == null || commands.size() <= 0)
            return;

        // The size before the loop shows whether any id was added, so preferences are written only
        // when the list changed.
        int size = processedCommands.size;
        for (int i = 0; i < commands.size(); i++) {
            ServerCommand serverCommand = commands.get(i);
            AbstractZooCommand command = transformCommand(serverCommand);
            // Commands that cannot be transformed are not recorded, so they are examined again on
            // the next call.
            if (command != null) {

                // Passing false makes contains compare with equals rather than identity, which
                // matters because ids arrive as new strings from the server.
                if (processedCommands.contains(serverCommand.getCommandId(), false)) {
                    log.debug("Command found twise " + serverCommand.getCommandId());
                } else {
                    // The command is executed before its id is recorded, so if execute throws, the
                    // id stays unrecorded.
                    processCommand(command);
                    log.debug("Processed commands add " + serverCommand.getCommandId());
                    processedCommands.add(serverCommand.getCommandId());
                }
            }
        }
        if (size != processedCommands.size) {
            // Drops the oldest ids first. For example, 198 stored ids plus 5 new ones give 203,
            // and the three oldest are removed.
            while (processedCommands.size > 200) {
                processedCommands.removeIndex(0);
            }
            save();
        }
    }

    /**
     * Synchronized on this adapter so that a save and a load through preferences cannot
     * interleave.
     */
    synchronized void save() {
        preferencesApi.saveVersioned(this, DATA_STORE_NAME);
    }

    synchronized void load() {
        preferencesApi.loadVersioned(this, DATA_STORE_NAME);
    }

    /**
     * Applies the command to the local zoo synchronously, announces it with a zooCommandProcessed
     * event, and then sends the execute result to the server asynchronously, keyed by command.id.
     */
    void processCommand(AbstractZooCommand command) {

        if (log.isDebugEnabled()) {
            log.debugMethod("command", command);
        }

        Zoo zoo = getZoo();
        String result = command.execute(zoo);

        zoo.fireEvent(ZooEventType.zooCommandProcessed, command);

        // The client is read into a final local at scheduling time, so the task uses the client
        // that was current when the command ran.
        final ZooNetClient client = model.client;
        model.executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Failures are only logged. The id is already in processedCommands, so this
                    // report is not retried.
                    client.api.consumeResource(command.id, result);
                } catch (Exception e) {
                    log.error("networkApi.commandProcessed(%s) failed", e, command);
                }
            }
        });
    }

    /**
     * The switch fills at most one lookup variable, or builds a command directly. The if-chain
     * below then picks the first non-null lookup in a fixed order, and that order decides the
     * command type. Returns null, after logging, when nothing resolves; otherwise the server
     * command id is copied onto the result.
     */
    AbstractZooCommand transformCommand(ServerCommand serverCommand) {
        long value = serverCommand.getCommandValue();
        String payload = serverCommand.getPayload();
        ServerCommandType commandType = serverCommand.getCommandType();
        ResourceType resourceType = null;
        Integer commandValueInt = null;

        BuildingInfo buildingInfo = null;
        BuildingPartInfo buildingPartInfo = null;
        BuildingSkinInfo buildingSkinInfo = null;
        AvatarInfo avatarInfo = null;
        SpeciesInfo speciesInfo = null;
        VisitorInfo visitorInfo = null;
        SubscriptionInfo subscriptionInfo = null;

        AbstractZooCommand command = null;

        switch (commandType) {
        case CHANGE_ISLAND_RESOURCE: {
            // The payload must equal a ResourceType constant name exactly. An unknown name leaves
            // resourceType null and keeps the payload for the booster branch.
            for (ResourceType rt : ResourceType.values()) {
                if (rt.name().equals(payload)) {
                    resourceType = rt;
                    break;
                }
            }
            break;
        }

        case CHANGE_MONEY:
            resourceType = ResourceType.MONEY;
            break;
        case CHANGE_PEARLS:
            resourceType = ResourceType.PEARL;
            break;
        // CHANGE_XP negates the value and then falls through to CHANGE_LEVEL, so both become XP
        // changes. A value of 50 gives an amount of -50 for CHANGE_XP and +50 for CHANGE_LEVEL.
        case CHANGE_XP:
            value = -value;
        case CHANGE_LEVEL:
            resourceType = ResourceType.XP;
            break;
        case CHANGE_TOKENS:
            resourceType = ResourceType.TOKEN;
            break;
        case CHANGE_RUBIES:
            resourceType = ResourceType.RUBIES;
            break;
        case CHANGE_ZOO_EGG:
            resourceType = ResourceType.ZOO_EGG;
            break;
        case CHANGE_PIRATE_COINS:
            resourceType = ResourceType.PIRATE_COIN;
            break;

        case ADD_BUILDING:
        case REMOVE_BUILDING:
            // Here the value carries the building id hash. After the lookup it is replaced by -1
            // for a remove or +1 for an add, and the chain later reads only its sign.
            buildingInfo = game.context.getBean(BuildingApi.class).buildings
                    .findByIdHash((int) value);
            value = commandType == ServerCommandType.REMOVE_BUILDING ? -1 : 1;
            break;

        case ADD_AVATAR:
        case REMOVE_AVATAR:
            // The value is used as an ordinal into AvatarId. A value outside 0..length-1 throws
            // ArrayIndexOutOfBoundsException out of this method.
            AvatarId avatarId = AvatarId.values()[(int) value];
            avatarInfo = game.context.getBean(PlayerApi.class).avatars.getById(avatarId.name());
            value = commandType == ServerCommandType.REMOVE_AVATAR ? -1 : 1;
            break;
        case ADD_SKIN:
        case REMOVE_SKIN:
            buildingSkinInfo = skinInfoSet.findByIdHash((int) value);

            value = commandType == ServerCommandType.REMOVE_SKIN ? -1 : 1;
            break;
        case ADD_SPECIES:
        case REMOVE_SPECIES:
            speciesInfo = game.context.getBean(SpeciesApi.class).speciesInfoSet
                    .findByIdHash((int) value);
            value = commandType == ServerCommandType.REMOVE_SPECIES ? -1 : 1;
            break;
        // Both cases pass the raw value on as the resource amount, so the sign must come from the
        // server value itself.
        case ADD_NYA:
        case REMOVE_NYA:
            resourceType = ResourceType.NYA;
            break;
        case CHANGE_FRAGMENTS:
            // commandValueInt is set even when no species matches. The fragments branch is checked
            // before the species branch, so this case never becomes an add/remove species command
            // and may carry a null speciesInfo.
            commandValueInt = (int) value;
            if (payload != null && !payload.isEmpty())
                speciesInfo = game.context.getBean(SpeciesApi.class).speciesInfoSet
                        .findById(payload);
            break;

        case CHANGE_BUILDING_PART:
            BuildingApi buildingApi = game.context.getBean(BuildingApi.class);
            // Searches every building's part set for a part whose id equals the payload. The
            // labeled break leaves both loops as soon as one is found.
            buildingSearch:
            for (int i = 0; i < buildingApi.buildings.size(); i++) {
                buildingInfo = buildingApi.buildings.getByIndex(i);
                InfoSet<BuildingPartInfo> buildingParts = buildingApi.getBuildingParts(buildingInfo);
                if (buildingParts != null) {
                    for (int j = 0; j < buildingParts.size(); j++) {
                        BuildingPartInfo bpi = buildingParts.getByIndex(j);
                        if (bpi.getId().equals(payload)) {
                            buildingPartInfo = bpi;
                            break buildingSearch;
                        }
                    }
                }
            }
            // buildingInfo still holds the last building scanned. Clearing it keeps an unmatched
            // part id from turning into a building command for that unrelated building.
            if (buildingPartInfo == null) {
                buildingInfo = null;
            }
            break;

        case MANAGE_VISITORS:
            // The value stays raw: the chain unlocks the visitor when it is positive and toggles
            // it off otherwise.
            visitorInfo = game.context.getBean(VisitorApi.class).visitors.findById(payload);
            break;

        case CHANGE_SUBSCRIPTION_REWARDS:
            // The raw value is passed as the subscription action number.
            subscriptionInfo = subscriptionInfos.findById(payload);
            break;

        case SEND_SYNTHETIC_EVENT:
            // These commands are built here and skip the lookup chain below.
            command = new SendSyntheticEventCommand();
            break;
        case RESET_ISLAND0:
            command = new ResetIsland0Command();
            break;
        case FORGET_ME:
            command = new ForgetMeCommand();
            break;
        case EXEC: {
            ExecCommand execCommand = new ExecCommand();
            execCommand.source = serverCommand.getPayload();
            command = execCommand;
            break;
        }
        default:
            break;
        }

        // only an unknown island resource keeps its payload, used as energy booster id
        if (commandType != ServerCommandType.CHANGE_ISLAND_RESOURCE || resourceType != null) {
            payload = null;
        }

        if (command == null) { // was not processed by switch construction
            // Branch order matters. For example, a non-null resourceType wins even if another
            // lookup were also set.
            if (resourceType != null) {
                ChangeResourceCommand changeResourceCommand = new ChangeResourceCommand();
                changeResourceCommand.type = resourceType;
                // The long value is narrowed to int.
                changeResourceCommand.amount = (int) value;
                command = changeResourceCommand;
            } else if (buildingInfo != null || buildingPartInfo != null) {
                AddRemoveBuildingCommand addRemoveBuildingCommand = new AddRemoveBuildingCommand();
                addRemoveBuildingCommand.buildingInfo = buildingInfo;
                addRemoveBuildingCommand.buildingPartInfo = buildingPartInfo;
                addRemoveBuildingCommand.remove = value < 0;
                command = addRemoveBuildingCommand;
            } else if (commandValueInt != null) {
                ChangeFragmentsCommand changeFragmentsCommand = new ChangeFragmentsCommand();
                changeFragmentsCommand.amount = commandValueInt;
                changeFragmentsCommand.speciesInfo = speciesInfo;
                command = changeFragmentsCommand;
            } else if (speciesInfo != null) {
                AddRemoveSpeciesCommand addRemoveSpeciesCommand = new AddRemoveSpeciesCommand();
                addRemoveSpeciesCommand.speciesInfo = speciesInfo;
                addRemoveSpeciesCommand.remove = value < 0;
                command = addRemoveSpeciesCommand;
            } else if (avatarInfo != null) {
                AddRemoveAvatarCommand addRemoveAvatarCommand = new AddRemoveAvatarCommand();
                addRemoveAvatarCommand.avatarInfo = avatarInfo;
                addRemoveAvatarCommand.remove = value < 0;
                command = addRemoveAvatarCommand;
            } else if (buildingSkinInfo != null) {
                AddRemoveBuildingSkinCommand addRemoveSkinCommand = new AddRemoveBuildingSkinCommand();
                addRemoveSkinCommand.buildingSkinInfo = buildingSkinInfo;
                addRemoveSkinCommand.remove = value < 0;
                command = addRemoveSkinCommand;
            } else if (visitorInfo != null) {
                ToggleUnlockedVisitorCommand cmd = new ToggleUnlockedVisitorCommand();
                cmd.unlockedVisitorInfo = visitorInfo;
                cmd.unlock = value > 0;
                command = cmd;
            } else if (subscriptionInfo != null) {
                ToggleSubscriptionCommand cmd = new ToggleSubscriptionCommand();
                cmd.subscriptionInfo = subscriptionInfo;
                cmd.action = (int) value;
                command = cmd;
            } else if (!StringHelper.isEmpty(payload)) {
                AddEnergyBoosterCommand boosterCommand = new AddEnergyBoosterCommand();
                boosterCommand.energyBoosterId = payload;
                // The amount is at least 1: a value of 0 or -4 gives 1, and a value of 3 gives 3.
                boosterCommand.amount = Math.max(1, (int) value);
                command = boosterCommand;
            }
        }

        if (command == null) {
            log.debug("cannnot add value to user ", serverCommand);
            return null;
        }
        // processCommand reports the result to the server under this id.
        command.id = serverCommand.getCommandId();

        return command;
    }

    @Override
    public void save(DataIO output) {
        // Writes the processed id list for the preferences store.
        output.writeArray(processedCommands);
    }

    @Override
    public void load(DataIO input, byte version) {
        // Fills processedCommands from the stored data. The version argument is not consulted.
        input.readArray(processedCommands);
    }

    @Override
    public byte getVersion() {
        // Format version passed back to load; one format exists so far.
        return 0;
    }

}
