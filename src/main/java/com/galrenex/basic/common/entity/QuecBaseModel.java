package com.galrenex.basic.common.entity;

import java.io.Serializable;

/**
 * Marker of the SDK's request and response beans.
 */
public interface QuecBaseModel extends Serializable {
}
