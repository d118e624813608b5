package app.battery

/** The lock under which [FeedbackUrls.getInstance] makes its one instance. */
class FeedbackLock
