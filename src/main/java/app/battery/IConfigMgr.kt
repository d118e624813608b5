package app.battery

/** The report settings under the name the application start uses. */
typealias IConfigMgr = ReportInfo
