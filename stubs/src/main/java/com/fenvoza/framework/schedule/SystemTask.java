// Stand-in for the framework's SystemTask: a scheduled task of the system.
package com.fenvoza.framework.schedule;

public abstract class SystemTask {
	public abstract void execute();

	public abstract String getExtendItemID();

	public abstract String getExtendItemName();

	public abstract String getDefaultCronExpression();
}
