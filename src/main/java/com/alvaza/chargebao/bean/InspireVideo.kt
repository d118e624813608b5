/*
 * Holds two nullable counts; only done_times can be reassigned after construction.
 */
package com.alvaza.chargebao.bean

data class InspireVideo(val total_times: Int?, var done_times: Int?)
