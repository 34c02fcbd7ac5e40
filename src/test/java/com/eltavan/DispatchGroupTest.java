/*
 * Checks that a DispatchGroup's notify callback waits until every enter is matched by a leave:
 * after two enters, one leave gives no run and the second gives exactly one.
 */
package com.eltavan;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DispatchGroupTest {
  @Test
  public void callbackRunsOnceAllEnteredWorkHasLeft() {
    DispatchGroup group = new DispatchGroup();
    AtomicInteger runs = new AtomicInteger();
    group.enter();
    group.enter();
    group.notify(runs::incrementAndGet);
    group.leave();
    assertEquals(0, runs.get());
    group.leave();
    assertEquals(1, runs.get());
  }
}
