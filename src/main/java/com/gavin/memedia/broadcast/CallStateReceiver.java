/*
 * onReceive maps each broadcast to a TelephonyManager call state and feeds it to
 * onCallStateChanged. That method is a small state machine over lastState that picks which
 * abstract event to raise. The fields carry one call from broadcast to broadcast, so events come
 * out right only when the same instance sees the whole call, starting from init.
 */
package com.gavin.memedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the phone-state and outgoing-call broadcasts into call events: an incoming call that
 * rings, is answered, ends or is missed, and an outgoing call that starts or ends.
 */
public abstract class CallStateReceiver extends BroadcastReceiver {
    private int lastState;
    private Date callStartTime;
    private boolean isIncoming;
    private String savedNumber;

    /** Starts from an idle line with no call. */
    public void init() {
        lastState = TelephonyManager.CALL_STATE_IDLE;
        callStartTime = null;
        isIncoming = false;
        savedNumber = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Comes before the line goes off-hook: keep the dialled number for that event.
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Any state other than ringing or off-hook, including a missing extra, counts as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        onCallStateChanged(context, state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    private void onCallStateChanged(Context context, int state, String number) {
        // A repeated broadcast of the same state raises nothing.
        if (state == lastState) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook straight after ringing means the call was answered. Off-hook from idle
                // is a new outgoing call that uses the number kept from NEW_OUTGOING_CALL. The
                // ring time is kept, so an answered call's start is when it began to ring.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                } else {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                // Back to idle: from ringing the call was missed; otherwise isIncoming tells which
                // kind of call ended. Ringing, then off-hook, then idle thus raises started,
                // answered and incoming ended, each with the ring time as the start.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated last, so the branches above compare against the previous state.
        lastState = state;
    }

    protected abstract void onIncomingCallStarted(Context context, String number, Date start);

    protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

    protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onMissedCall(Context context, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context context, String number, Date start);
}
