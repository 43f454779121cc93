package util;

import com.galrenex.business.scene.bean.SceneLogData;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;
import com.galrenex.sdk.scene.bean.QuecSceneLogItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Texts of scene actions and the rows of the scene log.
 */
public class SceneListUtil {

    /**
     * "name value" of each action, e.g. "Switch On, Brightness 50".
     */
    public static String joinActionNames(List<QuecSceneActionModel> actions) {
        StringBuilder sb = new StringBuilder();
        for (QuecSceneActionModel action : actions) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(action.getName() == null ? "" : action.getName()).append(' ');
            if (action.getSubName() != null && !action.getSubName().isEmpty()) {
                sb.append(action.getSubName());
            } else if (action.getValue() instanceof List) {
                sb.append('[').append(joinValues((List<?>) action.getValue())).append(']');
            } else if (action.getValue() != null) {
                sb.append(action.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * The values of an ARRAY action joined with commas; an element may be a value, an action
     * model or the map an action model was read into.
     */
    public static String joinValues(List<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            if (value instanceof Map) {
                value = ((Map<?, ?>) value).get("value");
            } else if (value instanceof QuecSceneActionModel) {
                value = ((QuecSceneActionModel) value).getValue();
            }
            sb.append(value == null ? "" : value);
        }
        return sb.toString();
    }

    public static SceneLogData toSceneLogData(QuecSceneLogItemModel item) {
        Date date = new Date(item.getExecutionTime());
        return new SceneLogData(item.getExecutionId(),
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date),
                item.getSceneIcon(), item.getSceneName(),
                new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date),
                item.getExecutionResult(), item.getActionList());
    }

    /**
     * One row per execution, newest first as the server sends them. lastDate is the date of the
     * last row already shown; the adapter shows a date only where it changes.
     */
    public static List<SceneLogData> toSceneLogList(List<QuecSceneLogItemModel> items, String lastDate) {
        List<SceneLogData> list = new ArrayList<>();
        for (QuecSceneLogItemModel item : items) {
            list.add(toSceneLogData(item));
        }
        return list;
    }
}
