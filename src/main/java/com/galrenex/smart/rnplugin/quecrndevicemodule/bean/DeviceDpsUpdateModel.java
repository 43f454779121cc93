/*
 * Serializable holder for a list of data-point entries together with the public fields pk, dk,
 * type, action and transparent, with no checks on any of them.
 */
package com.galrenex.smart.rnplugin.quecrndevicemodule.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.io.Serializable;
import java.util.List;

public class DeviceDpsUpdateModel implements Serializable, QuecBaseModel {
    public List<QuecIotDataPointsModel.DataModel> dps;
    public String pk;
    public String dk;
    public int type;
    public QuecIotDataPointsModel.Action action;
    public String transparent;

}
