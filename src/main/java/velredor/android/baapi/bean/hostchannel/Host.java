package velredor.android.baapi.bean.hostchannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A music host found on the network: its id and name from its SearchHost answer, its address
 * from where the answer came.
 */
public class Host {
    public String id;
    public String name;
    public String ipAddress;

    public static Host parse(String argJson, String senderIp) throws JSONException {
        JSONObject arg = new JSONObject(argJson);
        Host host = new Host();
        host.id = arg.getString("hostId");
        host.name = arg.optString("hostName");
        host.ipAddress = senderIp;
        return host;
    }
}
