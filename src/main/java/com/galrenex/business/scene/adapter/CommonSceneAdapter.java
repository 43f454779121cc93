/*
 * Binds scenes into tappable cards that show an icon and a name, and passes the tapped card's
 * scene id to one registered OnSceneClickListener. Card width is recomputed on every bind from the
 * screen width and the item count, so cards change size when the list grows past two items and is
 * rebound.
 */
package com.galrenex.business.scene.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.basic.common.utils.ScreenUtils;
import com.galrenex.basic.ui.cardView.AnimationCardView;
import com.galrenex.sdk.scene.bean.QuecSceneModel;

import listener.ViewClickListener;
import util.DensityUtil;

public class CommonSceneAdapter extends BaseQuickAdapter<QuecSceneModel, BaseViewHolder> {


    public CommonSceneAdapter() {
        super(R.layout.quec_scene_item_common_scene);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        return baseViewHolder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final QuecSceneModel model) {
        final AnimationCardView cardView=helper.getView(R.id.cardView);
        ImageLoadUtil.load(getContext(), helper.getView(R.id.ivHead), model.getSceneInfo().getIcon());
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // With two or fewer items, the width left after 32dp is split in half; a 1080px screen at
        // 3x density gives (1080 - 96) / 2 = 492px.
        if (getItemCount() <=2 ) {
            params.width = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(getContext(), 32.0F)) / 2;
        }else {
            // With more items, the width left after 28dp is divided by 2.5, so about two and a
            // half cards fit across; 1080px at 3x gives (1080 - 84) / 2.5 = 398.4, rounded to
            // 398px.
            params.width = Math.round((float) ((ScreenUtils.getScreenWidth() - DensityUtil.dp2px(getContext(), 28.0F)) / 2.5));
        }

        cardView.setLayoutParams(params);
        helper.setText(R.id.tvSceneName, model.getSceneInfo().getName());
        cardView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Without a listener the tap plays no animation either.
                if (listener != null) {
                    cardView.playClickAnimation();
                    listener.onSceneClick(model.getSceneInfo().getSceneId());
                }
            }
        });
    }

    private OnSceneClickListener listener;

    /**
     * Null is ignored, so the listener can be replaced but not cleared.
     */
    public void setListener(OnSceneClickListener l) {
        if (l != null) {
            this.listener = l;
        }
    }

    public interface OnSceneClickListener {
        void onSceneClick(String sceneId);
    }
}
