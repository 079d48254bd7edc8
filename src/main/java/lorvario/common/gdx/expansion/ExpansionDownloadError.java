/*
 * Kinds of download error that ExpansionManager's error holder can carry.
 */
package lorvario.common.gdx.expansion;

public enum ExpansionDownloadError {
	NoError, NetworkError, StorageSpaceRequired, ServerError, PermissionRequired, PermissionRequiredRetry, PermissionRequiredRationalePopup
}
