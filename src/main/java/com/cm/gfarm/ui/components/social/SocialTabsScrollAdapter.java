/*
 * Builds the tab views for the social sections inside a scroll, mapping each SocialSectionType to
 * its tab class. A null model or an unmapped type falls back to the base factory.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.socialization.SocialSection;
import com.cm.gfarm.socialization.SocialSectionType;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;

public class SocialTabsScrollAdapter extends RegistryScrollAdapter<SocialSection, SocialSectionView>
{
	@Override
	public void init()
	{
		// Both settings are made before super.init runs. childrenOnly lets the tabs receive
		// touches while the scroll itself never becomes a touch target.
		viewType = SocialSectionView.class;
		scroll.setTouchable(Touchable.childrenOnly);
		super.init();
	}

	@Override
	public SocialSectionView createView(SocialSection model)
	{
		SocialSectionView view;
		if (model != null)
		{
			// This local shadows the viewType field set in init.
			Class<? extends SocialSectionView> viewType = null;
			SocialSectionType sectionType = model.getId();
			switch (sectionType)
			{
				case FRIENDS:
					viewType = FriendsTabView.class;
					break;
				case HELP_NEEDED:
					viewType = NeedHelpTabView.class;
					break;
				case AWAITING:
					viewType = WaitingTabView.class;
					break;
				case SEARCH:
					viewType = SearchTabView.class;
					break;
				default:
					break;
			}
			if (viewType != null)
			{
				view = viewApi.createView(viewType);
				// Only views built here get mySection; views from the fallback at the end do not.
				view.mySection = model;
				return view;
			}
		}

		view = super.createView(model);
		return view;
	}
}
