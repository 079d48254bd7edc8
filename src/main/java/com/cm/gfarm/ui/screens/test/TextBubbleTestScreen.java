/*
 * Binds an injected text bubble to its adapter and lets the extra button lengthen the bubble's
 * text. The popup animator and the bubble's initial text are set before bind, and extraButton is
 * added to ignorableAncestors during init. Each click appends a newline followed by 123, so the
 * text grows by one line per press.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.actor.TextBubble;
import lorvario.common.gdx.util.actor.TextBubbleAdapter;
import lorvario.context.annotations.Autowired;

@Layout
public class TextBubbleTestScreen extends GenericTestScreen {

    @Autowired
    public TextBubbleAdapter b;

    @GdxButton
    @Click
    public Button extraButton;

    @Autowired
    public TextBubble t;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();

        b.popupAnimator = zooViewApi.popupAnimator;
        t.text.set("213\u008b");
        b.bind(t);
        b.ignorableAncestors.add(extraButton);
    }

    public void extraButtonClick() {
        t.text.set(t.text.get() + "\n123");
    }
}
