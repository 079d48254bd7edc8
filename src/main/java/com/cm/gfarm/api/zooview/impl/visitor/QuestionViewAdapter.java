/*
 * Visitor view for a quiz question unit: it takes the question's visitorInfo before the base bind,
 * which uses it to load clips.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.quiz.Question;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class QuestionViewAdapter extends AbstractVisitorViewAdapter {

    @Override
    public void onBind(UnitView view) {
        Question question = view.getModel().find(Question.class);
        if (question != null) {
            visitorInfo = question.visitorInfo;
        }
        super.onBind(view);
    }
}
