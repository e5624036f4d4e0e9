package velredor.android.baapi.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the music host's protocol: {"cmd", "sendId", "recvId", "direction", "arg"}.
 * A message that does not parse, or has no cmd, is unavailable.
 */
public class BaProtocolBean {
    public String sendId;
    public String recvId;
    public String cmd;
    public String direction;
    public String arg;

    public BaProtocolBean() {
    }

    public BaProtocolBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            sendId = object.optString("sendId");
            recvId = object.optString("recvId");
            cmd = object.optString("cmd");
            direction = object.optString("direction");
            arg = object.optString("arg");
        } catch (JSONException e) {
            cmd = null;
        }
    }

    public boolean isUnavailable() {
        return TextUtils.isEmpty(cmd);
    }
}
