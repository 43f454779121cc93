package family

import storage.KeyValueStore

/** The current family and the user's role in it, as stored by app.family.FamilyService. */
object FamilyManager {
    class Member(val memberRole: Int)

    @JvmStatic
    fun currentFamilyId(): String = KeyValueStore.getInstance().get("familyId", "")

    @JvmStatic
    fun currentMember(): Member = Member(KeyValueStore.getInstance().get("familyRole", 0))
}
