/*
 * Query command that can queue itself with its TimeLimitedStrategy and later be fired through a
 * TriggerAction with a delay.
 */
package com.garvato.core.db;

public abstract class DbQueryCommand extends DbCommand {

	private TriggerAction action;

	public abstract int getUniqueId();
	public abstract TimeLimitedStrategy getQueryStrategy();

	public void setAction(TriggerAction action) {
		this.action = action;
	}

	public void insertCommand() {
		TimeLimitedStrategy strategy = getQueryStrategy();
		if(strategy != null && (strategy instanceof TimeLimitedStrategy)) {
			strategy.insertCommand(this);
		}
	}

	/**
	 * A negative delay is sent as 0, so -5 gives 0 and 300 stays 300; with no action set nothing
	 * happens.
	 */
	public void sendCommand(long idelay) {
		if(action != null) {
			long callDelay = 0;
			if(idelay < 0) {
				idelay = callDelay;
			} else {
				callDelay = idelay;
			}
			action.perform(this, callDelay);
		}
	}

	public interface TriggerAction{
		void perform(DbQueryCommand queryCommand, long delay);
	}
}
