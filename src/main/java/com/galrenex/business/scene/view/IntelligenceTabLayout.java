/*
 * Links this tab strip to a ViewPager2 through a TabLayoutMediator that titles each tab from the
 * model at the same position. bindTabs may be called again with a new list, and it drops the old
 * mediator before attaching the new one.
 */
package com.galrenex.business.scene.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

import com.galrenex.business.scene.bean.IntelligenceModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * The tabs of the intelligence page, one per page of its pager.
 */
public class IntelligenceTabLayout extends TabLayout {
    private TabLayoutMediator mediator;

    public IntelligenceTabLayout(Context context) {
        super(context);
    }

    public IntelligenceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTabs(List<IntelligenceModel> models, ViewPager2 viewPager) {
        // Detaching the previous mediator stops it from also rebuilding tabs when the pager's
        // adapter changes, so only the newest binding drives the tabs.
        if (mediator != null) {
            mediator.detach();
        }
        // The lambda keeps a reference to models, so the list needs an entry for every page of the
        // pager's adapter, or get throws for the extra positions.
        mediator = new TabLayoutMediator(this, viewPager, (tab, position) -> tab.setText(models.get(position).getTitle()));
        mediator.attach();
    }
}
