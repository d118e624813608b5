/*
 * Sends a one-key event payload to EventTracker, tagged "bd" or "TT" by method. The category is
 * stored under "action" and the label is passed through unchanged.
 */
package app.battery;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    public static void reportBdEvent(String label, String category) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null category removes the key, so the payload is then
            // empty.
            jsonObject.put("action", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.report(label, "bd", jsonObject);
    }

    public static void reportTtEvent(String label, String category) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.report(label, "TT", jsonObject);
    }
}
