/*
 * Loads one native image ad for a placement and delivers it to a listener on the main thread. load
 * starts an AsyncTask whose background step posts the request, parses the reply and picks the
 * placement's first offer. Each failure is published as a code and message pair, so the main
 * thread reports it, and the task then returns null. mRequestTask is shared by the loader and its
 * task, and it blocks a second load until resetRequest clears it after success or failure.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.os.AsyncTask
import android.support.annotation.MainThread
import android.support.annotation.UiThread
import android.util.Log
import org.lorvaria.ssplib.util.LocationUtils

/**
 * This loader is dedicated to loading native ad.
 */
@MainThread
@UiThread
internal class SspNativeAdLoader @JvmOverloads constructor(
        private val mContext: Context,
        private val mPlacementId: String,
        private val mPackageName: String? = null,
        private var isSplashNativeAd: Boolean = false) {

    fun load(listener: INativeAdLoadListener) {
        LocationUtils.checkAndGetLocation(mContext) // 增加总应用位置信息获取

        // The listener is replaced before the in-flight check, so calling load again during a
        // request sends that request's result to the new listener.
        mAdLoadListener = listener

        if (mRequestTask != null) {
            if (DEBUG) Log.d("SspLibAA", "SspNativeAdLoader -> load: already requesting")
            return
        }

        if (DEBUG) Log.d("SspLibAA", "SspNativeAdLoader -> load")

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        mRequestTask = InnerRequestTask(this, isSplashNativeAd)
        mRequestTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @Suppress("unused")
    fun destroy() {
        if (DEBUG) Log.d("SspLibAA", "SspNativeAdLoader -> destroy")

        mAdLoadListener = null
        // cancel(true) may interrupt the request thread, and AsyncTask does not call onPostExecute
        // for a cancelled task.
        mRequestTask?.cancel(true)
    }

    private fun resetRequest() {
        mRequestTask = null
    }

    private class InnerRequestTask(
            private val mLoader: SspNativeAdLoader,
            private val isSplashNativeAd: Boolean
    ) : AsyncTask<Void, Any, SspAdOffer?>() {

        override fun onProgressUpdate(vararg values: Any) {
            super.onProgressUpdate(*values)

            // These casts rely on every publishProgress call below passing the Int code first and
            // the String message second.
            val errorCode = values[0] as Int
            val errorMessage = values[1] as String

            if (DEBUG) Log.d("SspLibAA", "SspNativeAdLoader.InnerRequestTask -> onError: $errorCode, \"$errorMessage\"")

            // Clearing the task before notifying lets the listener call load again from inside its
            // callback.
            mLoader.resetRequest()
            mLoader.mAdLoadListener?.loadFail(errorMessage, errorCode)
        }

        override fun doInBackground(vararg params: Void?): SspAdOffer? {
            val response: String
            try {
                response = SspHttpRequest.doPost(SspProp.serverUrl,
                        SspJson.getJsonObject(mLoader.mContext,
                                mLoader.mPlacementId,
                                mLoader.mPackageName)
                                .toString())

                if (DEBUG) Log.d("SspLibAA", "SspNativeAdLoader.InnerRequestTask -> mPackageName: \"${mLoader.mPackageName}\"")

            } catch (e: SspHttpRequestError) {
                publishProgress(e.errorCode, e.errorMessage)
                return null
            }

            // 解析服务端的响应
            val serverResponse = SspServerResponse.fromJsonString(response)
            if (serverResponse == null) {
                // Local error codes: -2006 unparsable reply, -2007 unparsable ad data, -2008
                // placement absent, -2009 placement present but with no offers.
                publishProgress(-2006, "Malformed server response")
                return null
            }

            if (!serverResponse.succeeded) {
                publishProgress(serverResponse.errorCode, serverResponse.errorMessage)
                return null
            }

            // 解析服务端返回的广告数据
            val map = SspJson.parseAdData(serverResponse.data, SspAdConstants.AD_TYPE.NATIVE_IMAGE)
            if (map == null) {
                publishProgress(-2007, "Server data error")
                return null
            }

            // 取出指定的广告位
            val offers = map[mLoader.mPlacementId]

            if (offers == null) {
                publishProgress(-2008, "No placement offer")
                return null
            }

            // 取出广告位的第一个
            val offer = offers.getOrNull(0)
            if (offer == null) {
                publishProgress(-2009, "Placement offer list empty")
                return null
            }

            return offer
        }

        override fun onPostExecute(result: SspAdOffer?) {
            super.onPostExecute(result)

            // A null result means onProgressUpdate has already reported the failure, so there is
            // nothing left to do.
            result?.let {
                if (DEBUG) Log.d("SspLibAA", "SspNativeAdLoader.InnerRequestTask -> onPostExecute: \"$it\"")

                mLoader.resetRequest()
                mLoader.mAdLoadListener?.loadSuccess(SspNativeAd(result, isSplashNativeAd))
            }
        }
    }

    private var mRequestTask: AsyncTask<Void, Any, SspAdOffer?>? = null
    private var mAdLoadListener: INativeAdLoadListener? = null
}
