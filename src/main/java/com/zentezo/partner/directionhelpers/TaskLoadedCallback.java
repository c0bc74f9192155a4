/*
 * Receives the route PolylineOptions that FetchURL passes from onPostExecute.
 */
package com.zentezo.partner.directionhelpers;

public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
