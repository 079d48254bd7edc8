/*
 * Writes and reads the quest model in a binary layout. The layout holds the app version code, the
 * completed-quest hashes, and each active quest's id hash with its flags and task triggers. Then
 * come the pending quests that have progress on non-condition triggers. When the saved version
 * code differs from the current one, QuestUpdatesInfo is used to skip saved quests whose task list
 * changed, reading their bytes into throwaway objects. A save without a version code is retried
 * against each listed version until one parses.
 */
package com.cm.gfarm.api.zoo.model.quest.impl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.quest.ZooPendingQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestTask;
import com.cm.gfarm.api.zoo.model.quest.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.quest.info.QuestUpdatesInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import java.io.IOException;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;

/**
 * <pre>
 * v1: 
 * 	pending quest triggers added
 * 
 * v2: 
 * 	platformApi.getVersionCode() added 
 * </pre>
 */
public class QuestsSerializer extends ZooAdapterSerializer<QuestsImpl> {

    @Autowired
    InfoApi infoApi;
    
    @Autowired
    PlatformApi platformApi;

    @Override
    protected byte getVersion() {
        return 2;
    }

    @Override
    public void save() throws IOException {
    	// Format version 2 begins with the app version code, which load() compares to decide
    	// whether quest updates apply.
    	int versionCode = platformApi.getVersionCode();
    	writeInt(versionCode);
    	
        // Field order here must match loadVersion exactly.
        writeArray(model.completedQuests);
        
        writeSize(model.quests);
        for (ZooQuest quest : model.quests) {
            // No task count is written; the reader takes it from the quest info's current task
            // list.
            writeIdHash(quest);
            writeHolder(quest.fulfilled);
            writeHolder(quest.viewed);
            for (ZooQuestTask task : quest.tasks) {
                writeTrigger(task);
            }
        }

// v1+
        int pendingQuestCountPos = getOutPos();
        // A short placeholder is written now and patched at the end, because the number of pending
        // quests written is known only after filtering.
        int writtenQuestCount = 0;
        writeShort(0);
        RegistryMap<ZooPendingQuest, String> pending = model.pendingQuests;
        int n = pending.size();
        for (int i = 0; i < n; i++) {
            ZooPendingQuest p = pending.get(i);
            Array<TriggerState<TriggerInfo>> triggers = p.triggers;
            boolean questWritten = false;
            int writtenTriggerCount = 0;
            int writtenTriggerCountPos = getOutPos();
            for (int j = 0; j < triggers.size; j++) {
                TriggerState<TriggerInfo> t = triggers.get(j);
                // Condition triggers are skipped because start() recomputes them, and triggers
                // with no progress are skipped too. A pending quest with nothing left to write is
                // omitted, and start() recreates it from its info.
                if (t.info.trigger.condition) {
                    continue;
                }
                
                if (t.completed.getInt() <= 0) {
                	continue;
                }
                
                // The quest header is written lazily on the first qualifying trigger: the id hash,
                // then a placeholder byte for the trigger count.
                if (!questWritten) {
                	writeIdHash(p);
                	writtenTriggerCountPos = getOutPos(); 
                	writeByte(0);
                	questWritten = true;
                	writtenQuestCount++;
                }
                
                // The trigger's index in the info array is stored, so the reader can place
                // progress even when earlier triggers were skipped.
                writeByte(j);
                writeHolder(t.fulfilled);
                writeHolder(t.completed);
                writtenTriggerCount++;
            }
            if (questWritten) {
            	writeByteAt(writtenTriggerCount, writtenTriggerCountPos);
            }
        }
        writeShortAt(writtenQuestCount, pendingQuestCountPos);
    }

    @Override
    public void load() throws IOException {
        
    	// Saves older than format version 2 carry no version code, so savedVersion stays 0.
    	int savedVersion = 0; 
    	if(version >= 2) {
    		savedVersion = readInt();
    	}
    	
    	int currentVersion = platformApi.getVersionCode();
    	
    	QuestUpdatesInfo updates = null;
    	ZooQuest dummyQuest = null;
    	ZooQuestTask dummyTask = null;
    	
    	// Update info is loaded only when the version codes differ; otherwise updates stay null
    	// and quest ids are read directly.
    	if(savedVersion != currentVersion) {
	    	updates = infoApi.getInfo(QuestUpdatesInfo.class);
	    	dummyQuest = new ZooQuest();
	    	dummyTask = new ZooQuestTask();
    	}
    	
    	// For a save of unknown app version, each listed version is tried in turn. markIn and
    	// resetIn rewind the input, a failed attempt clears the model, and a failure on the last
    	// version is raised.
    	if(updates != null && savedVersion == 0) {
    		IntArray versions = updates.listVersions();
			for(int i=0, n = versions.size; i<n; i++) {
				savedVersion = versions.get(i);
				try {
					markIn();
					loadVersion(savedVersion, updates, dummyQuest, dummyTask);
					break;
				}
				catch (Exception ex) {
					if(i == n - 1) {
						LangHelper.handleRuntime(ex);
					}
					log.warn("%s failed: %s", getClass().getSimpleName(), ex.getMessage());
					model.clear();
					resetIn();
				}				
			}    		
    	}
    	else {
			loadVersion(savedVersion, updates, dummyQuest, dummyTask);
    	}
			
    }
    
	void loadVersion(int savedVersion, QuestUpdatesInfo updates, ZooQuest dummyQuest, ZooQuestTask dummyTask) throws IOException {
		readArray(model.completedQuests);

		QuestInfo questInfo;
		int n = readSize();
        for (int i = 0; i < n; i++) {
        	if(updates != null) {
        		int hash = readInt();
        		// -1 means this quest is unchanged in that version, so its info is looked up by
        		// hash. Otherwise its flags and modifiedTaskCount triggers are read into dummies
        		// and the quest is dropped, and start() can later re-add it as pending.
        		int index = updates.findIndex(hash, savedVersion);
        		if(index == -1) {
        			questInfo = model.questInfoSet.getByIdHash(hash);
        		}
        		else {
        			int taskCount = updates.modifiedTaskCount[index];
        			readHolder(dummyQuest.fulfilled);
        			readHolder(dummyQuest.viewed);
        			for (int j = 0; j < taskCount; j++) {
        				readTrigger(dummyTask);
					}
        			continue;
        		}
        	}
        	else {
        		questInfo = readIdHash(model.questInfoSet);
        	}
        	
            // addQuest builds the tasks from the current info, so the number of triggers read
            // equals the info's current task count.
            ZooQuest quest = model.addQuest(questInfo);
            readHolder(quest.fulfilled);
            readHolder(quest.viewed);
            for (ZooQuestTask task : quest.tasks) {
                readTrigger(task);
            }
        }

// v1+
        if (version > 0) {
            // The pending section exists only in format version 1 and later. Each quest gets fresh
            // trigger states, and then its saved progress is applied by index.
            int writtenQuestCount = readShort();
            for (int i = 0; i < writtenQuestCount; i++) {
                questInfo = readIdHash(model.questInfoSet);
                ZooPendingQuest pq = model.addPendingQuest(questInfo);
                Array<TriggerState<TriggerInfo>> triggers = pq.triggers;
                int writtenTriggerCount = readByte();
                for (int j = 0; j < writtenTriggerCount; j++) {
                    int index = readByte();
                    TriggerState<TriggerInfo> t = triggers.get(index);
                    readHolder(t.fulfilled);
                    readHolder(t.completed);
                }
            }
        }
        
        // Recomputed because the viewed flags were just restored.
        model.updateContainsNewQuests();
    }        

}
