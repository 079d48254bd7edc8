/*
 * Adapts the generated Thrift zoo service to ZooNetApi. Each method builds the request objects,
 * calls the service and passes any exception to handle, returning a default (null, 0 or true)
 * instead. init configures the shared ThriftClient from ZooNetInfo and exposes api, a proxy around
 * this object that connects on demand and retries. A state listener rebuilds the service stub
 * whenever the client becomes connected and drops it otherwise, so the method bodies here rely on
 * the proxy having connected first. getProfile also turns server commands into client command
 * objects.
 */
package com.cm.gfarm.api.zoo.model.net;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.net.api.ZooNetApi;
import com.cm.gfarm.api.zoo.model.net.api.commands.AbstractZooCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.AddBuildingCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.AddResourceCommand;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClient;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClientState;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.thrift.DeviceRegistration;
import com.cm.gfarm.thrift.Profile;
import com.cm.gfarm.thrift.ServerCommand;
import com.cm.gfarm.thrift.ServerCommandType;
import com.cm.gfarm.thrift.SessionInfo;
import com.cm.gfarm.thrift.Zoo;
import com.cm.gfarm.thrift.ZooInfo;
import com.cm.gfarm.thrift.ZooInfoOptional;
import com.cm.gfarm.thrift.ZooMetaInfo;
import com.cm.gfarm.thrift.ZooService;

import java.util.Arrays;
import java.util.List;

import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class ZooNetClient extends GenericBean implements ZooNetApi {

	/**
	 * Proxy created in init; a call through it locks the client, connects if needed, retries, and
	 * then runs the matching method of this object.
	 */
	public ZooNetApi api;

	@Autowired
	public ThriftClient client;

	/**
	 * Optional; without it init leaves the client's scheduler and host as configured, and
	 * getProfile cannot resolve ADD_BUILDING entries.
	 */
	@Autowired(required = false)
	public GdxContextGame game;

	@Info
	public ZooNetInfo info;
	
	@Preferences
	public ZooDebugSettings debugSettings;

	/**
	 * Generated stub bound to client.protocol; it is non-null only after the client state turned
	 * CONNECTED.
	 */
	ZooService.Client service;
	
	/**
	 * Runs on every client state change, so after a connect the stub wraps the new protocol and
	 * after a disconnect it is cleared.
	 */
	final HolderListener<ThriftClientState> clientStateListener = new HolderListener.Adapter<ThriftClientState>() {
		public void afterSet(HolderView<ThriftClientState> holder, ThriftClientState newValue, ThriftClientState oldValue) {
			if (client.isConnected()) {
				service = new ZooService.Client(client.protocol);
			} else {
				service = null;
			}
		}
	};

    @Override
    public String registerDevice(String deviceId) {
        String playerId = null;
        try {
            DeviceRegistration registration = new DeviceRegistration();
            registration.setDeviceId(deviceId);
            // The player id the server assigns; it stays null if the call throws.
            playerId = service.registerDevice(registration);
        } catch (Exception ex) {
            handle(ex);
        }
        return playerId;
    }

	@Override
	public AbstractZooCommand[] getProfile(String playerId) {
	    AbstractZooCommand[] commands = null;
	    
	    try {
	        Profile profile = service.getProfile(playerId);
	        AbstractZooCommand[] result = null;
	        // A null profile, a null list and an empty list all leave result null rather than an
	        // empty array.
	        if (profile != null) {
	            List<ServerCommand> serverCommands = profile.getCommands();
	            if (serverCommands != null && serverCommands.size() > 0) {
	                int n = serverCommands.size();
	                result = new AbstractZooCommand[n];
	                int count = 0;
	                // count tracks filled slots, so entries that map to no command are skipped
	                // without leaving gaps.
	                for (int i = 0; i < n; i++) {
                        
	                    ServerCommand command = serverCommands.get(i);
	                    ResourceType resourceType = null;
	                    BuildingInfo buildingInfo = null;
	                    long commandValue = command.getCommandValue();
	                    
	                    ServerCommandType commandType = command.getCommandType();
	                    // Resource cases set resourceType and ADD_BUILDING sets buildingInfo; any
	                    // other type leaves both null, and the entry is dropped below.
	                    switch (commandType) {
	                        case ADD_MONEY:
	                            resourceType = ResourceType.MONEY;
	                            break;
	                        case ADD_TOKENS:
	                            resourceType = ResourceType.TOKEN;
	                            break;
	                        case ADD_LEVEL:
	                            resourceType = ResourceType.XP;
	                            break;
	                        case ADD_NYA:
	                            resourceType = ResourceType.NYA;
	                            break;
                            case ADD_XP:
                                // Negated: processCommand takes a positive XP amount as the level
                                // to reach (ADD_LEVEL) and a negative one as the xp to add.
                                resourceType = ResourceType.XP;
                                commandValue = -commandValue;
                                break;
	                        case ADD_BUILDING:
	                            // Buildings are looked up by the hash in commandValue, narrowed to
	                            // int; this path needs game to be injected.
	                            BuildingApi buildingApi = game.context.getBean(BuildingApi.class);
	                            buildingInfo = buildingApi.buildings.findByIdHash((int) commandValue);
	                            break;
	                    }
	                    AbstractZooCommand cmd = null;
	                    if (resourceType != null) {
	                        AddResourceCommand arCommand = new AddResourceCommand();
	                        arCommand.type = resourceType;
	                        // The narrowing cast keeps the low 32 bits; e.g. an ADD_XP value of 50
	                        // arrives here as -50.
	                        arCommand.amount = (int) commandValue;
	                        cmd = arCommand;
	                    } else if (buildingInfo != null) {
	                        AddBuildingCommand abCommand = new AddBuildingCommand();
	                        abCommand.buildingInfo = buildingInfo;
	                        cmd = abCommand;
	                    }
	                    // This also skips ADD_BUILDING entries whose lookup left buildingInfo
	                    // null.
	                    if (cmd == null) continue;
	                    // The server's command id carries over to the client command.
	                    cmd.id = command.getCommandId();
	                    result[count++] = cmd;
	                }
	                // Trims unused slots: three entries with one dropped give an array of length
	                // 2.
	                if (count < n) result = Arrays.copyOf(result, count);
	            }	            
	        }
	        // Assigned only after the loop completes, so a failure midway returns null rather than
	        // a partial array.
	        commands = result;
        } catch (Exception ex) {
            handle(ex);
        }
	    
	    return commands;
	}
	
	@Override
	public void saveZoo(String playerId, byte[] data) {
		// Checked only when assertions are enabled.
		assert playerId != null;
		try {
			// The Zoo wrapper carries the player id and the opaque state bytes.
			Zoo zoo = new Zoo(playerId);
			zoo.setState(data);
			service.saveZoo(playerId, zoo);
		} catch (Exception ex) {
			handle(ex);
		}
	}
	
	@Override
	public byte[] getZoo(String playerId) {
	    byte[] result = null;
	    try {
	        Zoo zoo = service.getZoo(playerId);
            // The stored state bytes; null if the call throws.
            result = zoo.getState();
        } catch (Exception ex) {
            handle(ex);
        }
	    return result;
	}
	
	@Override
    public synchronized long getServerTime(String playerId) {
	    long result = 0;
	    try {
            // The server value is scaled by 1000: a reply of 5 gives 5000. On failure 0 is
            // returned.
            result = service.getServerTime(playerId) * 1000L;
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }

	@Override
	public void consumeResource(String playerId, String commandId) {
		try {
			service.consumeResource(playerId, commandId);
		} catch (Exception ex) {
			handle(ex);
		}
	}
	
    @Override
    public void reportPurchase(String playerId, String advertisingId, byte[] data) {
		try {
			com.cm.gfarm.thrift.PurchaseReport report = new com.cm.gfarm.thrift.PurchaseReport();
			// The advertising id is sent in the report's device id field.
			report.setDeviceId(advertisingId);
			report.setData(data);
			service.reportPurchase(playerId, report);
		} catch (Exception ex) {
			handle(ex);
		}
    }

    @Override
    public boolean isVersionSupported(String playerId, String versionId) {
        // Defaults to true, so a failed check reports the version as supported when handle returns
        // normally.
        boolean result = true;
        try {
            result = service.isVersionSupported(playerId, versionId);
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }

	@Override
	public int getPurchasedTokens(String playerId) {
        // 0 when the call throws.
        int result = 0;
        try {
        	result = service.getPurchasedTokens(playerId);
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }
	
    @Override
    public void startSession(String playerId, int clientBuildVersion) {
        try {
        	SessionInfo sessionInfo = new SessionInfo();
        	sessionInfo.setClientBuildVersion(clientBuildVersion);
            service.startSession(playerId, sessionInfo);
        } catch (Exception ex) {
            handle(ex);
        }
    }
    
    @Override
    public ZooMetaInfo getMyZooMetaInfo(String playerId) {
        ZooMetaInfo result = null;
        try {
        	result = service.getMyZooMetaInfo(playerId);
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }
    
    @Override
    public ZooInfo pickZooForVisiting(String playerId, int zooStatus) {
        ZooInfo result = null;
        try {
            ZooInfoOptional visitZooInfoOpt = service.pickZooForVisiting(playerId, zooStatus);
            // Unwraps the zoo info from the optional wrapper the server returns.
            result = visitZooInfoOpt.getZooInfo();
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }

    @Override
    public ZooInfo getDebugVisitZooInfo(String playerId, String zooId) {
        ZooInfo result = null;
        try {
            // Looks up one zoo by its id instead of letting the server pick one.
            ZooInfoOptional visitZooInfoOpt = service.findZooInfoByZooId(playerId, zooId);
            result = visitZooInfoOpt.getZooInfo();
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }
    
    @Override
    public void likeZoo(String playerId, String zooId) {
        try {
        	service.likeZoo(playerId, zooId);
        } catch (Exception ex) {
            handle(ex);
        }
    }

	@Override
	public void init() {
		super.init();
		// Without a game the scheduler and host keep their configured values.
		if (game != null) {
			client.scheduler = game.getAsyncExecutor();
			// The debug host is used only for a debug game when the live-host debug setting is
			// off.
			client.host = game.isDebug() && !debugSettings.useLiveHost ? info.hostDebug : info.host;
		}
		client.port = info.port;
		// Registered before any connect, so the stub is built on the first CONNECTED state.
		client.state.addListener(clientStateListener, true);
		client.connectTimeout = info.connectTimeout;
		client.maxAttempts = info.maxAttempts;

		// Created last, after the client settings above, because any call through it may connect
		// at once.
		api = client.createProxy(ZooNetApi.class, this);
	}
	
    @Override
    public void destroy() {
		// Detaches the listener so later client state changes no longer touch this object's stub.
		client.state.removeListener(clientStateListener);
		super.destroy();
    }

}
