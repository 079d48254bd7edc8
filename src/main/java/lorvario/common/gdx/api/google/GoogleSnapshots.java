package lorvario.common.gdx.api.google;

/**
 * Component is used for user progress saving in cloud
 * 
 */
public interface GoogleSnapshots {

	public boolean savedGamesSave(GoogleSavedGamesSnapshot snapshot);

	public GoogleSavedGamesSnapshotResult getServerSnapshot(String gameSaveState);

	/**
	 * The conflictId matches the one carried by a GoogleSavedGamesSnapshotResult.
	 */
	public GoogleSavedGamesSnapshotResult getServerSnapshotResolveConflict(int snapshotId, String conflictId);

	public void forceCacheUpdate();

}
