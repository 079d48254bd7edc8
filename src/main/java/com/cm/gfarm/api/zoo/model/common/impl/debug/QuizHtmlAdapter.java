/*
 * Drives a Quiz model from a debug HTML page. processRequest handles the generate, select and
 * answer commands, and processResponse shows the quiz state followed by a table with one row per
 * question. Each row's action cell is formRenderer, whose forms post the question's hashCode;
 * processRequest turns that back into a question with LangHelper.findByHash over
 * model.getQuestions(). Answer buttons carry a species id, which is looked up in model.options.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.quiz.Question;
import com.cm.gfarm.api.zoo.model.quiz.QuestionGenerateReason;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.quiz.QuizOption;

import java.io.IOException;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class QuizHtmlAdapter extends ModelAwareHtmlAdapter<Quiz> {

    static final String CMD_GENERATE = "generate";
    static final String CMD_FULFILL_ACHIEV = "fulfill";
    static final String CMD_SELECT = "select";
    static final String CMD_ANSWER = "answer";

    static final String PARAM_QUESTION_ID = "questionId";
    static final String PARAM_SPECIES_ID = "speciesId";

    /**
     * Draws two forms for one question. The first only selects it. The second has one answer
     * button per option species, labelled with the species id and its value of the question's
     * species property, for example "lion = 2.50, ", and a cancel button that posts a null species
     * id.
     */
    final Callable.CP2<Question, HtmlWriter> formRenderer = new Callable.CP2<Question, HtmlWriter>() {
        @Override
        public void call(Question question, HtmlWriter html) {
            SpeciesProperty property = question.questionInfo.speciesProperty;
            html.form();
            // The hashCode is the only thing that ties the posted form back to this question.
            html.inputHidden(PARAM_QUESTION_ID, question.hashCode());
            html.submit("cmd", CMD_SELECT);
            html.endForm();

            html.form();
            html.inputHidden(PARAM_QUESTION_ID, question.hashCode());
            html.inputHidden("cmd", CMD_ANSWER);
            for (SpeciesInfo info : question.options) {
                float value = info.getProperty(property);
                String label = fmt("%s = %.2f, ", info.id, value);
                html.button(PARAM_SPECIES_ID, info.id, label);
            }
            html.button(PARAM_SPECIES_ID, null, "cancel");
            html.endForm();

        }
    };

    static enum QuestionColumns {
        row,
        id,

        state,
        generateReason,
        question,
        visitor,
        x, y,
        correct,
        reward,

        action
    }

    /**
     * Supplies one table cell per column for a question. row is the question's indexOf position in
     * getQuestions() plus one, and x and y are the centre of the bounds of the question's Obj
     * component.
     */
    AbstractHtmlTableRenderer<Question, QuestionColumns> questionRenderer = new AbstractHtmlTableRenderer<Question, QuestionColumns>() {
        @Override
        public Object getValue(QuestionColumns c, Question v) {
            Obj obj = v.get(Obj.class);
            switch (c) {

                case row:
                    return model.getQuestions().indexOf(v, true) + 1;
                case id:
                    return v.questionInfo.id;

                case state:
                    return v.state.get();
                case generateReason:
                    return v.generateReason;
                case question:
                    return v.questionInfo.id;
                case visitor:
                    return v.visitorInfo.id;
                case x:
                    return obj.bounds.getCenterX();
                case y:
                    return obj.bounds.getCenterY();
                case correct: {
                    SpeciesInfo correct = v.getCorrectAnswer();
                    // A question with no correct answer gets an empty cell rather than an id.
                    return correct == null ? null : correct.id;
                }
                case reward:
                    return fmt("money=%d, xp=%d", v.rewardMoney.getInt(), v.rewardXp.getInt());
                case action:
                    // The action cell gets the formRenderer callback itself, not text, and its
                    // forms target this row's question.
                    return formRenderer;
            }
            return null;
        }

        @Override
        public Class<QuestionColumns> getColumnsType() {
            return QuestionColumns.class;
        }
    };

    @Override
    public void processRequest() throws IOException {
        // The question is resolved before any command is checked, from the hash that formRenderer
        // writes; generate does not use it.
        Question question = LangHelper.findByHash(getInt(PARAM_QUESTION_ID), model.getQuestions());

        if (CMD_GENERATE.equals(cmd)) {
            model.generateQuestion(QuestionGenerateReason.debug, false);
        }

        // The checks are separate ifs, but a request carries one cmd value, so at most one of them
        // matches.
        if (CMD_SELECT.equals(cmd)) {
            model.select(question);
        }

        if (CMD_ANSWER.equals(cmd)) {
            // The posted question is selected first, so the answer applies to it; the species id
            // then picks the option, and the cancel button sends no id.
            model.select(question);
            String speciesId = get(PARAM_SPECIES_ID);
            QuizOption option = model.options.findByKey(speciesId);
            model.answer(option);
        }
    }

    @Override
    public void processResponse() throws IOException {
        // Only generate is offered at the top; select and answer come from the per-row forms.
        html.commandsForm("refresh", CMD_GENERATE);

        Question question = model.question;

        html.propertyTable(
            "statusLock", model.statusLock,
            "generateTask", model.generateTask,
            "lastQuestion", model.lastQuestion,
            "lastLibSpeciesCount", model.lastLibSpeciesCount,
            "usedSpecies", StringHelper.csvIds(model.usedSpecies),
            "state", model.state.get(),
            "question", question == null ? null : fmt("visitor = %s, question = %s", question.visitorInfo.id, question.questionInfo.id),
            "rewardMoney", model.rewardMoney.getInt(),
            "rewardXp", model.rewardXp.getInt(),
            "options", model.options
        );

        html.h3("questions");
        questionRenderer.render(html, model.getQuestions());

    }

}
