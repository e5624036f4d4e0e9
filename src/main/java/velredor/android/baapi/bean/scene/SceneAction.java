/*
 * Scene action holding an id, a name, an argument string and its target channels.
 */
package velredor.android.baapi.bean.scene;

import java.util.List;

/***
 * 情景动作
 */

public class SceneAction {
    public int actionId;
    public String actionName;
    public String arg;

    public List<Channel> channelList;

    public SceneAction() {
    }
}
