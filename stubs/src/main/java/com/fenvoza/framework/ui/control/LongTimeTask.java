// Stand-in for the framework's LongTimeTask: a background thread with progress, messages and a stop request, registered by id and type.
package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.User;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class LongTimeTask extends Thread {
	private static final AtomicLong IDBase = new AtomicLong();
	private static final Map<Long, LongTimeTask> instances = new ConcurrentHashMap<Long, LongTimeTask>();
	private final long taskID = IDBase.incrementAndGet();
	private String type;
	private User user;
	private volatile int percent;
	private volatile String currentInfo;
	private volatile String finishedInfo;
	private final List<String> errors = new Vector<String>();

	public LongTimeTask() {
		this(true);
	}

	private LongTimeTask(boolean register) {
		if (register) {
			instances.put(taskID, this);
		}
	}

	/**
	 * A task that is never started nor registered, for code that reports to a task when none is given.
	 */
	public static LongTimeTask createEmptyInstance() {
		return new LongTimeTask(false) {
			public void execute() {
			}
		};
	}

	public static LongTimeTask getInstanceByType(String type) {
		for (LongTimeTask t : instances.values()) {
			if (type.equals(t.type)) {
				return t;
			}
		}
		return null;
	}

	public static void removeInstanceById(long id) {
		instances.remove(id);
	}

	public abstract void execute();

	@Override
	public void run() {
		execute();
	}

	public long getTaskID() {
		return taskID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * A stop is requested by interrupting the task's thread.
	 */
	public boolean checkStop() {
		return isInterrupted();
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setCurrentInfo(String currentInfo) {
		this.currentInfo = currentInfo;
	}

	public String getFinishedInfo() {
		return finishedInfo;
	}

	public void setFinishedInfo(String finishedInfo) {
		this.finishedInfo = finishedInfo;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void addError(String error) {
		errors.add(error);
	}
}
