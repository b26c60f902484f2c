/*
 * Runs one game step and then an outgoing flush, catching any Throwable from either so the calling
 * thread keeps going. Failures are logged through a single timestamp shared by all threads, which
 * allows at most one error log every five seconds.
 */
package com.seltera.client;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GameLoopRunner {

    private static final Logger log = LoggerFactory.getLogger(GameLoopRunner.class);
    private static final AtomicLong lastErrorMillis = new AtomicLong();

    private GameLoopRunner() {
    }

    public static void runGameLoop(Runnable game, Runnable flush) {
        try {
            try {
                if (game != null)
                    game.run();
            } catch (Throwable throwable) {
                logThrottled("Game loop failed", throwable);
            }
        } finally {
            try {
                if (flush != null)
                    flush.run();
            } catch (Throwable throwable) {
                logThrottled("Outgoing flush failed", throwable);
            }
        }
    }

    public static void logThrottled(String message, Throwable throwable) {
        long now = System.currentTimeMillis();
        long previous = lastErrorMillis.get();
        // For example, with a last log at 10000 ms, an error at 12000 is dropped and one at 15000
        // is logged.
        if (now - previous < 5000L)
            return;
        // When several threads pass the time check at once, only the one whose compare-and-set
        // wins logs; the others return silently.
        if (!lastErrorMillis.compareAndSet(previous, now))
            return;
        if (throwable == null)
            log.error(message);
        else
            log.error(message, throwable);
    }
}
