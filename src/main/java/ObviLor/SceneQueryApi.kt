package ObviLor

import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.sdk.scene.bean.QuecSceneModel

import callback.ResultCallback

/**
 * Scene listing for one space; results arrive asynchronously as a paged response through the
 * callback.
 */
interface SceneQueryApi {
    /**
     * 分页查询场景列表。
     *
     * @param spaceId 空间 Id
     * @param pageIndex 页码
     * @param pageSize 页码大小
     * @param callback 获取场景列表数据的回调
     */
    fun listScenes(
        spaceId: String,
        pageIndex: Int,
        pageSize: Int,
        callback: ResultCallback<QuecResult<QuecPageResponse<QuecSceneModel>>>
    )
}
