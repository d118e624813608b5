package app.battery

/** A service handed out by [ServiceFactory]. */
interface Service
