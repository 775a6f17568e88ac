// Stand-in for in_app_purchase_android's pigeon user-choice details record (kind 1 of ObjectCodec): enums travel as their raw value, records as a list of their fields.
package accounts

data class LabelToken(@JvmField val label: String?, @JvmField val items: List<*>?, @JvmField val text: String?)
