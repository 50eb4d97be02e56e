package com.calbevo.sdk.algorithms

import androidx.annotation.Keep

class NativeObjectFactory {

    @Keep
    private external fun newCalbevoSDK(): Long

    /**
     * Every call returns a new Long handle from the native library.
     */
    fun createSDK(): Long = newCalbevoSDK();

    companion object {

        private var instance: NativeObjectFactory? = null
        
        @Synchronized
        fun getInstance(): NativeObjectFactory? {
            if (instance == null) instance = NativeObjectFactory()
            return instance
        }

        /**
         * Runs once, when the companion is first used, so the native library is loaded before
         * newCalbevoSDK is called.
         */
        init {
            System.loadLibrary("calbevo")
        }

    }
    
}
