/*
 * Shows one category of messages, chosen by a type argument of 1, 2 or 3, in a swipeable
 * RecyclerView with pull-to-refresh and pull-up paging. Pages are requested from the view model
 * and come back through LiveData to onMessagesLoaded, which merges them into the adapter list,
 * inserts date header rows and recomputes unread state. Row taps mark the message read and then
 * open an execute page, an automation log, an OEM alarm panel or a device detail; a swipe delete
 * reloads page 1 on success. The shared page counter decides whether a result replaces or extends
 * the list, and updateReadButton styles the mark-all-read button and notifies the host.
 */
package com.galrenex.business.message.center.ui;

import automation.DeviceUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.messagecenter.MessageCenterManager;

import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.message.center.R;
import com.galrenex.business.message.center.api.model.MsgStatModel;
import com.galrenex.business.message.center.databinding.QuecMessageCenterFragmentMessageListBinding;
import com.galrenex.business.message.center.model.MessageListData;
import com.galrenex.business.message.center.viewModel.MessageListViewModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.QuecUserCenterSubModel;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import execute.ExecuteManager;
import loading.LoadingUtil;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import launcher.DevicePanelLauncher;

public class MessageListFragment extends QuecBaseVMFragment<QuecMessageCenterFragmentMessageListBinding, MessageListViewModel> {

    private static final String KEY_MESSAGE_TYPE = "KEY_MESSAGE_TYPE";
    /**
     * Each row type gets the same right-side delete item; whether a row can actually swipe is
     * switched per position in onMessagesLoaded.
     */
    private final SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> createSwipeMenu(swipeLeftMenu, swipeRightMenu, viewType);
    private MessageListAdapter adapter;
    /**
     * Overwritten from the arguments in onViewCreated; 1, 2 and 3 pick the device, smart and
     * system counters in onMsgStatLoaded and map to read types "3", "2" and "1" in
     * markMessagesRead.
     */
    private int messageType = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Set by the host through setReadStateListener; while null, unread changes only restyle the
     * button.
     */
    private ReadStateListener readStateListener;

    /**
     * adapterPosition indexes adapter.getData(), which after a load includes header rows; headers
     * have swiping disabled, so only message rows open this menu.
     */
    private final OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            MessageListData data = adapter.getData().get(adapterPosition);
            // right-side menu, first item: delete
            if (direction == -1) {
                if (menuPosition == 0) {
                    viewModel.deleteMessage(data.getId());
                }
            }
        }
    };
    /**
     * 1-based page counter: 1 means the next result replaces the list, higher values append;
     * refresh, delete, mark-all-read and error retry reset it to 1, load-more raises it.
     */
    private int page = 1;
    /**
     * Last flag stored by onVisibleChanged while page was 1; onMessagesLoaded calls
     * finishRefreshing only while it is true.
     */
    private boolean visible;

    interface ReadStateListener {
        void onReadStateChanged(boolean hasUnread);
    }

    @Override
    @NonNull
    protected Class<MessageListViewModel> getViewModelClass() {
        return MessageListViewModel.class;
    }

    /**
     * When page is above 1, the call only steps page back by one and returns, e.g. 3 becomes 2,
     * leaving the flag and view visibility untouched; otherwise true shows the loading view and
     * hides the list and button, false does the reverse.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        LoadingUtil.resetLoading(binding.refreshLayout);

        if (page > 1) {
            page--;
            return;
        }
        this.visible = visible;
        if (visible) {
            binding.loadingView.setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.GONE);
            binding.markAllReadButton.setVisibility(View.GONE);
        } else {
            binding.loadingView.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            binding.markAllReadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void observeData() {
        // The fragment is the lifecycle owner for every observer; the unread stat is fetched once
        // here to set the button before any page arrives.
        viewModel.messagesLiveData.observe(this, this::onMessagesLoaded);
        viewModel.deleteResult.observe(this, this::onDeleteResult);
        viewModel.markReadLiveData.observe(this, this::markItemsRead);
        viewModel.markAllReadLiveData.observe(this, this::onMarkAllReadResult);
        viewModel.openDeviceLiveData.observe(this, this::openDevice);
        viewModel.openPanelLiveData.observe(this, this::openDevicePanel);
        MessageCenterManager.getInstance().fetchMsgStat(requireContext(), this::onMsgStatLoaded);
    }

    /**
     * Picks the counter matching messageType; e.g. type 2 with a smart unread count of 4 enables
     * the button. A failed result, null data or any other type leaves the button as it is.
     */
    private void onMsgStatLoaded(QuecResult<MsgStatModel> result) {
        if (result.isSuccess()) {
            MsgStatModel model = result.getData();
            if (model != null) {
                switch (messageType) {
                    case 1:
                        updateReadButton(model.getDevice().getUnRead() > 0);
                        break;

                    case 2:
                        updateReadButton(model.getSmart().getUnRead() > 0);
                        break;

                    case 3:
                        updateReadButton(model.getSystem().getUnRead() > 0);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * A null or empty string reloads page 1 so unread state is recomputed from fresh data; a
     * non-empty string instead marks every loaded row read locally, shows the all-read toast and
     * disables the button.
     */
    private void onMarkAllReadResult(String error) {
        if (TextUtils.isEmpty(error)) {
            page = 1;
            viewModel.loadMessages(messageType, page, PAGE_SIZE);
        } else {
            List<MessageListData> dataList = adapter.getData();
            for (MessageListData data : dataList) {
                data.setRead(true);
            }
            adapter.setList(dataList);
            ToastUtils2.showToast(requireContext(), getString(R.string.quec_message_all_readed));
            updateReadButton(false);
        }
    }

    /**
     * Rows whose id matches a returned item are set read; only message rows (type 2) count toward
     * hasUnread, so headers never keep the button enabled. Example: rows A and B unread, result
     * [A] gives A read, B unread, button stays enabled.
     */
    private void markItemsRead(List<MessageListData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        List<MessageListData> oldData = adapter.getData();
        boolean hasUnread = false;
        for (int i = 0; i < oldData.size(); i++) {
            MessageListData oldItem = oldData.get(i);
            for (MessageListData targetItem : dataList) {
                if (TextUtils.equals(targetItem.getId(), oldItem.getId())) {
                    oldItem.setRead(true);
                    break;
                }
            }
            if (oldItem.getItemType() == 2 && !oldItem.isRead()) {
                hasUnread = true;
            }
            oldData.set(i, oldItem);
        }
        adapter.setList(oldData);
        updateReadButton(hasUnread);
    }

    /**
     * Only a true result reloads page 1, which rebuilds headers and swipe flags around the removed
     * row; false does nothing.
     */
    private void onDeleteResult(Boolean success) {
        if (success) {
            ToastUtils2.showToast(requireContext(), getString(R.string.quec_del_success));
            page = 1;
            viewModel.loadMessages(messageType, page, PAGE_SIZE);
        }
    }

    /**
     * onViewCreated reads KEY_MESSAGE_TYPE from these arguments to set messageType.
     */
    public static MessageListFragment newInstance(int type) {
        MessageListFragment f = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE_TYPE, type);
        f.setArguments(args);
        return f;
    }

    /**
     * Types map in reverse, 1 to "3" and 3 to "1", with 2 unchanged; any other type sends null. A
     * non-empty list marks just those items, while a null or empty list, as the button sends,
     * marks the whole type.
     */
    private void markMessagesRead(List<MessageListData> dataList) {
        String type = null;
        switch (messageType) {
            case 1:
                type = "3";
                break;

            case 2:
                type = "2";
                break;

            case 3:
                type = "1";
                break;

            default:
                break;
        }
        if (dataList != null && !dataList.isEmpty()) {
            viewModel.markRead(dataList, type);
        } else {
            viewModel.markAllRead(type);
        }
    }

    private void openDevice(DeviceModel model) {
        DeviceListApi.getInstance().openDevice(requireActivity(), model);
    }

    /**
     * A null response returns before finishLoad, so the refresh state is not closed here; the
     * hasMore flag decides whether load-more stays available.
     */
    private void onMessagesLoaded(QuecPageResponse<MessageListData> pageResponse) {
        if (pageResponse == null) {
            return;
        }

        List<MessageListData> dataList = pageResponse.getList();
        LoadingUtil.finishLoad(binding.refreshLayout, pageResponse.hasMore());

        if (visible) {
            viewModel.finishRefreshing();
        }
        // The empty view appears only when page 1 has no rows; an empty later page keeps the rows
        // already shown.
        if ((dataList == null || dataList.isEmpty()) && page == 1) {
            binding.markAllReadButton.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.GONE);
            binding.emptyLayout.emptyText.setVisibility(View.VISIBLE);
        } else {
            binding.markAllReadButton.setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            binding.emptyLayout.emptyText.setVisibility(View.GONE);
        }
        // Page 1 drops everything, including old headers, before the new rows are added; later
        // pages append to whatever the adapter holds.
        if (page == 1) {
            adapter.getData().clear();
        }
        if (dataList != null) {
            adapter.getData().addAll(dataList);
        }

        List<MessageListData> tempList = adapter.getData();
        List<MessageListData> finalList = new ArrayList<>();
        if (tempList != null && tempList.size() > 0) {
            // fill in time and date for items not yet processed
            for (MessageListData data : tempList) {
                // Type 0 marks a row not yet formatted; rows already converted to type 2 keep the
                // time and date set on an earlier pass.
                if (data.getItemType() == 0) {
                    String timeString = MessageListData.timeStamp2Date(data.getAddTime());
                    String subTime = MessageListData.subTime(timeString);
                    String subDate = MessageListData.subData(timeString);
                    data.setTime(subTime);
                    data.setDate(subDate);
                }
            }

            // rebuild the list with a date header before each new date
            String time = "";
            // If the adapter data still carries header rows from an earlier build, their date
            // triggers a fresh header and the old one is skipped, so headers are not doubled.
            // Example: [H Mon, A Mon, H Tue, B Tue] plus C Tue rebuilds to [H Mon, A, H Tue, B,
            // C]. A header is added whenever the date differs from the previous row, so the
            // incoming order decides the grouping.
            for (MessageListData data : tempList) {
                if (!data.getDate().equals(time)) {
                    time = data.getDate();
                    MessageListData group = new MessageListData();
                    group.setItemType(1);
                    group.setDate(time);
                    finalList.add(group);
                }
                if (data.getItemType() == 1) {
                    continue;
                }
                data.setItemType(2);
                finalList.add(data);
            }
        }
        boolean hasUnread = false;
        // Indexes here match finalList, which becomes the adapter list, so swipe flags line up
        // with row positions: headers off, messages on.
        for (int i = 0; i < finalList.size(); i++) {
            MessageListData data = finalList.get(i);
            if (data.getItemType() == 1) {
                binding.recyclerView.setSwipeItemMenuEnabled(i, false);
            } else {
                binding.recyclerView.setSwipeItemMenuEnabled(i, true);
                if (!data.isRead()) {
                    hasUnread = true;
                }
            }
        }
        adapter.setList(finalList);
        updateReadButton(hasUnread);
    }

    /**
     * Wraps one row in a non-empty list so markMessagesRead marks only that message rather than
     * the whole type.
     */
    private void markItemRead(MessageListData data) {
        List<MessageListData> dataList = new ArrayList<>();
        dataList.add(data);
        markMessagesRead(dataList);
    }

    /**
     * Wired to the loading view's error retry in onViewCreated.
     */
    private void reloadFirstPage() {
        page = 1;
        viewModel.loadMessages(messageType, page, PAGE_SIZE);
    }

    private void openDevicePanel(QuecDevicePanelInfo devicePanelInfo) {
        DevicePanelLauncher.getInstance().openPanel(getContext(), devicePanelInfo);
    }

    private void createSwipeMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext())
                .setBackground(R.drawable.quec_message_center_selector_delete)
                .setImage(R.mipmap.quec_message_center_delete)
                .setText("")
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(240)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(deleteItem);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // The stat callback and every loadMessages call depend on messageType, so it is set before
        // the base setup and the listeners below.
        messageType = getArguments().getInt(KEY_MESSAGE_TYPE);
        super.onViewCreated(savedInstanceState);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new MessageListAdapter();
        binding.recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // Header rows are ignored; every message tap marks the row read first, even when no branch
        // below opens anything. Branches are tried in order: execute id, then automation id with
        // log id, then voice or SMS alarm, then product or device key.
        binding.recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                MessageListData data = adapter.getData().get(position);
                if (data == null) {
                    return;
                }
                if (data.getItemType() == 1) {
                    return;
                }
                markItemRead(data);
                if (data.getExecuteId() != null) {
                    ExecuteManager.getService().openExecute(getContext(), data.getExecuteId());
                    return;
                } else if (!TextUtils.isEmpty(data.getAutomationId()) && !TextUtils.isEmpty(data.getLogId())) {
                    DeviceUtils.getInstance().openAutomationLog(getContext(), Long.parseLong(data.getLogId()));
                    return;
                } else if (data.isVoiceAlarmMsg() || data.isSmsAlarmMsg()) {
                    // OEM
                    QuecUserCenterSubModel call = QuecOemAppConfig.userCenter.getCall();
                    // With both OEM entries null the tap stops after marking read; otherwise the
                    // panel id comes from the call entry if present, else from the SMS entry.
                    QuecUserCenterSubModel sms = QuecOemAppConfig.userCenter.getSms();
                    if (call == null && sms == null) {
                        return;
                    }
                    QuecDevicePanelInfo devicePanelInfo = new QuecDevicePanelInfo();
                    if (call != null) {
                        devicePanelInfo.setPanelId(JsonUtils.INSTANCE.toPanelId(call.getPanelId()));
                    } else {
                        devicePanelInfo.setPanelId(JsonUtils.INSTANCE.toPanelId(sms.getPanelId()));
                    }
                    // The router name comes from the entry matching the alarm kind, with a fixed
                    // service name when that entry or its params are missing. Example: a voice
                    // alarm with no call entry but an SMS entry takes the SMS panel id and
                    // "PhonePushService".
                    Map<String, Object> extraProps = new HashMap<>();
                    String routerName = "";
                    if (data.isVoiceAlarmMsg()) {
                        if (call != null && call.getParams() != null) {
                            routerName = call.getParams().getRouterName();
                        } else {
                            routerName = "PhonePushService";
                        }
                    } else if (data.isSmsAlarmMsg()) {
                        if (sms != null && sms.getParams() != null) {
                            routerName = sms.getParams().getRouterName();
                        } else {
                            routerName = "SmsPushService";
                        }
                    }
                    // An empty name read from configured params aborts before any panel opens.
                    if (TextUtils.isEmpty(routerName)) {
                        return;
                    }
                    extraProps.put("RoutName", routerName);
                    devicePanelInfo.setExtraProps(extraProps);
                    DevicePanelLauncher.getInstance().openPanel(requireActivity(), devicePanelInfo);
                } else if (!TextUtils.isEmpty(data.getPk()) || !TextUtils.isEmpty(data.getDk())) {
                    // The view model answers through openDeviceLiveData or openPanelLiveData,
                    // which route to openDevice or openDevicePanel.
                    viewModel.openDetail(data);
                }
            }
        });
        binding.recyclerView.setOnItemMenuClickListener(menuClickListener);
        binding.recyclerView.setAdapter(adapter);
        // Load-more fires only on an explicit pull-up once the list fills the screen; the page is
        // raised before the request.
        binding.refreshLayout.setEnableAutoLoadMore(false);
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                viewModel.loadMessages(messageType, page, PAGE_SIZE);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                viewModel.loadMessages(messageType, page, PAGE_SIZE);
            }
        });
        binding.markAllReadButton.setOnClickListener(new listener.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // An empty list makes markMessagesRead mark every message of this type.
                markMessagesRead(new ArrayList<>());
            }
        });
        binding.loadingView.setOnErrorViewListener(this::reloadFirstPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while still on page 1, so coming back after paging further does not replace
        // the extended list.
        if (page == 1) {
            viewModel.loadMessages(messageType, page, PAGE_SIZE);
        }
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    @NonNull
    public QuecMessageCenterFragmentMessageListBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Inflates from the fragment's own inflater without a parent, ignoring both arguments.
        return QuecMessageCenterFragmentMessageListBinding.inflate(getLayoutInflater());
    }

    public void setReadStateListener(ReadStateListener readStateListener) {
        this.readStateListener = readStateListener;
    }

    /**
     * Returns when detached, which also skips the listener. W1 colors the enabled button and W3
     * the disabled one; the host receives the same flag.
     */
    private void updateReadButton(boolean hasUnread) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (hasUnread) {
            binding.markAllReadText.setTextColor(context.getResources().getColor(com.galrenex.ui.config.R.color.W1));
            binding.markAllReadButton.setEnabled(true);
        } else {
            binding.markAllReadText.setTextColor(context.getResources().getColor(com.galrenex.ui.config.R.color.W3));
            binding.markAllReadButton.setEnabled(false);
        }
        if (readStateListener != null) {
            readStateListener.onReadStateChanged(hasUnread);
        }
    }
}
