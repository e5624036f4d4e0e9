/*
 * Parses a reply envelope string into the inherited protocol fields and a resultCode read from its
 * arg object.
 */
package velredor.android.baapi.net;

import android.text.TextUtils;

import velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Response<T> extends BaProtocolBean {
    public T bean;
    /**
     * Stays -1 when parsing fails before arg is read or arg is empty; -2 marks empty input.
     */
    public int resultCode=-1;

    public Response() {

    }
    public Response(String jsonStr) {
        try {
            // sendId, recvId and cmd are required; if one is missing, the JSONException is caught
            // and the fields after it stay unset.
            if (!TextUtils.isEmpty(jsonStr)) {

            JSONObject object = new JSONObject(jsonStr);
            this.sendId = object.getString("sendId");
            this.recvId = object.getString("recvId");
            this.cmd = object.getString("cmd");
                this.direction = object.optString("direction");
                // Falls back to a "direct" key when "direction" is missing or empty.
                if (TextUtils.isEmpty(this.direction)) {
                    this.direction = object.getString("direct");
                }
                this.arg = object.getString("arg");
                // If arg is not a JSON object, getJSONObject throws and resultCode stays -1; a
                // missing resultCode inside arg counts as 0.
                if (!TextUtils.isEmpty(this.arg)) {
                    JSONObject argObj = object.getJSONObject("arg");
                    this.resultCode = argObj.optInt("resultCode", 0);
                }
            } else {
                this.resultCode = -2;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
