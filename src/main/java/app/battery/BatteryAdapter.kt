package app.battery

/** The battery page lists the same tasks under the same kind of header as the home page. */
typealias BatteryAdapter = BubbleAdapter
