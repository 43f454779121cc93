/*
 * Binds each DeviceModel into a grid cell: device icon, name, a status line with indicator icon,
 * an optional share tag or room label, a selection checkbox, an AI badge and a strip of
 * quick-operation controls. convert drives each bind. It loads the icon, then calls updateStatus,
 * which asks DeviceListApi for the device status and calls bindQuickOperations. That method always
 * starts from the hideQuickViews baseline and then reveals controls, adjusting the status line's
 * maximum width through setStatusMaxWidth. The flags set by the constructors decide which branches
 * run, and only selectable can change later. The family and checkbox steps run after updateStatus,
 * so they can overwrite its status text and hide its quick views.
 */
package com.galrenex.business.device.list.adapter;

import device.DeviceStatus;

import logging.Logger;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import com.galrenex.basic.common.utils.ColorUtil;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.view.QuecTextIndicatorView;
import com.galrenex.business.family.api.model.FamilyDeviceModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

import java.util.List;
import java.util.Locale;

import com.galrenex.basic.common.utils.JsonUtils;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceModel, BaseViewHolder> {
    /**
     * Built from the runtime class, so a subclass logs quick-switch errors under its own name.
     */
    public final String logTag = this.getClass().getSimpleName();
    /**
     * When true, enabled items show a checkbox instead of quick views. Changing it through
     * setSelectMode only affects rows bound afterwards.
     */
    private boolean selectable = false;
    private boolean showAiCapability = true;
    /**
     * When true, convert casts every item to FamilyDeviceModel, so the list must then hold only
     * that type.
     */
    private boolean familyMode = false;
    /**
     * Passed to DeviceListApi.getDeviceStatus on every status lookup.
     */
    private boolean localControlMode = false;
    /**
     * True only when the adapter was built for a room that has a non-null name; it suppresses the
     * share tag in favour of the room label.
     */
    private boolean hasRoomName = false;

    /**
     * Grid layout with the field defaults: not selectable, AI badge allowed, family and local
     * control off.
     */
    public DeviceListAdapter() {
        this(R.layout.quec_device_list_grid_item);
    }

    /**
     * A custom layout must still contain every view id that convert and updateStatus look up.
     */
    public DeviceListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Non-family shortcut: no room, local control off.
     */
    public DeviceListAdapter(boolean selectable, boolean showAiCapability) {
        this(selectable, false, null, false, showAiCapability);
    }

    /**
     * A room whose name is null leaves hasRoomName false, exactly as a null room does.
     */
    public DeviceListAdapter(boolean selectable, boolean familyMode, RoomModel model, boolean localControlMode, boolean showAiCapability) {
        this(R.layout.quec_device_list_grid_item);
        Logger.info("DeviceListAdapter", "enableFamilyMode " + familyMode + ", room info: " + (model != null ? model.getRoomName() : "null"));
        this.selectable = selectable;
        this.showAiCapability = showAiCapability;
        this.familyMode = familyMode;
        this.localControlMode = localControlMode;
        this.hasRoomName = (model != null && model.getRoomName() != null);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Registers the quick switch and the quick container as child-click views, so the
        // adapter's item-child click listener receives taps on them.
        addChildClickViewIds(R.id.ib_quick_open, R.id.Ll_quick_container);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DeviceModel item) {
        // Items with a non-null gdid are treated as groups and fall back to the group icon; all
        // others use the single-device icon.
        int defaultLogoResId;
        if (item.getGdid() != null) {
            defaultLogoResId = com.galrenex.ui.config.R.mipmap.quec_device_group_icon;
        } else {
            defaultLogoResId = com.galrenex.ui.config.R.mipmap.quec_device_icon;
        }
        // Stored on the item as well as used below as the fallback image.
        item.setDefaultLogoResId(defaultLogoResId);
        // The item's own logo wins, then the product icon. Only when both are empty is the
        // fallback set directly, and the remote loads receive it as their default.
        if (!TextUtils.isEmpty(item.getLogoImage())) {
            ImageLoadUtil.load(getContext(),
                    helper.getView(R.id.img_device_icon),
                    item.getLogoImage(),
                    defaultLogoResId);
        } else if (!TextUtils.isEmpty(item.getProductIcon())) {
            ImageLoadUtil.load(getContext(),
                    helper.getView(R.id.img_device_icon),
                    item.getProductIcon(),
                    defaultLogoResId);
        } else {
            ImageView iconView = helper.getView(R.id.img_device_icon);
            iconView.setImageResource(defaultLogoResId);
        }

        helper.setText(R.id.tv_device_name, item.getDeviceName());

        // Must run before the family block, which may replace the status text it sets.
        updateStatus(item, helper);


        if (this.familyMode) {
            FamilyDeviceModel familyDevice = (FamilyDeviceModel) item;
            // Shared devices show the share tag only when the adapter is not scoped to a named
            // room. Otherwise the tag is hidden and the room label may replace the status text.
            if (this.hasShareCode(familyDevice) && !this.hasRoomName) {
                helper.setVisible(R.id.tv_share, true);
            } else {
                helper.setGone(R.id.tv_share, true);
                String roomName = getRoomLabel(familyDevice);
                // The room label is skipped for bindMode 1 items and for upgrading devices, so the
                // upgrading text set by updateStatus stays visible.
                if (!TextUtils.isEmpty(roomName) && item.getBindMode() != 1) {
                    DeviceStatus deviceStatus = DeviceListApi.getInstance().getDeviceStatus(item, this.localControlMode);
                    if (deviceStatus != DeviceStatus.UPGRADING) {
                        helper.setText(R.id.tv_device_status, roomName);
                    }

                }
            }
        }

        CheckBox checkBox = helper.getView(R.id.checkbox);

        // The checkbox background is re-picked on every bind, so a theme switch shows up as soon
        // as rows rebind.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            checkBox.setBackground(QuecBaseApp.getInstance().getResources().getDrawable(R.drawable.quec_device_list_checkbox_dark));
        } else {
            checkBox.setBackground(QuecBaseApp.getInstance().getResources().getDrawable(R.drawable.quec_device_list_checkbox));
        }
        // In select mode, enabled items show the checkbox and lose the quick views set by
        // updateStatus. Disabled items hide the checkbox but keep their quick views. The checked
        // and enabled state is written even when the box is hidden.
        if (selectable) {
            if (item.isEnabled()) {
                checkBox.setVisibility(View.VISIBLE);
                hideQuickViews(helper);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            checkBox.setChecked(item.isSelected());
            checkBox.setEnabled(item.isEnabled());
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The badge shows only when the adapter allows it and the item reports AI capability.
        if (showAiCapability) {
            helper.setGone(R.id.lav_ai, !item.isAiCapabilityStatus());
        } else {
            helper.setGone(R.id.lav_ai, true);
        }

    }


    /**
     * A device counts as shared when its share code is non-empty.
     */
    private boolean hasShareCode(FamilyDeviceModel item) {
        return !TextUtils.isEmpty(item.getShareCode());
    }

    /**
     * Falls back to the "not joined room" string when the room name is null or empty.
     */
    private String getRoomLabel(FamilyDeviceModel familyDevice) {
        if (!TextUtils.isEmpty(familyDevice.getRoomName())) {
            return familyDevice.getRoomName();
        }
        return getContext().getString(R.string.quec_device_not_joined_room);
    }


    /**
     * Sets the name colour, status text, indicator icon and quick views from the computed status,
     * then starts or stops the status animation.
     */
    private void updateStatus(DeviceModel item, BaseViewHolder helper) {
        QuecTextIndicatorView tvDeviceStatus = helper.getView(R.id.tv_device_status);
        ImageView ivDeviceStatus = helper.getView(R.id.iv_device_status);
        //根据不同的语言切换不同的字体大小
        String locale = Locale.getDefault().getLanguage();
        // Only Chinese and English, judged by the default locale's language code, get 12sp. Every
        // other language gets 8sp.
        if (TextUtils.equals(locale, "zh") || TextUtils.equals(locale, "en")) {
            tvDeviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            tvDeviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        DeviceStatus deviceStatus = DeviceListApi.getInstance().getDeviceStatus(item, this.localControlMode);
        // Only UPGRADING sets this, and setRunning below always receives it, so a recycled row
        // stops any animation left over from its previous item.
        boolean animate = false;
        // Every case calls bindQuickOperations. Only ONLY_BLE_CONNECT and a non-low-power ONLINE
        // device pass true, so only those can show quick controls. Group items (non-null gdid)
        // override the indicator icon at the end of the case.
        switch (deviceStatus) {
            case ONLY_BLE_CONNECT:
                ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_blt_on);
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W1));
                tvDeviceStatus.setText(getContext().getString(R.string.quec_device_bt_connect));
                // Groups replace the Bluetooth icon with the generic "on" indicator.
                if (item.getGdid() != null) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_on);
                }
                bindQuickOperations(item, helper, true);
                break;
            case ONLY_BLE_NOT_CONNECT:
                ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_blt_offine);
                tvDeviceStatus.setText(getContext().getString(R.string.quec_device_bt_disconnect));
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W3));
                if (item.getGdid() != null) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_offine);
                }
                bindQuickOperations(item, helper, false);
                break;
            case ONLINE:
                // Bound with true first and then, for low-power products, bound again with false.
                // Because the second call restarts from hideQuickViews, it clears whatever the
                // first call revealed.
                bindQuickOperations(item, helper, true);
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W1));
                tvDeviceStatus.setText(getContext().getString(R.string.quec_device_online));
                if (item.isLowPowerProduct()) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_low_power_on);
                    bindQuickOperations(item, helper, false);
                } else {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_on);
                    // Multi-bind devices in family mode get their own icon, unless the group check
                    // below overrides it.
                    if (item.getBindMode() == 1 && this.familyMode) {
                        ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_more_bind_on);
                    }

                }
                if (item.getGdid() != null) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_on);
                }
                break;
            case OFFLINE:
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W3));
                ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_offine);
                tvDeviceStatus.setText(getContext().getString(R.string.quec_device_offline));
                // The multi-bind offline icon is set before the group check, so groups still end
                // with the plain offline icon.
                if ((item.getBindMode() == 1) && this.familyMode) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_more_bind_offine);
                }
                if (item.getGdid() != null) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_offine);
                }
                bindQuickOperations(item, helper, false);
                break;
            case UPGRADING:
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W1));
                tvDeviceStatus.setText(getContext().getString(R.string.quec_ota_upgrading));
                ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_on);
                animate = true;
                bindQuickOperations(item, helper, false);
                break;
            case INVALID:
                tvDeviceStatus.setText(getContext().getString(R.string.quec_device_invalid));
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W3));
                ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_offine);
                bindQuickOperations(item, helper, false);
                break;
            case LOW_POWER:
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W3));
                tvDeviceStatus.setText(getContext().getString(R.string.quec_device_offline));
                ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_low_power_offine);
                // A device reporting low-power status counts as dozing for three keep-alive
                // periods, in minutes, after it last went offline. For example, with lowPowerAlive
                // 10 the window is 3*10*60*1000 = 1,800,000 ms. For 30 minutes it shows the yellow
                // low-power state, and after that it shows offline. The 3L makes the product
                // long-valued.
                if (item.isLowPowerStatus() && (item.getLastOfflineTimeTs() + 3L * item.getLowPowerAlive() * 60 * 1000 > System.currentTimeMillis())) {
                    helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(com.galrenex.ui.config.R.color.W1));
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_low_power_yello);
                    tvDeviceStatus.setText(getContext().getString(R.string.quec_home_device_low_power));
                }
                if (item.getGdid() != null) {
                    ivDeviceStatus.setImageResource(R.drawable.quec_device_list_icon_state_offine);
                }
                bindQuickOperations(item, helper, false);
                break;

        }
        tvDeviceStatus.setRunning(animate);
    }

    /**
     * This is the baseline for every quick-view bind: everything hidden and the status line
     * allowed 114dp. convert also calls it in select mode.
     */
    public void hideQuickViews(BaseViewHolder helper) {
        helper.setGone(R.id.Ll_quick_container, true);
        helper.setGone(R.id.tv_quick_one_commonly, true);
        helper.setGone(R.id.iv_quick_more, true);
        helper.setGone(R.id.v_symbol_isolation, true);
        helper.setGone(R.id.ib_quick_open, true);

        setStatusMaxWidth(helper, 114);
    }

    /**
     * Nothing is revealed unless isBindCollection is true and the item has quick-operation
     * settings.
     */
    public void bindQuickOperations(DeviceModel item, BaseViewHolder helper, boolean isBindCollection) {
        //初始化默认数据显示
        hideQuickViews(helper);

        if (isBindCollection && item.getQuickOperationSettings() != null) {
            // Only the first quick-switch entry is used. Its value goes through String.valueOf and
            // parseBoolean, so only a case-insensitive "true" shows the on icon.
            if (item.getQuickOperationSettings().getQuickSwitch() != null && item.getQuickOperationSettings().getQuickSwitch().size() >= 1) {
                helper.setVisible(R.id.ib_quick_open, true);
                if(item.getQuickOperationSettings().getQuickSwitch().get(0).getDataType().equals("BOOL")) {
                    helper.setImageResource(R.id.ib_quick_open, Boolean.parseBoolean(String.valueOf(item.getQuickOperationSettings().getQuickSwitch().get(0).getValue())) ? R.drawable.quec_device_list_quick_open_on : R.drawable.quec_device_list_quick_open_offine);
                }else {
                    // On a non-BOOL switch the method returns here, after the switch button was
                    // already made visible, and common functions are never bound.
                    Logger.error(logTag, "接口返回出错, 对应快捷开关返回的DataType异常 为 = " + item.getQuickOperationSettings().getQuickSwitch().get(0).getDataType() + "  应该为BOOL" );
                    return;
                }
            }

            // The container becomes visible whenever the list is non-null, even when it is empty
            // and neither branch below runs.
            if (item.getQuickOperationSettings().getCommonFunctions() != null) {
                helper.setVisible(R.id.Ll_quick_container, true);

                List<QuickOperationSettingsBean.CommonFunctionsBean> commonFunctions = item.getQuickOperationSettings().getCommonFunctions();
                // With exactly one function, the R and RW subtypes both reveal the value text, the
                // more icon and the separator, and narrow the status to 56dp. Any other subtype
                // leaves them hidden, but the text below is still set.
                if (commonFunctions.size() == 1) {
                    QuickOperationSettingsBean.CommonFunctionsBean commonFunctions1 = commonFunctions.get(0);
                    if (commonFunctions1.getSubType().equalsIgnoreCase("R")) {
                        helper.setVisible(R.id.iv_quick_more, true);
                        helper.setVisible(R.id.tv_quick_one_commonly, true);
                        helper.setVisible(R.id.v_symbol_isolation, true);
                        setStatusMaxWidth(helper, 56);
                    } else if (commonFunctions1.getSubType().equalsIgnoreCase("RW")) {
                        helper.setVisible(R.id.iv_quick_more, true);
                        helper.setVisible(R.id.tv_quick_one_commonly, true);
                        helper.setVisible(R.id.v_symbol_isolation, true);
                        setStatusMaxWidth(helper, 56);
                    }


                    // Numeric values take the unit from the first spec. For example, value 25 with
                    // unit "%" shows "25%", and a null value shows "--%".
                    if (commonFunctions1.getDataType().equalsIgnoreCase("INT") || commonFunctions1.getDataType().equalsIgnoreCase("FLOAT") || commonFunctions1.getDataType().equalsIgnoreCase("DOUBLE")) {
                        List<NumSpecs> parseArray = JsonUtils.fromJsonList(NumSpecs.class, commonFunctions1.getSpecs());
                        String unit = parseArray.get(0).getUnit();
                        String value = String.valueOf(commonFunctions1.getValue() != null ? commonFunctions1.getValue() : "--") + unit;
                        helper.setText(R.id.tv_quick_one_commonly, value);
                    } else if (commonFunctions1.getDataType().equalsIgnoreCase("BOOL")) {
                        String valueText = "";
                        // Specs are parsed outside the try, so only failures in the selection
                        // below fall back to the fixed labels.
                        List<BooleanSpecs> booleanSpecs = JsonUtils.fromJsonList(BooleanSpecs.class, commonFunctions1.getSpecs());
                        try {
                            // The value is matched against the first spec's value to pick the
                            // first or second spec name. Read-only (R) functions prefix the
                            // function name. With fewer than two specs, the text is
                            // cleared.
                            if (booleanSpecs.size() > 1) {
                                if (Boolean.parseBoolean(String.valueOf(commonFunctions1.getValue())) == Boolean.parseBoolean(booleanSpecs.get(0).getValue())) {
                                    if (commonFunctions1.getSubType().equalsIgnoreCase("R")) {
                                        valueText = commonFunctions1.getName() + booleanSpecs.get(0).getName();
                                        helper.setText(R.id.tv_quick_one_commonly, valueText);
                                    } else {
                                        helper.setText(R.id.tv_quick_one_commonly, booleanSpecs.get(0).getName());
                                    }
                                } else {
                                    if (commonFunctions1.getSubType().equalsIgnoreCase("R")) {
                                        valueText = commonFunctions1.getName() + booleanSpecs.get(1).getName();
                                        helper.setText(R.id.tv_quick_one_commonly, valueText);
                                    } else {
                                        helper.setText(R.id.tv_quick_one_commonly, booleanSpecs.get(1).getName());
                                    }
                                }
                            } else {
                                helper.setText(R.id.tv_quick_one_commonly, valueText);
                            }
                        } catch (Exception e) {
                            // On any failure while picking a spec name, the text falls back to
                            // fixed on and off labels from the parsed value, still prefixed with
                            // the function name for R.
                            if (commonFunctions1.getSubType().equalsIgnoreCase("R")) {
                                valueText = commonFunctions1.getName() + (Boolean.parseBoolean(String.valueOf(commonFunctions1.getValue())) ? "开" : "关");
                                helper.setText(R.id.tv_quick_one_commonly, valueText);
                            } else {
                                valueText = Boolean.parseBoolean(String.valueOf(commonFunctions1.getValue())) ? "开" : "关";
                                helper.setText(R.id.tv_quick_one_commonly, valueText);
                            }
                        }
                    } else if (commonFunctions1.getDataType().equalsIgnoreCase("ENUM")) {
                        // Stays "--" when the value is null. Otherwise it starts empty and takes
                        // the name of each spec whose value equals the item value parsed as an
                        // int, so with several matches the last one wins and with none the text
                        // stays empty.
                        String itemText = "--";
                        List<EnumSpecs> enumSpecs = JsonUtils.fromJsonList(EnumSpecs.class, commonFunctions1.getSpecs());
                        if (commonFunctions1.getValue() != null) {
                            itemText = "";
                            for (EnumSpecs isEnum : enumSpecs) {
                                if (isEnum.getValue().equals(Integer.parseInt(String.valueOf(commonFunctions1.getValue())))) {
                                    itemText =  isEnum.getName();
                                }
                            }
                        }
                        helper.setText(R.id.tv_quick_one_commonly, itemText);
                    }

                } else if (commonFunctions.size() > 1) {
                    helper.setVisible(R.id.iv_quick_more, true);
                    helper.setGone(R.id.v_symbol_isolation, true);
                    helper.setGone(R.id.tv_quick_one_commonly, true);

                    setStatusMaxWidth(helper, 114);

                }
            }
        }

    }

    public boolean isSelectMode() {
        return selectable;
    }

    /**
     * Rows already on screen keep their old checkbox state until the caller triggers a rebind.
     */
    public void setSelectMode(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 设置状态布局控件的最大宽度
     */
    public void setStatusMaxWidth(BaseViewHolder helper, int dp) {
        // Converts dp to pixels with the current display density, for example 56dp at density 2.0
        // gives 112px. requestLayout makes the new limit take effect on a view that is already
        // laid out.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        QuecTextIndicatorView tvDeviceStatus = helper.getView(R.id.tv_device_status);
        tvDeviceStatus.setMaxWidth(px);
        tvDeviceStatus.requestLayout();
    }

}
