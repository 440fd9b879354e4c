/*
 * Callback interface invoked when the notification close button broadcast arrives.
 */
package com.galmelin.prism.notification;

public interface CloseCallback {
    void onClose();
}
