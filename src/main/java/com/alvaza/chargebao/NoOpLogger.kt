/*
 * AppLogger that discards every tag and throwable; HApplication sets it as the AppLog logger.
 */
package com.alvaza.chargebao

import app.battery.AppLogger

object NoOpLogger : AppLogger {
    override fun log(tag: String?, e: Throwable?) {}
}
