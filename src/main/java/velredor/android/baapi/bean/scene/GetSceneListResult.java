/*
 * Scene-list query result: an int flag for adding, plus the scenes.
 */
package velredor.android.baapi.bean.scene;

import java.util.List;

public class GetSceneListResult {
    public int iCanAdd;
    public List<Scene> sceneList;
}
