/*
 * Handles the reply to the grade request started by UserLevelManager.fetchUserLevel. On success it
 * stores the response through UserLevelDao, replaces the manager's cached level and posts the
 * listener notification. On either outcome it clears isLoading last, so another fetch can start.
 */
package com.gavin.memedia.http;

import com.gavin.memedia.db.UserLevelDao;
import com.gavin.memedia.http.api.UserGradeInterface;
import com.gavin.memedia.http.model.reponse.HttpUserGradeResponse;

class UserLevelFetchCallback implements UserGradeInterface.UserGradeCallback {

    final UserLevelManager owner;

    UserLevelFetchCallback(UserLevelManager manager) {
        owner = manager;
    }

    @Override
    public void onSuccess(HttpUserGradeResponse response) {
        owner.level = UserLevelDao.saveUserLevelFromResponse(owner.context, response);
        owner.notifyListeners();
        owner.isLoading.set(false);
    }

    @Override
    public void onFailure() {
        // ignored
        owner.isLoading.set(false);
    }

}
