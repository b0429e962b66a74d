/*
 * A plain mutable holder with no checks: a launcher fills the target class, tag, extra and request
 * code through the setters and reads them back through the getters.
 */
package com.gavin.memedia.params;

/**
 * Where ActivityLauncher goes: the activity class, the extra (key and value) and the intent flags,
 * which are kept as requestCode (-1: no flags).
 */
public class ActivityRoute {
    private Class<?> targetClass;
    private String tag;
    private Extra params;
    /**
     * Stays -1 until setRequestCode is called, so a route built without one reports -1.
     */
    private int requestCode = -1;

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Extra getParams() {
        return params;
    }

    public void setParams(Extra params) {
        this.params = params;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
