/*
 * Tests MessageListFragment for one message type, hosted in a bare FragmentActivity and fed by
 * MeCloud messages. The tests cover the dated list, deleting by the swipe menu, and marking all as
 * read. They also cover the error view on a refused load and its retry, opening a device's panel
 * from a device message, and loading a second page under the same date header. The adapter's item
 * count includes the date header rows, so expected counts are one more than the number of messages
 * shown.
 */
package com.galrenex.business.message.center.ui;

import cloud.CloudTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.message.center.R;
import com.galrenex.business.panel.ui.QuecRNActivity;
import com.google.gson.JsonObject;
import com.galrenex.business.message.center.model.MessageListData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.session.UserSession;
import java.util.List;

import cloud.MeCloud;
import launcher.DevicePanelLauncher;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    private MeCloud cloud;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = new MeCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Builds a new host each time and attaches the list for the given type; commitNow makes the
     * view available at once.
     */
    private MessageListFragment showList(int type) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListFragment list = MessageListFragment.newInstance(type);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @Test
    public void listsTheMessagesUnderTheirDateDeletesOneAndMarksTheRestRead() {
        // Two type-1 messages at close timestamps share a date, and the type-3 message must stay
        // out of a type-1 list.
        String first = cloud.addMessage(1, "Plug offline", 1_700_000_000_000L);
        String second = cloud.addMessage(1, "Plug online", 1_700_000_100_000L);
        cloud.addMessage(3, "Other type", 1_700_000_200_000L);
        MessageListFragment list = showList(1);
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        // one date header and the two device messages
        MeCloud.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        // the swipe menu's delete item on the first message row
        String deleted = ((MessageListAdapter) ((SwipeRecyclerView) rows).getOriginAdapter()).getData().get(1).getId();
        // swipe_right holds the row's swipe menu, and its first child is the delete item.
        ViewGroup menu = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        // The count drops from three to two: the header plus the message that remains.
        MeCloud.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The delete must also remove the message from the cloud's table, not only from the list.
        assertFalse(cloud.cloud.table("messages").containsKey(deleted));

        list.requireView().findViewById(R.id.mark_all_read_button).performClick();
        // Picks whichever of the two messages was not deleted, since only it can still be marked
        // read.
        JsonObject message = cloud.cloud.table("messages").get(deleted.equals(first) ? second : first);
        MeCloud.idleUntil(() -> message.get("isRead").getAsBoolean());
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.requireView().findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aRefusedLoadShowsTheErrorViewWhoseRetryLoadsTheList() {
        cloud.addMessage(1, "Plug offline", 1_700_000_000_000L);
        // Unknown tokens make the cloud refuse the first load, which brings up the error view.
        UserSession.getInstance().setTokens("unknown-access", "unknown-refresh");
        View view = showList(1).requireView();
        View error = view.findViewById(R.id.loading_view);
        MeCloud.idleUntil(() -> error.getVisibility() == View.VISIBLE);

        // Signing in again restores valid tokens, so the retry can succeed.
        CloudTestSupport.signIn(cloud.cloud, cloud.uid);
        // Tapping the error view is the retry.
        error.performClick();
        RecyclerView rows = view.findViewById(R.id.recycler_view);
        // Two items: the date header plus the one message.
        MeCloud.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void aDeviceMessageIsMarkedReadAndOpensItsDevicesPanel() {
        String id = cloud.addMessage(1, "Plug offline", 1_700_000_000_000L);
        // pk and dk are added to the stored message before the list loads, so the row carries the
        // device keys.
        cloud.cloud.table("messages").get(id).addProperty("pk", "PK1");
        cloud.cloud.table("messages").get(id).addProperty("dk", "DK1");
        RecyclerView rows = showList(1).requireView().findViewById(R.id.recycler_view);
        MeCloud.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // swipe_content holds the row's content, and its first child takes the tap.
        ViewGroup row = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content);
        row.getChildAt(0).performClick();
        MeCloud.idleUntil(() -> cloud.cloud.table("messages").get(id).get("isRead").getAsBoolean());
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuecRNActivity.class.getName(), panel.getComponent().getClassName());
        String device = ((QuecDevicePanelInfo) panel.getSerializableExtra(DevicePanelLauncher.KEY_INFO)).getDevice();
        // The device string itself is the assert message, so a failure shows what the panel was
        // given.
        assertTrue(device, device.contains("PK1") && device.contains("DK1"));
    }

    @Test
    public void loadingMoreAddsTheNextPageUnderTheSameDate() throws Exception {
        // Twenty-one messages one second apart, one more than a first page holds; "Plug event 0"
        // is the oldest.
        for (int i = 0; i < 21; i++) cloud.addMessage(1, "Plug event " + i, 1_700_000_000_000L + i * 1000L);
        View view = showList(1).requireView();
        RecyclerView rows = view.findViewById(R.id.recycler_view);
        // one date header and the first page of twenty
        MeCloud.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21);

        // the list's load-more (the layout has no footer to drag here)
        SmartRefreshLayout refresh = view.findViewById(R.id.refresh_layout);
        // The listener is read from SmartRefreshLayout's private field and called directly, since
        // the layout has no footer to drag.
        java.lang.reflect.Field loadMore = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        loadMore.setAccessible(true);
        ((OnLoadMoreListener) loadMore.get(refresh)).onLoadMore(refresh);
        // Twenty-two items mean the extra message joined the existing date header rather than
        // starting a new one.
        MeCloud.idleUntil(() -> rows.getAdapter().getItemCount() == 22);
        List<MessageListData> shown = ((MessageListAdapter) ((SwipeRecyclerView) rows).getOriginAdapter()).getData();
        // Index 21 is the last row, the oldest message, which the second page adds at the end.
        assertEquals("Plug event 0", shown.get(21).getTitle());
    }
}
