// Stand-in for Play Billing's UserChoiceDetails under the name the code uses: the user's choice of
// alternative billing, read from the billing service's JSON.
package choices

import org.json.JSONObject
import playbilling.ChoiceProduct

class UserChoiceDetails(jsonString: String) {
    val json = JSONObject(jsonString)
    val products: ArrayList<ChoiceProduct> = ArrayList<ChoiceProduct>().also { list ->
        val array = json.optJSONArray("products")
        if (array != null) {
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { list.add(ChoiceProduct(it)) }
            }
        }
    }
}
