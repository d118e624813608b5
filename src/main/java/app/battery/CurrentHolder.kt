package app.battery

var current: Delayed? = null
