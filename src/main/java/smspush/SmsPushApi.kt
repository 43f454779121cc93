package smspush

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galrenex.business.personal.center.fragment.PhoneSmsPushNavFragment

/** The phone/SMS push entry shown on the home device page. */
object SmsPushApi {
    fun createFragment(context: Context, bundle: Bundle?): Fragment? {
        val fragment = PhoneSmsPushNavFragment()
        fragment.arguments = bundle ?: Bundle()
        return fragment
    }
}
