package operation

/** The operation a reported upgrade status belongs to (operType of reportUpgradeStatus). */
enum class OperType(val value: Int) {
    UPGRADE(1),
    RETRY(2),
    CANCEL(3),
}
