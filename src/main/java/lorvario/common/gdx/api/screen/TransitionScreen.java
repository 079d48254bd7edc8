package lorvario.common.gdx.api.screen;

/**
 * Screen shown between two screens; ChangeScreenCommand polls these flags on every update.
 */
public interface TransitionScreen extends Screen {

    boolean canDisposePrevScreen();

    boolean canLoadNextScreen();

    boolean isFinished();

    void setNextScreen(Screen nextScreen);

    void setPrevScreen(Screen prevScreen);
}
