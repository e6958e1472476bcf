package unnamed

/**
 * Keys of the push message data and of the bundle that DummyActivity's dialog reads.
 */
enum class NotificationKey(val value: String) {
    NOTI_TITLE("title"),
    NOTI_MSG("msg"),
    NOTI_TYPE_CODE("type_code"),
    NOTI_PLACE("place"),
    NOTI_LAT("lat"),
    NOTI_LNG("lng"),
    NOTI_MAG("mag"),
    NOTI_DIALOG("noti_dialog")
}
