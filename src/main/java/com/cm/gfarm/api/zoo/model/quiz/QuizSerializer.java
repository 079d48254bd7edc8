/*
 * Saves and restores the quiz: the generation timer, last question, used species, reward totals
 * and each non-orphan question. On load, questions are rebuilt as active, placed on a random cell
 * near the visitors spot and updated, since positions are not stored.
 */
package com.cm.gfarm.api.zoo.model.quiz;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;

public class QuizSerializer extends ZooAdapterSerializer<Quiz>
{

	@Override
	public void load() throws IOException
	{
		// The time passed to readTaskTime is now plus the second entry of questionGenerateDelay,
		// in seconds converted to milliseconds. For example, a delay of 30 gives now + 30000.
		long time = systime(); 
		if(model.info.questionGenerateDelay != null) {
			time += model.info.questionGenerateDelay[1] * 1000f;
		}
		model.generateTask = readTaskTime(model.systemTimeTaskManager, model.generateRunnable, time);
		InfoSet<SpeciesInfo> infoSet = model.zoo.speciesApi.getSpeciesInfoSet();
		model.lastQuestion = readIdHash(model.questions);
		readIdHashArray(infoSet, model.usedSpecies);
		// remove duplicates
		Array<SpeciesInfo> usedSpecies = model.usedSpecies;
		// Scanning backwards with identity indexOf keeps each species' first occurrence. For
		// example, [A,B,A]: at i=2 indexOf(A) is 0, so that entry is removed, leaving [A,B].
		for(int i=usedSpecies.size-1;i>=0;--i) {
			SpeciesInfo species = usedSpecies.get(i);
			if(usedSpecies.indexOf(species,true) != i) {
				usedSpecies.removeIndex(i);
			}
		}
		
		model.lastLibSpeciesCount = readInt();
		readHolder(model.rewardMoney);
		readHolder(model.rewardXp);
		ZooCell visitorSpot = model.zoo.cells.getVisitorsSpot();
		int count = readSize();
		for (int i = 0; i < count; i++)
		{
			QuestionState state = readEnum(QuestionState.class);
			// For orphan states only the enum is written, so load skips the question right after
			// reading it.
			if(state.orphan) {
				continue;
			}
			VisitorInfo visitorInfo = readIdHash(model.visitorApi.visitors);
			Question question = model.createQuestion(visitorInfo);
			question.questionInfo = readIdHash(model.questions);
			readIdHashArray(infoSet, question.options);
			readHolder(question.rewardMoney);
			readHolder(question.rewardXp);
			question.generateReason = readEnum(QuestionGenerateReason.class);
			
			model.setQuestionState(question, QuestionState.ACTIVE);
			// A random target cell is chosen from the visitors spot, and the question's movable is
			// moved there.
			ZooCell cell = model.zoo.movables.getRandomTargetCell(visitorSpot, null);
			question.movable.translateTo(cell);
			model.update(question);
		}
	}

	@Override
	public void save() throws IOException
	{
		writeTaskTime(model.generateTask);
		writeIdHash(model.lastQuestion);
		writeIdHashArray(model.usedSpecies);
		writeInt(model.lastLibSpeciesCount);
		writeHolder(model.rewardMoney);
		writeHolder(model.rewardXp);
		Array<Question> questions = model.getQuestions();
		writeSize(questions);
		for (Question question : questions)
		{
			QuestionState state = writeEnumHolder(question.state);
			if(state.orphan) {
				continue;
			}
			writeIdHash(question.visitorInfo);
			writeIdHash(question.questionInfo);
			writeIdHashArray(question.options);
			writeHolder(question.rewardMoney);
			writeHolder(question.rewardXp);
			writeEnum(question.generateReason);
		}
	}

}
