// Stand-in for AndroidEventBus ThreadMode (org.simple.eventbus): where a subscriber method runs.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread. */
    MAIN,
    /** On the posting thread. */
    POST,
    /** On a background thread. */
    ASYNC
}
