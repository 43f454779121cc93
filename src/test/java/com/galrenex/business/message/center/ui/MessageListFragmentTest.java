package com.galrenex.business.message.center.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.message.center.R;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.MeCloud;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    private MeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listsTheMessagesUnderTheirDateDeletesOneAndMarksTheRestRead() {
        String first = cloud.addMessage(1, "Plug offline", 1_700_000_000_000L);
        String second = cloud.addMessage(1, "Plug online", 1_700_000_100_000L);
        cloud.addMessage(3, "Other type", 1_700_000_200_000L);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListFragment list = MessageListFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        // one date header and the two device messages
        MeCloud.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        // the swipe menu's delete item on the first message row
        String deleted = ((MessageListAdapter) ((SwipeRecyclerView) rows).getOriginAdapter()).getData().get(1).getId();
        ViewGroup menu = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        MeCloud.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(cloud.cloud.table("messages").containsKey(deleted));

        list.requireView().findViewById(R.id.mark_all_read_button).performClick();
        JsonObject message = cloud.cloud.table("messages").get(deleted.equals(first) ? second : first);
        MeCloud.idleUntil(() -> message.get("isRead").getAsBoolean());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }
}
