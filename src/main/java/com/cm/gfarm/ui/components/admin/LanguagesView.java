/*
 * Language picker dialog. init binds the scroll adapter to a local registry and fills it, giving
 * one LanguageView row per entry. Entries follow the order of gameInfo.supportedLanguages, each
 * looked up in the LanguagesViewLangs table. While bound it listens to the current language and,
 * on each change, rebuilds the list and rebinds every row so the selection frame moves.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.lang.LangInfo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;

@Layout
public class LanguagesView extends ClosableView<Player> {
	
	@Info
	public GameInfo gameInfo;
	
	@Info("LanguagesViewLangs")
	public InfoSet<LangInfo> langInfo;

	@Autowired
	public RegistryScrollAdapter<LangInfo, LanguageView> lang;
	
	Registry<LangInfo> dialogLanguages = LangHelper.registry();

	@Override
	public void init() {
		super.init();
		
		// The adapter lists whatever dialogLanguages holds; initContent fills it.
		lang.bind(dialogLanguages);

		lang.setVBox();
		
		initContent();
	}

	private void initContent() {
		// Clearing first keeps rows from doubling when onUpdate calls this again.
		dialogLanguages.clear();
		for (String id : gameInfo.supportedLanguages) {
			dialogLanguages.add(langInfo.findById(id));
		}
		updateSelection();
	}
	
	private void updateSelection() {
		for (LanguageView langList : lang.views) {
			// Rebinding re-runs each row's onBind, which recomputes its selection frame.
			langList.rebind();
		}
	}

	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		registerUpdate(localApi.getLanguage());
	}

	@Override
	protected void onUnbind(Player model) {
		unregisterUpdate(localApi.getLanguage());
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Player model) {
		// Rebuilds the list on the language change registered in onBind.
		initContent();
	}
	
	/**
	 * Reads the language id from the tapped actor's user object, applies it and closes the dialog.
	 */
	final ClickListener buttonClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			String id = (String) actor.getUserObject();
			controller.setLang(id);
			hideParentDialog();
		}
	};

}
