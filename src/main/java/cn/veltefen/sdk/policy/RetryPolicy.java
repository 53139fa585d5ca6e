/*
 * Seconds between init retries: starts at the first interval and doubles on each call, up to the
 * maximum.
 */
package cn.veltefen.sdk.policy;

public class RetryPolicy {
    private int interval;
    private final int maxInterval;

    public RetryPolicy(int interval, int maxInterval) {
        this.interval = interval;
        this.maxInterval = maxInterval;
    }

    public int getInterval() {
        int current = interval;
        interval = Math.min(interval * 2, maxInterval);
        return current;
    }
}
