/*
 * Unbounded singly linked FIFO: offer appends at the tail, poll removes from the head, and both
 * lock on the queue object.
 */
package com.galmelin.prism.utils;

public class ObjectQueue {
  QueueNode tail = null;

  QueueNode head = null;

  public Object poll() {
    synchronized (this) {
      Object value = null;
      if (head != null) {
        // Removing the only node clears tail as well, so the next offer starts a fresh list.
        if ((head == tail) && (tail != null)) {
          QueueNode temp = head;
          tail = null;
          head = null;
          value = temp.value;
        } else {
          value = head.value;
          head = head.next;
        }
      }
      return value;
    }
  }

  public void offer(Object o) {
    synchronized (this) {
      if ((tail == null) && (head == null)) {
        tail = new QueueNode(this, o);
        head = tail;
      } else {
        QueueNode temp = new QueueNode(this, o);
        tail.next = temp;
        tail = tail.next;
      }
    }
  }

  public boolean isEmpty() {
    return head == null;
  }

  /**
   * Stops at the first null value, because poll reports an empty queue the same way.
   */
  public void clear() {
    while (null != poll()) {
    }
  }
}
