/*
 * A Thread whose run invokes a Kotlin Function0 and discards its result. Calling start() runs the
 * task off the caller's thread.
 */
package threads;

import kotlin.jvm.functions.Function0;

/** A thread that runs one task. */
public final class ActionThread extends Thread {
  private final Function0<?> task;

  public ActionThread(Function0<?> task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.invoke();
  }
}
