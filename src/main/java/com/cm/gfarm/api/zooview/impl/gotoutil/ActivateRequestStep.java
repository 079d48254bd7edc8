/*
 * Prepares one zoo request for a go-to sequence: it unblocks the request, trims its items to what
 * nursery cradles can currently supply, and optionally selects it. applyParameter sets the request
 * index and the select flag before onStart runs. onStart always reports completion to the sequence
 * and returns true, even when the index is beyond the registry and nothing is done.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.RequestItem;
import com.cm.gfarm.api.zoo.model.requests.RequestState;
import com.cm.gfarm.api.zoo.model.requests.Requests;

import lorvario.util.lang.registry.RegistryView;

public class ActivateRequestStep extends GoToStep {
	
	protected static final String PARAM_INDEX = "index";
	protected static final String PARAM_SELECT = "select";	
		
	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.activateRequest;
	}	
	
	private int index = 0;
	private boolean select = false;
	
	@Override
	public boolean applyParameter(String name, String value, Object obj) {
		if (PARAM_INDEX.equals(name)) {
			// Integer.valueOf throws NumberFormatException on a non-numeric value.
			index = Integer.valueOf(value);
		} else if (PARAM_SELECT.equals(name)) {
			select = getBooleanValue(value);
		}
		return super.applyParameter(name, value, obj);
	}	
	
	@Override
	public boolean onStart() {
		Requests requests = mySequence.goToUtil.getZoo().getRequests();
		RegistryView<Request> requestsReg = requests.requests;
		if (index < requestsReg.size()) {
			Request request = requestsReg.get(index);
			// Only a blocked request is activated; requests in other states keep their state.
			if (request.state.get() == RequestState.BLOCKED) {
				requests.activateRequest(request, true);
			}
			Nursery nursery = mySequence.goToUtil.getZoo().getNursery();
			// keep only items that can be served from cradles, capped to the available amount
			for (int i = 0; i < request.items.getSize(); i++) {
				RequestItem requestItem = request.items.get(i);
				boolean enoughBabies = false;

				for (int j = 0; j < nursery.cradles.getSize(); j++) {
					Cradle cradle = nursery.cradles.get(j);
					if (cradle.ls.info.id.equals(requestItem.speciesInfo.get().id)) {
						int cradleAmount = cradle.count.get().getValue();
						if (cradleAmount > 0) {
							// An item asking for more than the cradle holds is reduced. For
							// example, a request for 5 against a cradle count of 3 becomes 3.
							if(cradleAmount < requestItem.amount.getInt())
							{
								requestItem.amount.setInt(cradleAmount);
							}
							enoughBabies = true;
							break;
						}
					}
				}
				// An item with no matching cradle that holds babies is removed. The index steps
				// back so the item shifted into slot i is not skipped.
				if (enoughBabies == false) {
					requests.removeRequestItem(request, requestItem);
					i--;
				}
			}
			// If every item was removed, one item of amount 1 is added from the first cradle that
			// has babies. If no cradle has any, the request stays empty.
			if (request.items.size() == 0) {
				for (int j = 0; j < nursery.cradles.getSize(); j++) {
					Cradle cradle = nursery.cradles.get(j);
					int cradleAmount = cradle.count.get().getValue();
					if (cradleAmount > 0) {
						requests.addRequestItem(request, cradle.ls.info, 1);
						break;
					}
				}
			}
			requests.updateFulfillable(request);
			if (select) {
				request.select();
			}

		}
		mySequence.goToUtil.stepComplete(this);
		return true;
	}

	@Override
	public void onStop() {
		// Stopping resets both parameters, while cleanup resets only the index.
		index = 0;
		select = false;
	}
	
	@Override
	public void onCleanUp() {
		index = 0;
	}	
	
}
