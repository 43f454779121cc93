package familysdk

import storage.KeyValueStore

/** The family the user is in now, as stored by app.family.FamilyService. */
object CurrentFamily {
    @JvmStatic
    fun getCurrentFid(): String = KeyValueStore.getInstance().get("familyId", "")
}
