package com.galrenex.sdk.iot.channel.kit.chanel.bean;

/** A message handed to app.callback.MessageListener together with its topic. */
public class N2wm9ALq07 {
}
