package com.seltera.client;

/** Shared helper for best-effort shutdown paths. */
public final class Teardown {

  /** Run each action, logging rather than propagating any exception. */
  public static void runAll(Runnable... actions) {
    // A null array or a null action does nothing.
    if (actions == null) {
      return;
    }
    for (Runnable action : actions) {
      if (action == null) {
        continue;
      }
      try {
        action.run();
      } catch (Throwable t) {
        GameLoopRunner.logThrottled("Teardown step failed", t);
      }
    }
  }
}
