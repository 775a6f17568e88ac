// Stand-in for in_app_purchase_android's pigeon enums and records (kind 1 of ObjectCodec): enums travel as their raw value, records as a list of their fields.
package app.result

enum class ErrorCode(val raw: Int) {
    SERVICE_TIMEOUT(0), FEATURE_NOT_SUPPORTED(1), SERVICE_DISCONNECTED(2), OK(3), USER_CANCELED(4), SERVICE_UNAVAILABLE(5), BILLING_UNAVAILABLE(6), ITEM_UNAVAILABLE(7), DEVELOPER_ERROR(8), ERROR(9), ITEM_ALREADY_OWNED(10), ITEM_NOT_OWNED(11), NETWORK_ERROR(12)
}

enum class AlertLevel(val raw: Int) {
    UNKNOWN_REPLACEMENT_MODE(0), WITH_TIME_PRORATION(1), CHARGE_PRORATED_PRICE(2), WITHOUT_PRORATION(3), CHARGE_FULL_PRICE(4), DEFERRED(5)
}

enum class AccountState(val raw: Int) {
    UNKNOWN(0), ACTIVE(1), INACTIVE(2)
}

enum class RecordType(val raw: Int) {
    INAPP(0), SUBS(1)
}

enum class SyncStatus(val raw: Int) {
    PLAY_BILLING_ONLY(0), ALTERNATIVE_BILLING_ONLY(1), USER_CHOICE_BILLING(2)
}

enum class ConnectionMode(val raw: Int) {
    ALTERNATIVE_BILLING_ONLY(0), BILLING_CONFIG(1), EXTERNAL_OFFER(2), IN_APP_MESSAGING(3), PRODUCT_DETAILS(4), SUBSCRIPTIONS(5), SUBSCRIPTIONS_UPDATE(6)
}

enum class PaymentMethod(val raw: Int) {
    UNSPECIFIED(0), PURCHASED(1), PENDING(2)
}

enum class TransferStatus(val raw: Int) {
    FINITE_RECURRING(0), INFINITE_RECURRING(1), NON_RECURRING(2)
}

/**
 * This record, like every record below, is a plain data class with no toList or fromList of its
 * own. Pigeon's generated records convert themselves to and from their field list and refuse a
 * null in a non-null field.
 */
data class TaggedPair(@JvmField val name: String?, @JvmField val recordType: RecordType?)

data class StringPair(@JvmField val first: String?, @JvmField val second: String?)

data class TripleRecord(@JvmField val errorCode: ErrorCode?, @JvmField val message: String?, @JvmField val value: Long)

data class TimedLabel(@JvmField val label: String?, @JvmField val time: Long, @JvmField val text: String?)

data class RecordDetail(@JvmField val id: String?, @JvmField val name: String?, @JvmField val title: String?, @JvmField val recordType: RecordType?, @JvmField val description: String?, @JvmField val timedLabel: TimedLabel?, @JvmField val items: List<*>?, @JvmField val entries: List<*>?)

data class ListBundle(@JvmField val record: TripleRecord?, @JvmField val items: List<*>?, @JvmField val entries: List<*>?)

data class Wrapper(@JvmField val record: TripleRecord?, @JvmField val text: String?)

data class NamedRef(@JvmField val alertLevel: AlertLevel?, @JvmField val name: String?)

data class ItemRef(@JvmField val record: TripleRecord?, @JvmField val id: String?)

data class ExtendedRecord(@JvmField val id: String?, @JvmField val accountState: AccountState?, @JvmField val name: String?, @JvmField val title: String?, @JvmField val description: String?, @JvmField val note: String?, @JvmField val extra: String?)

data class AuditEntry(@JvmField val id: Long, @JvmField val transferStatus: TransferStatus?, @JvmField val time: Long, @JvmField val title: String?, @JvmField val description: String?, @JvmField val note: String?)

data class AccountProfile(@JvmField val id: String?, @JvmField val name: String?, @JvmField val number: Long, @JvmField val title: String?, @JvmField val description: String?, @JvmField val items: List<*>?, @JvmField val enabled: Boolean, @JvmField val label: String?, @JvmField val note: String?, @JvmField val active: Boolean, @JvmField val count: Long, @JvmField val paymentMethod: PaymentMethod?, @JvmField val stringPair: StringPair?, @JvmField val tagSet: TagSet?)

data class TagSet(@JvmField val name: String?, @JvmField val tags: List<*>?)

data class SessionInfo(@JvmField val id: Long, @JvmField val time: Long, @JvmField val name: String?, @JvmField val title: String?, @JvmField val description: String?, @JvmField val note: String?, @JvmField val items: List<*>?)

data class RouteEntry(@JvmField val record: TripleRecord?, @JvmField val items: List<*>?)

data class ChannelEntry(@JvmField val record: TripleRecord?, @JvmField val items: List<*>?)

data class ContactCard(@JvmField val id: String?, @JvmField val name: String?, @JvmField val title: String?, @JvmField val items: List<*>?, @JvmField val entries: List<*>?, @JvmField val rangeValue: RangeValue?)

data class LinkItem(@JvmField val id: String?, @JvmField val name: String?, @JvmField val recordType: RecordType?)

data class RangeValue(@JvmField val start: Long, @JvmField val end: Long)

data class FlagValue(@JvmField val value: Boolean)

data class TextValue(@JvmField val text: String?)
