/*
 * Subclasses implement the single success callback; failure has no callback here.
 */
package app.battery

/** Hears the auth code of a successful Alipay authorisation. */
abstract class AuthCodeListener {
    abstract fun onAuthSuccess(authCode: String)
}
