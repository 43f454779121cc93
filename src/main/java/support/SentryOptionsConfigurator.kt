package support

import io.sentry.Sentry
import io.sentry.android.core.SentryAndroidOptions

/**
 * The app's crash-report options for Sentry. No DSN is configured, so nothing is sent.
 */
object SentryOptionsConfigurator : Sentry.OptionsConfiguration<SentryAndroidOptions> {
    override fun configure(options: SentryAndroidOptions) {
        options.dsn = ""
    }
}
