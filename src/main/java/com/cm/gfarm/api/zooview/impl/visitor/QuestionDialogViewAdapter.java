/*
 * Dialog view for a quiz question unit: it holds the unit's Question component while bound,
 * setting it before the base bind and clearing it after the base unbind.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.quiz.Question;
import com.cm.gfarm.api.zooview.impl.common.DialogViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class QuestionDialogViewAdapter extends DialogViewAdapter {

    Question question;

    @Override
    protected void onBind(UnitView view) {
        question = view.getModel().get(Question.class);
        super.onBind(view);
    }

    @Override
    protected void onUnbind(UnitView view) {
        super.onUnbind(view);
        question = null;
    }
}
