/*
 * Base for the event-tracking API. It holds the disabled and init-done flags and decides when
 * tracking may start and whether events are accepted. Subclasses supply the customer user id and
 * the actual tracking, since the base versions do nothing or return null.
 */
package lorvario.common.api.appsflyer;

import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.util.lang.StringHelper;

public class AppsFlyerEventApi extends AbstractApi {

    protected boolean isDisabled;
    /** flag - initialization done  */
    protected boolean isInitDone;
    /**
     * When true, readiness also needs a non-empty customer user id; when false, only the two flags
     * count.
     */
    protected boolean waitCustomerIdInReady = true;

    public void setUserId(String zooUserName) {
    }

    protected String getCustomerUserID() {
        return null;
    }

    public void trackEvent(String name, Map<String, Object> values) {
    }

    /**
     * Ready only when not disabled, not yet initialised and, if waiting for the id,
     * getCustomerUserID is non-empty; for example, enabled, uninitialised, waiting, with a null id
     * gives false.
     */
    protected boolean isReadyToStart() {
        boolean ready = false;
        String customerUserID = getCustomerUserID();
        boolean nameReady = !StringHelper.isEmpty(customerUserID);
        log.debug("isReadyToInit disabled ", isDisabled, " initDone: ", isInitDone, " nameReady ", nameReady, " zooUserName: ", customerUserID);
        if (isDisabled) {
            log.debug("isReadyToInit: disabled");
        } else if (isInitDone) {
            log.debug("isReadyToInit: init already done");
        } else {
            log.debug("waitCustomerIdInReady " + waitCustomerIdInReady);
            if (waitCustomerIdInReady) {
                if (!nameReady) {
                    log.debug("isReadyToInit: no user id ");
                } else {
                    log.debug("isReadyToInit: success ");
                    ready = true;
                }
            } else {
                log.debug("isReadyToInit: success ");
                ready = true;
            }
        }
        return ready;
    }

    /**
     * Events are rejected until isInitDone is set, and at any time while the API is disabled.
     */
    protected final boolean isEventRejected() {
        return isDisabled || !isInitDone;
    }

    public void start() {
    }

    public String getAppsFlyerId() {
        return null;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }
}
