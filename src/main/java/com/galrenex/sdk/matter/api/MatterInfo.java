/*
 * Data model holding a list of category entries under a constant key string, built on ModelBase
 * and QuecBaseModel.
 */
package com.galrenex.sdk.matter.api;

import matterdata.MatterCatEntry;
import matterdata.ModelBase;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.util.List;

public class MatterInfo extends ModelBase implements QuecBaseModel {
  public static final String KEY = "matter";

  public List<MatterCatEntry> catList;

}
