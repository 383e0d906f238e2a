/*
 * Requests a splash ad offer for a placement and reports it to an ISplashAdLoadListener as an
 * SspSplashAd. load runs an AsyncTask on the thread pool. Its background step posts the request,
 * validates the server reply, parses SPLASH ad data and picks the placement's first offer.
 * Failures are sent through publishProgress and arrive on the main thread as onFailed(code,
 * message). The task then returns null, so onPostExecute stays silent. mRequestTask is set by load
 * and cleared by either callback, and it lets only one request run at a time.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.os.AsyncTask
import android.support.annotation.MainThread
import android.support.annotation.UiThread
import android.util.Log
import org.lorvaria.ssplib.util.LocationUtils

@MainThread
@UiThread
class SspSplashAdLoader @JvmOverloads constructor(private val mContext: Context,
                                    private val mPlacementId: String,
                                    private val mPackageName: String? = null) {

    private var mRequestTask: AsyncTask<Void, Any, SspAdOffer?>? = null
    private var mAdLoadListener: ISplashAdLoadListener? = null

    fun load(listener: ISplashAdLoadListener) {
        // This runs on every call, including calls that return below because a request is still
        // running.
        LocationUtils.checkAndGetLocation(mContext)

        // A repeated call keeps the running request but moves its result to this new listener.
        mAdLoadListener = listener
        if (mRequestTask != null) {
            if (DEBUG) Log.d("SspLibAA", "SspSplashAdLoader -> load: already requesting")
            return
        }
        if (DEBUG) Log.d("SspLibAA", "SspSplashAdLoader -> load")

        mRequestTask = InnerRequestTask(this)
        mRequestTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun destroy() {
        if (DEBUG) Log.d("SspLibAA", "SspSplashAdLoader -> destroy")

        mAdLoadListener = null
        // After cancellation AsyncTask skips onPostExecute, and the listener is already null.
        mRequestTask?.cancel(true)
    }


    private fun resetRequest() {
        mRequestTask = null
    }

    private class InnerRequestTask(
            private val mLoader: SspSplashAdLoader
    ) : AsyncTask<Void, Any, SspAdOffer?>() {

        override fun onProgressUpdate(vararg values: Any) {
            super.onProgressUpdate(*values)

            // These casts depend on each publishProgress call passing the Int code first and the
            // String message second.
            val errorCode = values[0] as Int
            val errorMessage = values[1] as String

            if (DEBUG) Log.d("SspLibAA", "SspSplashAdLoader.InnerRequestTask -> onError: $errorCode, \"$errorMessage\"")

            mLoader.resetRequest()
            // Unlike the native and reward loaders, this callback takes the code before the
            // message.
            mLoader.mAdLoadListener?.onFailed(errorCode, errorMessage)
        }

        override fun doInBackground(vararg params: Void?): SspAdOffer? {
            val response: String
            try {
                response = SspHttpRequest.doPost(SspProp.serverUrl,
                        SspJson.getJsonObject(mLoader.mContext,
                                mLoader.mPlacementId,
                                mLoader.mPackageName)
                                .toString())

            } catch (e: SspHttpRequestError) {
                publishProgress(e.errorCode, e.errorMessage)
                return null
            }

            // 解析服务端的响应
            val serverResponse = SspServerResponse.fromJsonString(response)
            if (serverResponse == null) {
                publishProgress(-2006, "Malformed server response")
                return null
            }

            if (!serverResponse.succeeded) {
                publishProgress(serverResponse.errorCode, serverResponse.errorMessage)
                return null
            }

            // 解析服务端返回的广告数据
            val map = SspJson.parseAdData(serverResponse.data, SspAdConstants.AD_TYPE.SPLASH)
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

            result?.let {
                if (DEBUG) Log.d("SspLibAA", "SspSplashAdLoader.InnerRequestTask -> onPostExecute: \"$it\"")

                // The task is cleared before the callback, so the listener can start another load
                // right away.
                mLoader.resetRequest()
                mLoader.mAdLoadListener?.onAdLoaded(SspSplashAd(result))
            }
        }
    }

}
