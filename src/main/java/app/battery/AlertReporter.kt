/*
 * Reports alert show and click events to EventTracker under category "alert", each with a JSON
 * payload holding the source and a type; the single-argument variants send an empty type.
 */
package app.battery

import org.json.JSONObject

class AlertReporter {
    companion object{
        fun reportShow(from:String){
            reportShowWithType(from,"")
        }
        fun reportShowWithType(from:String,type:String){

           // Each call builds a new JSONObject, so no two events share a payload.
           val json =  JSONObject().apply {
                put("from",from)
                put("type",type)
            }
            EventTracker.track("alert","show",json)
        }
        fun reportClick(from:String){
            reportClickWithType(from,"")
        }
        fun reportClickWithType(from:String,type: String){
            JSONObject().apply {
                put("from",from)
                put("type",type)
            }.run {
                EventTracker.track("alert","click",this)
            }
        }
    }
}
