package app.battery

/** Handles one kind of scene guide. */
abstract class GuideHandler

/** The guide shown after an app is installed. */
class InstallGuideHandler : GuideHandler()

/** The guide shown after an app is removed. */
class UninstallGuideHandler : GuideHandler()
