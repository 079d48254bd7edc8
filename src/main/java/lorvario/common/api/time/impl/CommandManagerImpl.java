/*
 * Sequential command queue driven by a Time clock. Binding registers the manager as a Time
 * listener. Commands are taken from the pool API and appended to a registry. Each update call
 * moves the queue head into runningCommand, starts it, and then advances it until it finishes. The
 * registry and the holder are returned as views so others can watch the queue and the current
 * command.
 */
package lorvario.common.api.time.impl;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.model.Command;
import lorvario.common.api.time.model.CommandManager;
import lorvario.common.api.time.model.Time;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Runs queued commands one at a time on the bound Time: the head is started, then updated on each
 * tick until it is finished, then given back to its pool.
 */
public class CommandManagerImpl extends BindableImpl<Time> implements CommandManager, Time.Listener {

	@Autowired
	public PoolApi poolApi;

	final Registry<Command> commands = new RegistryImpl<Command>();

	final Holder<Command> runningCommand = new Holder.Impl<Command>();

	@Override
	protected void onBind(Time model) {
		super.onBind(model);
		// The listener is added after super.onBind, and onUnbind removes it before super.onUnbind,
		// so ticks arrive only while the manager is bound.
		model.addListener(this);
	}

	@Override
	protected void onUnbind(Time model) {
		model.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public RegistryView<Command> getCommands() {
		return commands;
	}

	@Override
	public HolderView<Command> getRunningCommand() {
		return runningCommand;
	}

	@Override
	public <T extends Command> T createCommand(Class<T> type) {
		// Commands come from the pool API, and update puts each one back there once it finishes.
		return poolApi.get(type);
	}

	@Override
	public <T extends Command> T addCommand(T command) {
		// Appended at the end, so a command added while another runs waits its turn.
		commands.add(command);
		return command;
	}

	@Override
	public <T extends Command> T addCommand(Class<T> type) {
		return addCommand(createCommand(type));
	}

	@Override
	public void update(Time time) {
		Command command = runningCommand.get();
		// A new command is taken only when none is running, so at most one starts per tick. For
		// example, with a queue of A then B, A runs until it is finished, and B starts on the
		// following tick.
		if (command == null && !commands.isEmpty()) {
			command = commands.remove(0);
			runningCommand.set(command);
			command.start(time);
		}
		if (command != null) {
			// a command may finish in start()
			if (!command.isFinished()) {
				command.update(time);
			}
			if (command.isFinished()) {
				runningCommand.set(null);
				// runningCommand is cleared first, so its listeners see it empty before the
				// command goes back to the pool.
				poolApi.put(command);
			}
		}
	}
}
