package app.battery

/** The battery page's task rows are divided as the home page's are. */
typealias BatteryItemDecoration = DividerDecoration
