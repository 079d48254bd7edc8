/*
 * Runs the zoo quiz: it generates questions from owned library species, carries each question on a
 * visitor unit through a series of states, lets the player select and answer one, and pays out the
 * reward. generateQuestion uses the shared scratch arrays _questions, _options and _species and
 * leaves them empty when it returns. A self-rescheduling system-time task and several zoo events
 * call generateQuestion or update. answer only works after select has set the quiz state to
 * ACTIVE, and claimReward then finishes the question. save and load must write and read the same
 * fields in the same order.
 */
package com.cm.gfarm.api.zoo.model.quiz;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.VisitorType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyEffectType;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.dialogs.Dialog;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import java.util.Calendar;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.xpr.Xpr;

public class Quiz extends ZooAdapter {
	public int lastLibSpeciesCount;
	public QuestionInfo lastQuestion;
	public final Array<SpeciesInfo> usedSpecies = new Array<SpeciesInfo>(); 
	
    public SystemTimeTask generateTask;

	@Autowired
	public Pool<QuizOption> quizOptionPool;

	@Autowired
	@Bind
	public StatusLock statusLock;
	
	@Autowired
	public BuildingApi buildingApi;

	@Autowired    
	public VisitorApi visitorApi;

	@Info
	public QuizInfo info;

	public transient QuestionInfo questionInfo;

	public transient VisitorInfo visitorInfo;

	@Info
	public InfoSet<QuestionInfo> questions; 
	    
	@Override
	public void init() {
		super.init();

		// The lock level comes from config, so lockStatusChange events and isLocked checks follow
		// the quiz's unlock status.
		statusLock.unlockLevel = info.unlockStatus;
	}
	
	@Override
	public void start() {
		super.start();

		// A reward won before a restart survives in the saved holders and is paid out here.
		if (rewardMoney.getInt() > 0 || rewardXp.getInt() > 0) {
			claimReward();
		}

		// load may already have restored the task, so a new one is scheduled only when none
		// exists.
		if (generateTask == null) {
			scheduleGenerateTask();
		}
	}
	
	@Override
	public void clear() {
		super.clear();

		usedSpecies.clear();
		state.setNull();

		lastLibSpeciesCount = 0;
		lastQuestion = null;
		
		// Cancels the pending generation task so it cannot fire after clear.
		generateTask = Task.cancelSafe(generateTask);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		// A newly placed building can change walking routes, so paths are refreshed for every
		// question's visitor.
		case buildingAllocationCommit: {
			BuildingAllocation allocation = (BuildingAllocation) event.getPayload();
			Array<Question> questions = unitManager.getComponents(Question.class);
			visitorApi.updateVisitorPath(allocation, questions);
			break;
		}
		case dialogEnd: {
			Dialog dialog = (Dialog) event.getPayload();
			Question question = dialog.find(Question.class);
			if (question != null) {
				update(question);
			}
			break;
		}
		case librarySpeciesOwned: {
			generateQuestion(QuestionGenerateReason.librarySpeciesAdd, true);
			break;
		}
		case movablePathEnd: {
			Movable movable = (Movable) event.getPayload();
			Question question = movable.find(Question.class);
			if (question != null) {
				update(question);
			}
			break;
		}
		case lockStatusChange:
			// Only a change to this quiz's own lock triggers a question.
			if (statusLock.isMe(event)) {
				generateQuestion(QuestionGenerateReason.unlock, true);
			}
			break;
		}
	}
	
	/**
	 * When checkLimit is true, generation is refused while locked or at the cap. It returns null
	 * when refused or when no question info yields valid options.
	 */
	public Question generateQuestion(QuestionGenerateReason reason, boolean checkLimit) {
		questionGenerateReason = reason;

		if (checkLimit) {
			if (statusLock.isLocked()) {
				return null;
			}

			Array<Question> questionss = getQuestions();
			// The cap is info.questionsMax after the beauty QUIZ_AMOUNT modifier. With 3 questions
			// out and a cap of 3, the request is rejected and quizQuestionGenerateRejected is
			// fired.
			int questionsMax = zoo.beauty.modifyAmount(info.questionsMax, BeautyEffectType.QUIZ_AMOUNT);
			
			if (questionss.size >= questionsMax) {
				fireEvent(ZooEventType.quizQuestionGenerateRejected, this);
				return null;
			}
		}
		
		QuestionInfo questionInfo = null;

		//random question
		for (QuestionInfo q : questions) {
			if (q != lastQuestion) {
				_questions.add(q);
			}
		}
		randomizer.shuffle(_questions);
		if (lastQuestion != null) {
			_questions.add(lastQuestion);
		}
		
		for (QuestionInfo _q : _questions) {
			if (generateQuestion(_q)) {
				questionInfo = _q;
				break;
			}
			// A failed attempt leaves partial options behind, so they are cleared before the next
			// info is tried.
			_options.clear();
		}
		_questions.clear();
		
		Question question = null;
		
		if (questionInfo != null) {
			question = createQuestion(null);
			question.generateReason = reason;
			question.questionInfo = questionInfo;

			for (SpeciesInfo option : _options) {
				question.options.add(option);
			}

			evalReward(question.rewardMoney, ResourceType.MONEY, info.rewardMoney);
			evalReward(question.rewardXp, ResourceType.XP, info.rewardXp);

			Movable movable = question.movable;
			ZooCell toCell = null;
			
			// With a reachable box office the visitor walks there in DRAFT, and its path end calls
			// update. Otherwise the question goes straight to ACTIVE.
			Building boxOffice = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
			if (boxOffice != null) {
				toCell = zoo.cells.findTarget(boxOffice, movable.cell); 
			}
			
			if (toCell != null) {
				movable.moveTo(toCell);
				setQuestionState(question, QuestionState.DRAFT);
			}
			else {
				setQuestionState(question, QuestionState.ACTIVE);
				update(question);
			}

			// These two values make the next generation prefer a different info and count only
			// species known after this point as new.
			lastQuestion = question.questionInfo;
			lastLibSpeciesCount = zoo.stats.getKnownSpeciesCount();
			save();

			fireEvent(ZooEventType.quizQuestionGenerated, question);
		}		
		
		_options.clear();
		
		return question;
	}

	/**
	 * Fills _options for one question info and reports whether they form a valid set.
	 */
	boolean generateQuestion(QuestionInfo questionInfo) {
		SpeciesProperty property = questionInfo.speciesProperty;

		RegistryMap<LibrarySpecies, String> librarySpecies = zoo.library.librarySpecies;
		int knownSpeciesCount = zoo.stats.getKnownSpeciesCount();

		//add new species if library was updated
		int newSpeciesCount = knownSpeciesCount - lastLibSpeciesCount;
		if (newSpeciesCount > 0) {
			for (int j = 0; j < newSpeciesCount; j++) {
				LibrarySpecies librarySpecie = librarySpecies.get(knownSpeciesCount - j - 1);
				if (librarySpecie.isOwned()  && librarySpecie.info.isPropertySet(property)) {
					addOption(librarySpecie.info);
					break;
				}
			}
		}

		fillSpecies(questionInfo, true);

		// If no unused species qualifies, the used list resets, and options come only from the
		// fallback below.
		if (_species.size == 0) {
			//all species used - reset
			usedSpecies.clear();
			save();
		}
		else {
			addOptions();
		}

		// not enough options - allow already used species
		if (_options.size < info.questionOptionCount) {
			fillSpecies(questionInfo, false);
			addOptions();
		}

		return isOptionsValid(questionInfo);
	}

	/**
	 * Appends to _species and does not clear it first, so callers rely on it being empty.
	 * contains(…, true) compares by identity.
	 */
	void fillSpecies(QuestionInfo questionInfo, boolean excludeUsed) {
		SpeciesProperty property = questionInfo.speciesProperty;
		for (LibrarySpecies librarySpecie : zoo.library.librarySpecies) {
			if (librarySpecie.isOwned()) {
			    SpeciesInfo speciesInfo = librarySpecie.info;
			    if (speciesInfo.isPropertySet(property) 
			    	&& (!excludeUsed || !usedSpecies.contains(speciesInfo, true))
			    	&& !_options.contains(speciesInfo, true)) {
			    	_species.add(speciesInfo);
			    }
			}
		}
	}

	void addOptions() {
		// Picks species at random without replacement until the option count is reached or the
		// pool runs dry. The leftovers are then discarded.
		while (_species.size > 0 && _options.size < info.questionOptionCount) {
			int idx = randomizer.randomInt(_species.size);
			SpeciesInfo speciesInfo = _species.removeIndex(idx);
			addOption(speciesInfo);
		}

		_species.clear();
	}
	
	void evalReward(MIntHolder reward, ResourceType res, Xpr xpr) {
		// The expression result is rounded up before the beauty QUIZ_REWARD modifier is applied,
		// so 12.2 becomes 13.
		int r = (int) Math.ceil(eval(xpr));
		reward.setInt(zoo.beauty.modifyAmount(r, BeautyEffectType.QUIZ_REWARD));
	}

	/**
	 * Valid only with exactly questionOptionCount options and no two sharing a value of the asked
	 * property. Values 3, 5 and 3 fail.
	 */
	public boolean isOptionsValid(QuestionInfo questionInfo) {
		if (_options.size != info.questionOptionCount) {
			return false;
		}

		for (int i = 0; i < _options.size; i++) {
			SpeciesInfo speciesInfo = _options.get(i); 
		    float value = speciesInfo.getProperty(questionInfo.speciesProperty);
		    for (int j = 0; j < _options.size; j++) {
				SpeciesInfo speciesInfo2 = _options.get(j);
				if (speciesInfo2 != speciesInfo && speciesInfo2.getProperty(questionInfo.speciesProperty) == value) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * A species is marked used, and the quiz saved, only the first time it becomes an option.
	 */
	void addOption(SpeciesInfo speciesInfo) {
		_options.add(speciesInfo);
		if (!usedSpecies.contains(speciesInfo, true)) {
			usedSpecies.add(speciesInfo);
			save();
		}
	}

	/**
	 * With a null visitorInfo, a random visitor that passes quizVisitorFilter is used. unit.add()
	 * comes last, after the component fields and DRAFT state are set.
	 */
	Question createQuestion(VisitorInfo visitorInfo) {
		if (visitorInfo == null) {
			visitorInfo = zoo.visitors.randomVisitorInfo(quizVisitorFilter);
		}

		ZooCell entrySpot = zoo.cells.getVisitorsSpot(); 
		Unit unit = zoo.createUnit(ObjType.QUESTION, visitorInfo, entrySpot.getX(), entrySpot.getY());

		Obj obj = unit.get(Obj.class);
		Question question = unit.addComponent(Question.class);

		question.movable = zoo.movables.addMovable(obj, visitorInfo.velocity);
		question.quiz = this;
		question.visitorInfo = visitorInfo;

		setQuestionState(question, QuestionState.DRAFT);

		unit.add();
		
		return question;
	}
	
	/**
	 * Scratch arrays for generation and select. They are emptied after each use and never
	 * persisted.
	 */
	public final Array<QuestionInfo> _questions = LangHelper.array();
	public final Array<SpeciesInfo> _options = LangHelper.array();
	final Array<SpeciesInfo> _species = new Array<>();
	
	public transient Question question;
	public transient QuestionGenerateReason questionGenerateReason; 

	/**
	 * Null when no question is selected; otherwise ACTIVE until answered, then WON, LOST or
	 * CANCEL.
	 */
	public final Holder<QuizState> state = Holder.Impl.create();
	
	/**
	 * Pooled options for the selected question, keyed by species id through QuizOption.getId. They
	 * are rebuilt on every select.
	 */
	public final transient RegistryMap<QuizOption, String> options = RegistryMapImpl.createMap();

	/**
	 * Reward pending from a correct answer. It is saved and stays non-zero until claimReward pays
	 * it out.
	 */
	public final MIntHolder rewardMoney = new MIntHolder();
	public final MIntHolder rewardXp = new MIntHolder();

	public void setQuestionState(Question question, QuestionState questionState) {
		question.state.set(questionState);

        // The question shows the configured bubble only in states whose bubble flag is set.
        if (questionState.bubble) {
            Bubble.addSafe(info.questionsBubble, question);            
        }
        else {
            Bubble.removeSafe(info.questionsBubble, question);
        }
	}

	public Array<Question> getQuestions() {
		return unitManager.getComponents(Question.class);
	}

	/**
	 * Advances a question one step: DRAFT schedules the box office usage time, BOXOFFICE wanders
	 * and schedules bubbleDelay, and DELAY becomes ACTIVE. Each scheduled task calls back into
	 * update. States without a case here, such as SELECTED, only save.
	 */
	void update(Question question) {
		QuestionState state = question.state.get();
		
		switch (state) {
		case DRAFT: {
			BuildingInfo info = buildingApi.findBuildingInfo(BuildingType.BOX_OFFICE);
			question.task.scheduleAfter(questionTaskCallback, info.usageTime);
			setQuestionState(question, QuestionState.BOXOFFICE);
			break;
		}	
		case BOXOFFICE: {
			question.movable.moveToRandomCell();
			question.task.scheduleAfter(questionTaskCallback, info.bubbleDelay);
			setQuestionState(question, QuestionState.DELAY);
			break;
		}	
		case DELAY: {
			setQuestionState(question, QuestionState.ACTIVE);
			break;
		}	
		case ACTIVE:
			question.movable.moveToRandomCell();
			break;
		case FINISHED:
			question.movable.exit();
			break;
		}

		save();
	}

	public void select(Question q) {
		Question question = q;

		if (question != null) {
			// Questions not showing a bubble cannot be selected and are treated as a deselect.
			if (!question.state.get().bubble) {
				question = null;
			}
		}

		this.question = question;
		questionInfo = null;
		visitorInfo = null;
		// Earlier options go back to the pool before the new set is built.
		options.clear(quizOptionPool);

		if (question != null && question.isActive()) {
			
			questionInfo = question.questionInfo;
			visitorInfo = question.visitorInfo;
			
			Array<SpeciesInfo> options = question.options;
			SpeciesProperty property = question.questionInfo.speciesProperty;
			
			for (int i = 0; i < options.size; i++) {
				SpeciesInfo speciesInfo = options.get(i);
				// An option species lacking the asked property is swapped for a random owned
				// species that has it and is not already an option. The swap writes into
				// question.options itself.
				if (!speciesInfo.isPropertySet(property)) {
					fillSpecies(questionInfo, false);
					for (int j = 0; j < options.size; j++) {
						speciesInfo = options.get(j);
						_species.removeValue(speciesInfo, true);
					}
					speciesInfo = randomizer.randomElement(_species);
					options.set(i, speciesInfo);
					_species.clear();
				}
				QuizOption option = quizOptionPool.get();
				option.quiz = this;
				option.speciesInfo = speciesInfo;
				this.options.add(option);
			}

			question.state.set(QuestionState.SELECTED);
			state.set(QuizState.ACTIVE);

			// The visitor stands still while the player answers.
			question.movable.stop();
			
			update(question);
			save();
		}
		else {
			state.setNull();
		}
		
		fireEvent(ZooEventType.quizQuestionSelected, this);
	}

	/**
	 * Ignored unless a question is selected and unanswered. A null answer means cancel.
	 */
	public void answer(QuizOption answer) {
		if (state.isNot(QuizState.ACTIVE)) {
			return;
		}

		validate(question != null && question.state.is(QuestionState.SELECTED));
		
		if (answer != null) {
			answer.selected.setTrue();
			SpeciesInfo correctAnswer = question.getCorrectAnswer(); 
			boolean isCorrect = answer.speciesInfo == correctAnswer;
			answer.correct.set(isCorrect);

			if (!isCorrect) {
				// On a wrong answer, the correct option is also flagged, so both results can be
				// shown.
				QuizOption correct = options.getByKey(correctAnswer.id);
				correct.correct.set(true);
			}
			else {
				// The reward is copied and saved, so it is still paid after a restart even if it
				// is never claimed.
				rewardMoney.setInt(question.rewardMoney.getInt());
				rewardXp.setInt(question.rewardXp.getInt());
				save();
			}

			state.set(isCorrect ? QuizState.WON : QuizState.LOST);
		}
		else {
			state.set(QuizState.CANCEL);
		}
	}

	public void discard() {
		answer(null);
	}
	
	/**
	 * quizFinished must run while question is still set. select(null) then clears the selection
	 * and state. Zeroing the reward afterwards keeps start from paying it again.
	 */
	public void claimReward() {
		quizFinished();
		consumeReward(IncomeType.quiz, this, rewardXp.getInt(), rewardMoney.getInt(), 0, 0, 0);
		select(null);
		rewardMoney.setInt(0);
		rewardXp.setInt(0);
		save();
	}

	public final Callable.CP<Unit> questionTaskCallback = new Callable.CP<Unit>() {
		@Override
		public void call(Unit param) {
			Question question = param.get(Question.class);
			Quiz.this.update(question);
		}
	};

	final Runnable generateRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing the reference first lets scheduleGenerateTask store a fresh task. The next
			// run is scheduled even if this generation is rejected.
			generateTask = null;
			scheduleGenerateTask();
			generateQuestion(QuestionGenerateReason.scheduled, true);
		}
	};	
	
	void scheduleGenerateTask() {
		systime();
		Calendar calendar = getResetCalendar();

		// The config values are in seconds. The target is the reset calendar time plus a random
		// delay, and the period is element 1 of questionGenerateDelay. If element 1 is 3600, the
		// period is 3600000 ms.
		float delay = info.questionGenerateDelay == null ? 0f : randomizer.randomFloat(info.questionGenerateDelay);
		long targetTime = calendar.getTime().getTime() + (long) (delay * 1000);
		long period = info.questionGenerateDelay == null ? 0 : (long) (info.questionGenerateDelay[1] * 1000);
		generateTask = systemTimeTaskManager.add(generateRunnable, period, targetTime);

		save();
	}
	
	public void quizFinished() {
		// Does nothing without a selected question. Otherwise FINISHED plus update makes the
		// visitor exit.
		if (question == null) {
			return;
		}

		setQuestionState(question, QuestionState.FINISHED); 
		update(question);
		fireEvent(ZooEventType.quizQuestionFinished, this);
		question = null;
	}

	public boolean isWon() {
		return state.is(QuizState.WON);
	}

	@Override
	public void save(DataIO output) {
		output.writeTaskTime(generateTask);
		output.writeIdHash(lastQuestion);
		output.writeIdHashArray(usedSpecies);
		output.writeInt(lastLibSpeciesCount);
		output.writeHolder(rewardMoney);
		output.writeHolder(rewardXp);

		Array<Question> questions = getQuestions();
		output.writeSize(questions);
		for (Question question : questions) {
			// For an orphan state only the state is written; load skips the rest in the same way.
			if (output.writeEnumHolder(question.state).orphan) {
				continue;
			}
			output.writeIdHash(question.visitorInfo);
			output.writeIdHash(question.questionInfo);
			output.writeIdHashArray(question.options);
			output.writeHolder(question.rewardMoney);
			output.writeHolder(question.rewardXp);
			output.writeEnum(question.generateReason);
		}
	}
	
	@Override
	public void load(DataIO input) {
		// A task missing from the save is restored with the period as both its delay and its
		// interval.
		long delay = info.questionGenerateDelay != null ? (long) (info.questionGenerateDelay[1] * 1000) : 0; 
		generateTask = input.readTaskTime(systemTimeTaskManager, generateRunnable, delay, systime() + delay);

		InfoSet<SpeciesInfo> infoSet = zoo.speciesApi.getSpeciesInfoSet(); 
		
		lastQuestion = input.readIdHashSafe(questions);
		
		input.readIdHashArraySafe(infoSet, usedSpecies);
		
		// drop duplicates
		for (int i = usedSpecies.size - 1; i >= 0; i--) {
			SpeciesInfo speciesInfo = usedSpecies.get(i);
			if (usedSpecies.indexOf(speciesInfo, true) != i) {
				usedSpecies.removeIndex(i);
			}
		}
		
		lastLibSpeciesCount = input.readInt(); 
		input.readHolder(rewardMoney);
		input.readHolder(rewardXp);

		ZooCell entrySpot = zoo.cells.getVisitorsSpot();

		int size = input.readSize();
		for (int i = 0; i < size; i++) {
			QuestionState state = input.readEnum(QuestionState.class);
			if (state.orphan) {
				continue;
			}
			
			VisitorInfo visitorInfo = input.readIdHashSafe(visitorApi.visitors);
			// Unknown saved ids fall back to a random simple visitor or a random question info.
			if (visitorInfo == null) {
				visitorInfo = visitorApi.random(randomizer, VisitorType.SIMPLE);
			}
			
			Question question = createQuestion(visitorInfo);
			question.questionInfo = input.readIdHashSafe(questions);
			if (question.questionInfo == null) {
				question.questionInfo = randomizer.randomElement(questions.getList());
			}
			input.readIdHashArraySafe(infoSet, question.options);
			input.readHolder(question.rewardMoney);
			input.readHolder(question.rewardXp);
			question.generateReason = input.readEnumSafe(QuestionGenerateReason.class, QuestionGenerateReason.scheduled);
			
			// Every loaded question restarts as ACTIVE at a random cell near the entry spot,
			// whatever its saved state was.
			setQuestionState(question, QuestionState.ACTIVE);
			
			ZooCell toCell = zoo.movables.getRandomTargetCell(entrySpot, null);
			question.movable.translateImmediately(toCell);
			
			update(question);
		}
	}
	
	static final Filter<VisitorInfo> quizVisitorFilter = new Filter<VisitorInfo>() {
		@Override
		public boolean accept(VisitorInfo visitorInfo) {
			return !visitorInfo.quizDisabled;
		}
	};

}
