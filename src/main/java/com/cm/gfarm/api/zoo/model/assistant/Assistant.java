/*
 * Runs the in-game question assistant and spawns its animator unit beside the info building. A
 * question goes from assistantAsk to sendAssistantRequest, which does the network call off the Gdx
 * thread. It then posts the result back to the Gdx thread for showAssistantResponse. That method
 * fills the sample questions, the answer text and the error flag, and moves the state holder to
 * showingResponse. The UI drives the rest of the state changes through assistantShown,
 * assistantUserInput, assistantAskSample and textInputFinished.
 */
package com.cm.gfarm.api.zoo.model.assistant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.net.assistant.AssistantResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Holder;

public class Assistant extends ZooAdapter {

	/**
	 * Upper bound on how many sample questions showAssistantResponse keeps from one response.
	 */
	public static final int MAX_SAMPLES = 3;

	@Autowired
	public LazyProxy<Player> player;

	@Info
	public AnimatorInfo animatorInfo;
	
	@Info
	public AssistantInfo assistantInfo;
	
	public Animator animator;
	
	@Autowired
	public VisitorApi visitorApi;

	/* assistant data */

	public String questionStr;
	public String answerStr;
	/**
	 * Starts at welcomeDialog; assistantShown returns it there each time the assistant is opened.
	 */
	public final Holder<AssistantState> state = Holder.Impl.create(AssistantState.welcomeDialog);
	public final List<AssistantSampleQuestion> sampleQuestions = new ArrayList<>();

	public boolean responseError = false;


	public Building infoAssistantBuilding;
	
    @Override
    public void clear() {
    	super.clear();
    	responseError = false;
    	infoAssistantBuilding = null;
    }

	/**
	 * Spawns the animator only if an INFO building exists; otherwise the animator field is left as
	 * it was.
	 */
	@Override
	public void start() {
		super.start();

		infoAssistantBuilding = zoo.buildings.findBuilding(BuildingType.INFO);
		if (infoAssistantBuilding != null) {
			ZooCell cellInfo = infoAssistantBuilding.getCell();
			float x = cellInfo.getX() + animatorInfo.animatorBuildingOffsetX;
			float y = cellInfo.getY() + animatorInfo.animatorBuildingOffsetY;

			Unit unit = zoo.createUnit(ObjType.ANIMATOR, animatorInfo, x, y);

			animator = unit.addComponent(Animator.class);
			animator.assistant = this;
			animator.info = animatorInfo;
			unit.add();
		}
	}
	
	/**
	 * Resets the conversation: clears the question, answer, error flag and samples, and goes back
	 * to the welcome dialog.
	 */
	public void assistantShown() {
		answerStr = null;
		questionStr = null;
		responseError = false;
		sampleQuestions.clear();
		state.set(AssistantState.welcomeDialog);
	}

	/**
	 * Returns false and keeps the state when checkNetwork fails; otherwise it enters inputText
	 * only if the caller asks for the input dialog.
	 */
	public boolean assistantUserInput(boolean isShowInputDialog) {
		if (!checkNetwork()) {
			return false;
		}

		if (isShowInputDialog) {
			state.set(AssistantState.inputText);
		}
		return true;
	}

	/**
	 * A null or empty question is sent as a single space, so the request always carries text.
	 */
	public void assistantAsk(String q) {
		questionStr = q == null || q.isEmpty() ? " " : q;
		
		final String wl = assistantInfo.inputWhiteList;
		final int wlc = assistantInfo.inputWhiteListMatchesCount;
		
		int counter = 0;
		boolean hasWl = false;
		
		// Counts characters that appear in the whitelist and stops once the count reaches the
		// configured number. For example, whitelist "abc" with a count of 2 and the question "a b"
		// matches 'a', then 'b', so the event fires. At least one matching character is always
		// needed, even when the count is zero or less.
		for (int i=0; i<questionStr.length(); i++) {
			char ch = questionStr.charAt(i);
			int index = wl.indexOf(ch);
			if (index >= 0) {
				counter++;
				if (counter >= wlc) {
					hasWl = true;
					break;
				}
			}
		}
		
		if (hasWl) {
			fireEvent(ZooEventType.assistantQuestion, this);
		}
		
		// Old samples are cleared before the request, so none show while the state is
		// waitingResponse.
		sampleQuestions.clear();
		state.set(AssistantState.waitingResponse);
		sendAssistantRequest(questionStr);
	}

	/**
	 * Ignored while a request is pending; i must be a valid index into sampleQuestions.
	 */
	public void assistantAskSample(int i) {
		
		if (state.is(AssistantState.waitingResponse)) 
			return;
		
		AssistantSampleQuestion q = sampleQuestions.get(i);
		
		JsonValue js = q.getJson();
		if (js != null) {
			// A sample whose JSON has a url opens that link through the platform instead of asking
			// the assistant.
			if (js.has("url")) {
				final String url = js.getString("url");
				platformApi.openFile(url);
			}
			else {
				assistantAsk(sampleQuestions.get(i).getMessage());
			}
		}
		else 
			assistantAsk(q.getMessage());
	}

	/**
	 * On the Gdx thread this method hands itself to execAsync and returns. The network call
	 * therefore runs on the async thread, and the result is posted back with postRunnable.
	 */
	private void sendAssistantRequest(final String question) {
		if (GdxHelper.isGdxThread()) {
			zoo.game.execAsync(new Runnable() {
				@Override
				public void run() {
					sendAssistantRequest(question);
				}
			});
			return;
		}

		AssistantResponse response = player.get().zooNetAdapter.getAssistantResponse(question);

		log("Question: " + question + ". Response: " + response);

		// When the output equals this exact text, it is replaced by the common message under the
		// key assistantNoAnswer.
		if (response != null && "Sorry, I didn't understand. Please rephrase the question. I know everything about ZooCraft, but nothing more.".equals(response.getOutput())) {
			response.setOutput(zooApi.getCommonMessage("assistantNoAnswer"));
		}

		final AssistantResponse finalResponse = response;

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				showAssistantResponse(finalResponse);
			}
		});
	}

	/**
	 * Runs on the Gdx thread. The samples list from the response is shuffled in place, so each
	 * response shows a random pick of up to MAX_SAMPLES.
	 */
	private void showAssistantResponse(AssistantResponse response) {

		sampleQuestions.clear();

		if (response != null) {
			if (response.getSamples() != null && !response.getSamples().isEmpty()) {
				List<String> samples = response.getSamples();
				Collections.shuffle(samples);
				
				for (int i = 0; i < samples.size() && sampleQuestions.size() < MAX_SAMPLES; ++i) {
					JsonReader jreader = new JsonReader();

					JsonValue json = jreader.parse(samples.get(i));
					
					// A non-empty JSON sample is kept only if it has a url; its label is "name" or
					// "question" by default. A parse with size 0 keeps the raw sample string as a
					// plain question.
					if (json.size > 0) {
						if (json.has("url")) {
							String name = json.has("name") ? json.getString("name") : "question";
							sampleQuestions.add(new AssistantSampleQuestion(name, json));
						}
					}
					else {
						sampleQuestions.add(new AssistantSampleQuestion(samples.get(i), null));
					}
				}
			}
		}

		// A null response or an empty output counts as an error. In that case the connection error
		// text is shown in the same showingResponse state, and no assistantResponded event fires.
		if (response != null && response.getOutput() != null && !response.getOutput().isEmpty()) {
			responseError = false;
			answerStr = response.getOutput();
			state.set(AssistantState.showingResponse);
			fireEvent(ZooEventType.assistantResponded, this);
		} 
		else {
			responseError = true;
			answerStr = assistantInfo.getConnectionErrorText();
			state.set(AssistantState.showingResponse);
		}

	}

	/**
	 * Does nothing while a request is pending or a response is showing. Otherwise it moves to
	 * displayedResponse if a question was asked, or resets to the welcome state if none was.
	 */
	public void textInputFinished() {
		if (state.isNot(AssistantState.waitingResponse) && state.isNot(AssistantState.showingResponse)) {
			if (questionStr != null) {
				state.set(AssistantState.displayedResponse);
			} else {
				assistantShown();
			}
		}
		
	}

	private void log(String text) {
		if (log.isDebugEnabled()) {
			log.debug("[Assistant] " + text);
		}
	}
	
}
