/*
 * Tracks MQTT topic subscriptions for one device, identified by productKey and deviceKey.
 * subscribeCommonTopics subscribes a fixed batch once. switchSendMode and switchTtlvMode each
 * subscribe an alternate topic and record the new mode only after the client reports success.
 * Boolean flags shared by these methods keep one batch or switch of each kind in flight.
 * subscribedTopics collects every confirmed topic so unsubscribeAll can release them together.
 */
package com.galrenex.sdk.mqtt.channel

import app.mqtt2.MqttClient
import com.galrenex.basic.common.utils.ThreadUtils
import logging.Logger

class MqttSubscribeManager(
    private val mqttClient: MqttClient,
    val productKey: String,
    val deviceKey: String
) {
    companion object {
        const val TAG = "QuecMqttSubscribeManager"
    }

    /**
     * Each message is prefixed with clientId, so product key p1 and device key d1 give "[p1_d1]
     * message".
     */
    private fun log(msg: String) = Logger.i(TAG, "[$clientId] $msg")

    /**
     * While the common batch is in flight, a second subscribeCommonTopics call returns without
     * invoking either of its callbacks.
     */
    private var subscribing = false
    /**
     * Set only after the common batch succeeds; unsubscribeAll resets it, so the next
     * subscribeCommonTopics call subscribes again.
     */
    private var subscribed = false
    private var sendModeChanging = false
    /**
     * Decides which TTLV topic the common batch includes and changes only after a successful
     * switch.
     */
    private var ttlvMode = false
    private var ttlvModeChanging = false

    fun switchTtlvMode(ttlv: Boolean, callback: (Boolean, Throwable?) -> Unit) {
        // A pending switch makes this call re-post itself every 500 ms until the flag clears, so
        // requests wait instead of being dropped.
        if (ttlvModeChanging) {
            log("wait sub send mode")
            // retry once the pending switch has finished
            ThreadUtils.postDelayed(500) {
                switchTtlvMode(ttlv, callback)
            }
            return
        }
        // A mode equal to the current one reports success at once without contacting the client.
        if (ttlv != ttlvMode) {
            ttlvModeChanging = true
            val basePubTopic = MqttType.getClientId(productKey, deviceKey)
            val newTopic = if (ttlv)
                MqttType.getTtlvTopic(basePubTopic)
            else
                MqttType.getNonTtlvTopic(basePubTopic)
            // The flag is cleared on failure too, so queued retries can continue, but ttlvMode
            // changes only on success.
            subscribeTopic(newTopic) { r, e ->
                ttlvModeChanging = false
                if (r) {
                    ttlvMode = ttlv
                }
                callback.invoke(r, e)
            }
        } else {
            callback.invoke(true, null)
        }
    }

    fun unsubscribeAll() {
        log("unsubscribeAll")
        // The topics are copied before the set is cleared, so the background unsubscribe gets a
        // fixed array while local state resets immediately.
        val topics = subscribedTopics.toTypedArray()
        subscribedTopics.clear()
        subscribed = false
        ThreadUtils.execute {
            mqttClient.unsubscribe(topics)
        }
    }

    /**
     * On success every given topic is recorded in subscribedTopics; on failure none are.
     */
    fun subscribeTopics(vararg topic: String, callback: (Boolean, Throwable?) -> Unit) {
        // A disconnected client fails fast with a new Throwable and the client is never called.
        if (!mqttClient.isConnected()) {
            callback.invoke(false, Throwable("client is not connected"))
            return
        }
        mqttClient.subscribeTopics(topic, object : MqttClient.ActionCallback {
            override fun onSuccess() {
                callback.invoke(true, null)
                topic.forEach {
                    subscribedTopics.add(it)
                }
            }

            override fun onFailure(error: Throwable) {
                callback.invoke(false, error)
            }
        })
    }

    /**
     * Starts true, so the first common batch uses the send-mode topic unless a switch to false
     * succeeded earlier.
     */
    private var sendModeEnabled = true

    private val subscribedTopics = hashSetOf<String>()

    private val clientId: String = "${productKey}_$deviceKey"

    /**
     * Subscribes seven topics built from the client id: five fixed ones plus one send-mode and one
     * TTLV topic picked by the current flags.
     */
    fun subscribeCommonTopics(callback: (Boolean, Throwable?) -> Unit, onSubscribed: () -> Unit) {
        if (subscribed) {
            onSubscribed.invoke()
            return
        }
        if (subscribing) {
            log("SubscribingCommon...")
            return
        }
        subscribing = true
        val basePubTopic = MqttType.getClientId(productKey, deviceKey)
        val topics = arrayOf(
            MqttType.getFirstCommonTopic(basePubTopic),
            MqttType.getSecondCommonTopic(basePubTopic),
            MqttType.getThirdCommonTopic(basePubTopic),
            MqttType.getFourthCommonTopic(basePubTopic),
            MqttType.getFifthCommonTopic(basePubTopic),
            if (sendModeEnabled) MqttType.getSendModeTopic(basePubTopic) else MqttType.getNonSendModeTopic(
                basePubTopic
            ),
            if (ttlvMode) MqttType.getTtlvTopic(basePubTopic) else MqttType.getNonTtlvTopic(basePubTopic)
        )
        subscribeTopics(*topics) { r, e ->
            subscribing = false
            if (r) {
                subscribed = true
            }
            callback.invoke(r, e)
        }
    }

    fun subscribeTopic(topic: String, callback: (Boolean, Throwable?) -> Unit) {
        if (!mqttClient.isConnected()) {
            callback.invoke(false, Throwable("client is not connected"))
            return
        }
        mqttClient.subscribe(topic, object : MqttClient.ActionCallback {
            override fun onSuccess() {
                subscribedTopics.add(topic)
                callback.invoke(true, null)
            }

            override fun onFailure(error: Throwable) {
                callback.invoke(false, error)
            }
        })
    }


    /**
     * Same flow as switchTtlvMode, with sendModeChanging serializing calls and sendModeEnabled
     * holding the confirmed mode.
     */
    fun switchSendMode(sendMode: Boolean, callback: (Boolean, Throwable?) -> Unit) {
        if (sendModeChanging) {
            log("wait sub send mode")
            ThreadUtils.postDelayed(500) {
                switchSendMode(sendMode, callback)
            }
            return
        }
        if (sendMode != sendModeEnabled) {
            sendModeChanging = true
            val basePubTopic = MqttType.getClientId(productKey, deviceKey)
            val newTopic = if (sendMode)
                MqttType.getSendModeTopic(basePubTopic)
            else
                MqttType.getNonSendModeTopic(basePubTopic)
            subscribeTopic(newTopic) { r, e ->
                sendModeChanging = false
                if (r) {
                    sendModeEnabled = sendMode
                }
                callback.invoke(r, e)
            }
        } else {
            callback.invoke(true, null)
        }
    }
}
