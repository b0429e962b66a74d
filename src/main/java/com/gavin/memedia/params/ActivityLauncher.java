/*
 * Turns an ActivityRoute into an explicit Intent and starts it from the held context. launch
 * checks that a route and its target class exist, builds the intent with optional flags and one
 * optional serializable extra, then calls startActivity. The setters let callers swap the context
 * or the route before launching.
 */
package com.gavin.memedia.params;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    private ActivityRoute target;
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ActivityRoute getTarget() {
        return target;
    }

    public void setTarget(ActivityRoute journey) {
        this.target = journey;
    }

    public ActivityLauncher(Context context, ActivityRoute target) {
        this.target = target;
        this.context = context;
    }

    /**
     * checkTarget must run first, because buildIntent dereferences the target and its class
     * without any checks.
     */
    public void launch() {
        checkTarget();
        Intent intent = buildIntent();
        context.startActivity(intent);
    }

    private void checkTarget() {
        if (target == null || target.getTargetClass() == null) {
            throw new IllegalArgumentException("targetInfo or it's activity class can't be null");
        }
    }

    private Intent buildIntent() {
        Intent intent = new Intent(context, target.getTargetClass());

        // -1 means no flags; any other value is ORed into the intent flags, for example
        // NEW_TASK|CLEAR_TASK from Navigator.openMainClearTask.
        if (target.getRequestCode() != -1) {
            intent.addFlags(target.getRequestCode());
        }
        // The extra is added only when both the key and the value are set, so routes built without
        // a tag carry no extra.
        if (target.getTag() != null && target.getParams() != null) {
            intent.putExtra(target.getTag(), target.getParams());
        }

        return intent;
    }
}
