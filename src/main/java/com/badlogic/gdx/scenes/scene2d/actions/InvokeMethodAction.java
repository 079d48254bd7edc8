/*
 * Calls a method on an object by reflection as one step of a scene2d action, and can keep the
 * action running until a boolean holder returned by that method turns true. setup must run first,
 * since it looks up the method and stores the arguments that delegate uses.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import java.lang.reflect.Method;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.reflect.ReflectHelper;

public class InvokeMethodAction extends DelegateAction {

    public Method method;
    public Object object;
    private Object[] param;
    MBooleanHolder waitObject;
    boolean wait = true;

    public void setup(final boolean wait, final Object o, final String methodName, final Object... args) {
        this.param = args;
        this.object = o;
        this.method = ReflectHelper.findMethod(o.getClass(), methodName, param.length);
        this.wait = wait;
        if (method == null) {
            LangHelper.throwRuntime("InvokeMethodAction not implemented " + o.getClass().getSimpleName() + " public void "
                    + methodName + "(){}");
        }
    }

    @Override
    public void reset() {
        super.reset();
        waitObject = null;
        method = null;
        object = null;
        wait = true;
        param = null;
    }

    @Override
    protected boolean delegate(float delta) {
        boolean done = true;
        // A null waitObject means no holder has been returned yet to poll. done stays true unless
        // wait is set and the result is an MBooleanHolder. For example, a holder that is still
        // false keeps the action running, and later frames only poll it.
        if (waitObject == null) {
            if (method != null) {
                try {
                    final Object result = method.invoke(object, param);
                    if (wait) {
                        if (result instanceof MBooleanHolder) {
                            waitObject = (MBooleanHolder) result;
                            done = waitObject.getBoolean();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        } else {
            done = waitObject.getBoolean();
        }
        return done;
    }

}
