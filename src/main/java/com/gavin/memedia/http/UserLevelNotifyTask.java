/*
 * A Runnable that notifyListeners posts to the main thread; it passes each listener the manager's
 * level as it is when the task runs, not when it was posted.
 */
package com.gavin.memedia.http;

class UserLevelNotifyTask implements Runnable {

    final UserLevelManager owner;

    UserLevelNotifyTask(UserLevelManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        for (UserLevelManager.UserLevelListener listener : owner.listeners) {
            listener.onLevelChanged(owner.level);
        }
    }

}
