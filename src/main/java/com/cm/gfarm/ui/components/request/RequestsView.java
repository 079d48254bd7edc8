/*
 * Shows the requests registry as a three-column grid of RequestView cards with scrolling off, next
 * to a details view bound to the model's selected value. Each time the parent dialog starts
 * showing, the selection is cleared.
 */
package com.cm.gfarm.ui.components.request;

import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.Requests;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class RequestsView extends ClosableView<Requests> {

    @Bind(value = "requests")
    @Autowired
    public RegistryScrollAdapter<Request, RequestView> requests;

    @Bind(value = "selected")
    @Autowired
    public RequestDetailsView details;

    @Override
    public void init() {
        super.init();
        requests.viewType = RequestView.class;
        requests.columns = 3;
        requests.scroll.setScrollingDisabled(true, true);
    }

    @Override
    public void onParentDialogStateChange(DialogView<Requests, ?> _dialog, DialogState _state) {
        super.onParentDialogStateChange(_dialog, _state);
        // Clearing on SHOWING means the dialog always opens with nothing selected, whatever was
        // picked last time.
        if (_state == DialogState.SHOWING){
            model.select(null);
        }
    };

}
