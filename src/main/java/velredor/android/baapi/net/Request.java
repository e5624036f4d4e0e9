/*
 * Builds a request envelope and sends it over TCP through SocketService. Callers set sendId,
 * recvId, ipAddress and optionally an arg object with the chained setters, then call sendTCP with
 * a command and extra arguments. consistJson merges those into the arg object and serialises the
 * envelope.
 */
package velredor.android.baapi.net;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import velredor.android.baapi.BAException;
import velredor.android.baapi.SocketService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    private static String DIRECTION = "request";

    public String sendId;
    public String recvId;
    public String cmd;
    public JSONObject argJson;
    public String ipAddress;


    public Request sendId(String sendId) {
        this.sendId = sendId;
        return this;
    }
    public Request ipAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public Request recvId(String recvId) {
        this.recvId = recvId;
        return this;
    }

    /**
     * The given object is filled in place by consistJson and dropped after one send.
     */
    public Request setArgJson(JSONObject argJson) {
        this.argJson = argJson;
        return this;
    }

    /**
     * Checks only ipAddress and recvId, so an empty sendId is sent as is; the reply string from
     * SocketService is returned unchanged.
     */
    public String sendTCP(String cmd,Map<String, Object> argParams)throws JSONException, BAException {
        this.cmd = cmd;
        if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(recvId)) {
            throw new BAException("ip或recvid为empty");
        }
        return SocketService.sendTCP(ipAddress, consistJson(argParams), 5000);
    }

    /**
     * Entries of argParams overwrite same-named keys in argJson. Example: argJson {"a":1} with
     * argPut("b",2) yields arg {"a":1,"b":2}, and the next call starts with an empty arg unless
     * setArgJson is called again.
     */
    public String consistJson(@Nullable Map<String, Object> argParams) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", cmd);
        jsonObject.put("sendId", sendId);
        jsonObject.put("recvId", recvId);
        jsonObject.put("direction", DIRECTION);
        if (argJson == null) {
            argJson = new JSONObject();
        }
        if (argParams != null) {
            for (Map.Entry<String, Object> entry : argParams.entrySet()) {
                argJson.put(entry.getKey(), entry.getValue());
            }
        }
        jsonObject.put("arg", argJson);
        argJson = null;
        return jsonObject.toString();
    }
    /**
     * Shortcut for a one-entry argument map.
     */
    public static  Map<String, Object> argPut(String key,Object val){
        Map<String, Object> args=new HashMap<>();
        args.put(key,val);
        return args;
    }
}
