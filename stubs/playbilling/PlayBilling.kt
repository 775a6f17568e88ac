// Stand-in for Play Billing's UserChoiceDetails.Product under the name the code uses.
package playbilling

import org.json.JSONObject

class ChoiceProduct(json: JSONObject) {
    val id: String = json.optString("id")
    val type: String = json.optString("type")
    val offerToken: String? = json.optString("offerToken").ifEmpty { null }
}
