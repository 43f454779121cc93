package sceneutil;

import com.galrenex.sdk.scene.bean.QuecSceneModel;

import java.util.List;
import java.util.Map;

/**
 * Scene list helpers of the scene page.
 */
public class SceneListUtil {

    /**
     * Puts each run result kept on this page (1 ok, 2 failed, 3 partial) on its scene.
     */
    public static List<QuecSceneModel> applyExecuteStatus(List<QuecSceneModel> scenes, Map<String, Integer> statusMap) {
        if (scenes == null) {
            return null;
        }
        for (QuecSceneModel scene : scenes) {
            if (scene.getSceneInfo() == null) {
                continue;
            }
            Integer status = statusMap.get(scene.getSceneInfo().getSceneId());
            if (status != null) {
                scene.getSceneInfo().setExecuteResult(status);
            }
        }
        return scenes;
    }
}
