/*
 * Screen shown between two others; ChangeScreenCommand polls its flags each update and supplies
 * the previous and next screens.
 */
package lorvario.common.gdx.api.screen;

public abstract class TransitionScreen extends Screen {

    public abstract boolean canDisposePrevScreen();

    public abstract boolean canLoadNextScreen();

    public abstract boolean isFinished();

    public abstract void setNextScreen(Screen nextScreen);

    public abstract void setPrevScreen(Screen prevScreen);
}
