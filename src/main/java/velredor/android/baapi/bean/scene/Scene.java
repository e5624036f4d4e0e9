/*
 * Scene definition holding its name, its icon and the playback settings it applies. It also lists
 * its actions, its channels and two int flags for deletion and for current execution.
 */
package velredor.android.baapi.bean.scene;

import java.util.List;

/***
 * 情景
 */

public class Scene {
    public int sceneId;
    public String sceneName;
    public String icon;

    public String mediaSrc;
    public String sheetId;
    public String sheetName;
    public String playMode;
    public long delayTime;
    public int volume;
    public String eq;

    public List<SceneAction> actionList;
    public List<Channel> channelList;

    public int iCanDel;
    public int iExecuting;// 现在执行的情景

    public Scene() {
    }

    /**
     * Equality uses only sceneId and the exact runtime class, so two scenes with the same id but
     * different names compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Scene scene = (Scene) o;

        return sceneId == scene.sceneId;

    }

}
