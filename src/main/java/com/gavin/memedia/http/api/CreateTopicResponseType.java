/*
 * Gives Gson the reflected type HttpCreateTopicResponse for parsing the topic reply; the stored
 * task reference is not read by the code that uses it.
 */
package com.gavin.memedia.http.api;

import com.gavin.memedia.http.model.reponse.HttpCreateTopicResponse;
import com.google.gson.reflect.TypeToken;

class CreateTopicResponseType extends TypeToken<HttpCreateTopicResponse> {

    final CreateTopicInterface.CreateTopicTask task;

    CreateTopicResponseType(CreateTopicInterface.CreateTopicTask ctt) {
        task = ctt;
    }
}
