/*
 * Contract for queueing pooled commands and for watching both the queue and the command now
 * running.
 */
package lorvario.common.api.time.model;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;

public interface CommandManager {

	RegistryView<Command> getCommands();

	HolderView<Command> getRunningCommand();

	<T extends Command> T createCommand(Class<T> type);

	<T extends Command> T addCommand(T command);

	<T extends Command> T addCommand(Class<T> type);
}
