/*
 * Callback pair for a dialog's cancel and confirm actions.
 */
package com.gavin.memedia.http.api;

public interface DialogActionListener
{

    public abstract void onCancel();

    public abstract void onConfirm();

}
