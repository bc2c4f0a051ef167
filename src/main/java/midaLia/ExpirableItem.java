/*
 * Base for items that stay usable until an expiry time in epoch seconds. Run and attempt limits
 * gate readiness, and an order field sorts the items. Subclasses supply the lifecycle actions and
 * state handling.
 */
package midaLia;

public abstract class ExpirableItem implements Comparable<ExpirableItem> {
	public static final int STATE_NONE = -1;

	public static final int STATE_ACTIVE = 1;

	public static final int STATE_DONE = 2;

	/**
	 * Epoch seconds, matching the truncated current time used in isExpired.
	 */
	public int expireTime;

	public String label;

	/**
	 * -1 leaves the count unlimited; only exactly 0 blocks isReady.
	 */
	public int maxRuns = -1;

	public int maxAttempts = -1;

	public int priority = 2;

	public int order = 0;

	public long lastRunTime = 0;

	public boolean enabled = true;

	public abstract void start();

	public abstract void stop();

	public abstract void pause();

	public abstract void resume();

	public abstract void cancel();

	public abstract void complete();

	public abstract void handleState(int state);

	private boolean isExpired() {
		int now = (int) (System.currentTimeMillis() / 1000);
		// Strictly before now, so an item whose expireTime equals the current second is still
		// ready.
		return this.expireTime < now;
	}

	public int getPriority() {
		return this.priority;
	}

	public boolean isReady() {
		if (this.maxAttempts == 0) {
			return false;
		}
		if (this.maxRuns == 0) {
			return false;
		}
		if (isExpired()) {
			return false;
		}
		return true;
	}

	// Marks the item as already expired (five seconds in the past).
	public void expire() {
		this.expireTime = ((int) (System.currentTimeMillis() / 1000)) - 5;
	}

	@Override
	public int compareTo(ExpirableItem another) {
		if (this.order < another.order)
			return -1;
		if (this.order > another.order) {
			return 1;
		}
		return 0;
	}
}
