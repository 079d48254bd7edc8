/*
 * Saves and restores quests as a versioned binary stream. For each quest it holds the type, viewed
 * flag, trigger state, trigger info reference, reward resources and creation time, followed by the
 * recently generated quest infos, the fulfilled count, the generator task and the preset list.
 * Load checks the stored version before reading each later field, while save always writes every
 * field.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import java.io.IOException;

import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.util.lang.registry.Registry;

public class QuestsSerializer extends ZooAdapterSerializer<Quests>
{

	@Override
	public byte getVersion()
	{
		// Each load step guarded by this number reads only streams written at that version or
		// later.
		return 4;
	}

	@Override
	public void load() throws IOException
	{
		int count = readSize();
		for (int i = 0; i < count; i++)
		{
			QuestType type = readEnum(QuestType.class);
			Quest quest = model.createQuest(null, type);
			readHolder(quest.viewed);
			readTrigger(quest);
			TriggerInfo questInfo = quest.info;
			refRead(questInfo, TriggerInfo.class);
			if("ui-quest>2x2_tree3".equals(questInfo.icon) ||
			   null != questInfo.icon && questInfo.icon.contains("questFb"))
			{
				// remove obsolete icon
				questInfo.icon = null;
			}
			readResourceAmounts(quest.reward.resources);
			// Creation time exists only from version 4 on. Older quests keep whatever createQuest
			// set.
			if(version >= 4) {
				quest.createTime = readLong();
			}

			model.addQuest(quest);
		}
		readIdHashArraySafe(model.questInfoSet, model.lastGeneratedQuests);
		// Version 0 streams end after the generated quest list, so later counters keep their
		// current values.
		if (version > 0)
		{
			model.numFulfilledQuests = readInt();
		}
		if (version >= 2) {
			readTask(model.generator, model.systemTimeTaskManager);
		}
		if (version >= 3) {
			readArray(model.generatedPresetQuests);
		}
	}

	/**
	 * The task reads its own state from this serializer and registers with the given manager. A
	 * null task fails the assertion.
	 */
	void readTask(SystemTimeTaskWrapper task, SystemTimeTaskManager manager) {
		assert task != null;
		task.load(manager, this);
	}

	@Override
	public void save() throws IOException
	{
		Registry<Quest> list = model.list;
		writeSize(list);
		for (Quest quest : list)
		{
			writeEnum(quest.type);
			writeHolder(quest.viewed);
			writeTrigger(quest);
			refWrite(quest.info, TriggerInfo.class);
			writeResources(quest.reward.resources);
			writeLong(quest.createTime);
		}
		writeIdHashArray(model.lastGeneratedQuests);
		writeInt(model.numFulfilledQuests);
		writeTask(model.generator);
		writeArray(model.generatedPresetQuests);
	}

	void writeTask(SystemTimeTaskWrapper task) {
		assert task != null;
		task.save(this);
	}
}
