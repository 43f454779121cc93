package com.galrenex.business.message.center.api.model;

import java.io.Serializable;

/**
 * Message statistics of the message centre.
 */
public class MsgStatModel implements Serializable {
}
