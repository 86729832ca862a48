/*
 * Callback contract that hands a single JSONObject result to a listener.
 */
package com.obmetra.easy.mp3cutter.RecAppsLoadFromServer;

import org.json.JSONObject;

public interface AsyncResult {
    void onResult(JSONObject object);
}
