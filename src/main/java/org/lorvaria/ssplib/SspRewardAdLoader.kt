/*
 * Fetches a reward video offer for one placement off the main thread and hands it to an
 * IRewardAdLoadListener. The background step runs the same sequence as the other loaders: POST the
 * request JSON, check the server envelope, parse REWARD_VIDEO ad data and take the first offer for
 * the placement. Failures travel through publishProgress to onProgressUpdate, which reports them
 * as loadFailed(message, code). Success arrives in onPostExecute. Both paths clear mRequestTask
 * first, so a new load can start.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import org.obvabex.common.XalContext as AppContext
import org.lorvaria.ssplib.util.LocationUtils

internal class SspRewardAdLoader @JvmOverloads constructor(private val mContext: Context,
                                 private val mPlacementId: String,
                                 private val mPackageName: String? = null) {
    private var mRequestTask: AsyncTask<Void, Any, SspAdOffer?>? = null
    private var mAdLoadListener: IRewardAdLoadListener? = null

    /**
     * The task keeps a strong reference to the loader so that it can read the request fields and
     * reach the current listener.
     */
    private class InnerRequestTask(val mLoader: SspRewardAdLoader) : AsyncTask<Void, Any, SspAdOffer?>() {
        override fun doInBackground(vararg params: Void?): SspAdOffer? {
            val response: String
            try {
                response = SspHttpRequest.doPost(SspProp.serverUrl,
                        SspJson.getJsonObject(mLoader.mContext,
                                mLoader.mPlacementId,
                                mLoader.mPackageName)
                                .toString())

                if (DEBUG) Log.d("SspLibAA", "SspRewardAdLoader.InnerRequestTask -> mPackageName: \"${mLoader.mPackageName}\"")
            } catch (e: SspHttpRequestError) {
                // Network errors keep the code and message from SspHttpRequestError. Locally
                // detected errors use fixed codes from -2006 to -2009.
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
            val map = SspJson.parseAdData(serverResponse.data, SspAdConstants.AD_TYPE.REWARD_VIDEO)
            if (map == null) {
                publishProgress(-2007, "Server data error")
                return null
            }

            // 取出广告位
            val offers = map[mLoader.mPlacementId]
            if (offers == null) {
                publishProgress(-2008, "No placement offer")
                return null
            }

            // 取出第一个广告
            val offer = offers.getOrNull(0)
            if (offer == null) {
                publishProgress(-2009, "Placement offer list empty")
                return null
            }
            return offer
        }

        override fun onProgressUpdate(vararg values: Any?) {
            super.onProgressUpdate(*values)
            // Index 0 must be the Int code and index 1 the String message, which matches the order
            // of every publishProgress call above.
            val errorCode = values[0] as Int
            val errorMessage = values[1] as String
            if (DEBUG) Log.d("SspLibAA", "SspRewardAdLoader.InnerRequestTask -> onError: $errorCode, \"$errorMessage\"")
            mLoader.resetRequest()
            mLoader.mAdLoadListener?.loadFailed(errorMessage, errorCode)
        }

        override fun onPostExecute(result: SspAdOffer?) {
            super.onPostExecute(result)

            result?.let {
                if (DEBUG) Log.d("SspLibAA", "SspRewardAdLoader.InnerRequestTask -> onPostExecute: \"$it\"")
                mLoader.resetRequest()
                // The ad gets its context from the imported AppContext rather than from the
                // mContext passed to this loader.
                mLoader.mAdLoadListener?.loadSuccess(SspRewardAd(result, mContext = AppContext.getContext()))
            }
        }

    }// end InnerRequestTask

    fun load(listener: IRewardAdLoadListener) {
        LocationUtils.checkAndGetLocation(mContext) // 增加总应用位置信息获取

        // The listener is swapped even when a request is already running, so the newest listener
        // receives the pending result.
        mAdLoadListener = listener
        if (mRequestTask != null) {
            if (DEBUG) Log.d("SspLibAA", "load(): is loading can not request repeated")
            return
        }
        if (DEBUG) Log.d("SspLibAA", "load(): loading")
        mRequestTask = InnerRequestTask(this)
        // Running on the thread pool keeps this request from queueing behind other AsyncTasks.
        mRequestTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Drops the listener and cancels the running request.
     */
    @Suppress("unused")
    fun destroy() {
        if (DEBUG) Log.d("SspLibAA", "destroy(): ")
        mAdLoadListener = null
        mRequestTask?.cancel(true)
    }

    private fun resetRequest() {
        mRequestTask = null
    }

}
