/*
 * Provides the lazy initializer for HApplication.mmkv. It opens the multi-process MMKV instance
 * byte_dance_id, and the !! throws if null is returned.
 */
package com.alvaza.chargebao

import com.tencent.mmkv.MMKV

object MmkvInitializer : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("byte_dance_id", MMKV.MULTI_PROCESS_MODE)!!
}
