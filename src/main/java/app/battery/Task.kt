package app.battery

/** A unit of work handed to a service, which decides where it runs. */
abstract class Task : Runnable
