/*
 * One row of the quest list. It shows the quest name with wrapping, at most one of three tutor
 * icons, and a new icon that is visible while the quest's viewed flag is false. Clicking the row
 * selects the quest. Binding registers the viewed flag both for updates and with this listener,
 * and unbinding undoes both in reverse order.
 */
package com.cm.gfarm.ui.components.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.api.zoo.model.quest.info.TutorType;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class ZooQuestsListItemView extends ModelAwareGdxView<ZooQuest> 
    implements HolderListener<MBoolean> {
    
    @Autowired
    public ZooControllerManager controller;

    public Image newIcon;

	/**
	 * These icons are built with no drawable, using fit scaling and centred alignment.
	 */
	public final Image iconScientist = new Image(null, Scaling.fit, Align.center);
	public final Image iconSteward = new Image(null, Scaling.fit, Align.center);
	public final Image iconAssistant = new Image(null, Scaling.fit, Align.center);
	
    @Click
    @GdxButton
    public Button questButton;
    
    @Bind("info.name")
    public Label questName;
    
    @Override
    public void init() {
        super.init();
        // Wrapping lets long quest names break over lines in the single-column list.
        questName.setWrap(true);
    }
    
    
    @Override
    public void onBind(ZooQuest model) {
        super.onBind(model);
        // registerUpdate re-runs onUpdate on viewed changes, while the listener below drives the
        // new icon on its own.
        registerUpdate(model.viewed);
        model.viewed.addListener(this, true);        
    }
    
    @Override
    public void onUnbind(ZooQuest model)
    {
        model.viewed.removeListener(this);
        unregisterUpdate(model.viewed);
        super.onUnbind(model);
    }
    
    
    @Override
    protected void onUpdate(ZooQuest model) {
        super.onUpdate(model);
        // The icons are reset before one is chosen, so a reused row never keeps another quest's
        // tutor; a null model or null tutor shows none.
        iconAssistant.setVisible(false);
        iconScientist.setVisible(false);
        iconSteward.setVisible(false);
        if (model != null) {
            final TutorType tutor = model.info.tutor;
            if (tutor != null) {
                switch (tutor) {
                case assistant:
                    iconAssistant.setVisible(true);
                    break;
                case scientist:
                    iconScientist.setVisible(true);
                    break;
                case steward:
                    iconSteward.setVisible(true);
                    break;
                }
            }
        }
    }    

    
    public void questButtonClick() {
    	// Only selects the quest; deselection happens in ZooQuestView when its dialog hides.
    	model.select();
    }
    
    
    @Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        
    }

    
    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // The new icon shows while viewed is false and hides once it becomes true.
        newIcon.setVisible(!newValue.value);
    }

}
