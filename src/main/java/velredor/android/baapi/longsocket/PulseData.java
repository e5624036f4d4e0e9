/*
 * Heartbeat packet for a long socket: a JSON envelope with cmd Heartbeat, the sender and receiver
 * ids, direction request and an empty arg. It is built once at construction, and each parse
 * prefixes its byte length.
 */
package velredor.android.baapi.longsocket;

import velredor.android.baapi.SocketService;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import org.json.JSONException;
import org.json.JSONObject;

public class PulseData implements IPulseSendable {
    private String mSendId;
    private String mRecevId;
    private String mHeartContent;

    public PulseData(String sendId, String recevId) {
        mSendId = sendId;
        mRecevId = recevId;
        // heartContent reads mSendId and mRecevId, so it must run after they are assigned.
        mHeartContent = heartContent();
    }

    //心跳内容在构造时生成，这里只在前面加上长度头
    @Override
    public byte[] parse() {
        return SocketService.byteMerger(SocketService.intToByte(mHeartContent.getBytes().length), mHeartContent.getBytes());
    }

    private String heartContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "Heartbeat");
            jsonObject.put("sendId", mSendId);
            jsonObject.put("recvId", mRecevId);
            jsonObject.put("direction", "request");
            jsonObject.put("arg", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
