/*
 * Achievement calls keyed by achievement id: unlock, set a percentage or step count, or add steps;
 * showAchievs opens the list, and isAchievementSignedIn reports sign-in.
 */
package lorvario.common.gdx.api.google;

/**
 * Achievements of the platform's games service.
 */
public interface GoogleAchievs {

	boolean isAchievementSignedIn();

	void showAchievs();

	void unlock(String achievId);

	void setPercentage(String achievId, float percentage);

	void setSteps(String achievId, int steps);

	void increment(String achievId, int numSteps);
}
