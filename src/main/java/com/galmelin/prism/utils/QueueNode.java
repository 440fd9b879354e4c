/*
 * One ObjectQueue list cell that holds a value and the next cell; the queue argument is not
 * stored.
 */
package com.galmelin.prism.utils;

class QueueNode {
  Object value;
  QueueNode next;

  public QueueNode(ObjectQueue o, Object value) {
    this(o, value, null);
  }

  public QueueNode(ObjectQueue o, Object value,
      QueueNode next) {
    this.value = value;
    this.next = next;
  }
}
