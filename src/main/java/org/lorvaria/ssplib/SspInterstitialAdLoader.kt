package org.lorvaria.ssplib

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import org.lorvaria.ssplib.util.LocationUtils

/**
 * Loads one interstitial (image or video) ad for a placement, the same way SspNativeAdLoader
 * loads a native ad.
 */
internal class SspInterstitialAdLoader @JvmOverloads constructor(
        private val mContext: Context,
        private val mPlacementId: String,
        private val mPackageName: String? = null) {

    private var mRequestTask: AsyncTask<Void, Any, SspAdOffer?>? = null
    private var mAdLoadListener: IInterstitialAdLoadListener? = null

    /** While a request runs, a repeat call only swaps in the new listener. */
    fun load(listener: IInterstitialAdLoadListener) {
        LocationUtils.checkAndGetLocation(mContext)

        mAdLoadListener = listener
        if (mRequestTask != null) {
            if (DEBUG) Log.d("SspLibAA", "SspInterstitialAdLoader -> load: already requesting")
            return
        }
        mRequestTask = InnerRequestTask(this)
        mRequestTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun destroy() {
        mAdLoadListener = null
        mRequestTask?.cancel(true)
    }

    private fun resetRequest() {
        mRequestTask = null
    }

    private class InnerRequestTask(private val mLoader: SspInterstitialAdLoader) : AsyncTask<Void, Any, SspAdOffer?>() {

        override fun onProgressUpdate(vararg values: Any) {
            super.onProgressUpdate(*values)
            val errorCode = values[0] as Int
            val errorMessage = values[1] as String
            if (DEBUG) Log.d("SspLibAA", "SspInterstitialAdLoader.InnerRequestTask -> onError: $errorCode, \"$errorMessage\"")
            mLoader.resetRequest()
            mLoader.mAdLoadListener?.loadFail(errorMessage, errorCode)
        }

        override fun doInBackground(vararg params: Void?): SspAdOffer? {
            val response: String
            try {
                response = SspHttpRequest.doPost(SspProp.serverUrl,
                        SspJson.getJsonObject(mLoader.mContext, mLoader.mPlacementId, mLoader.mPackageName).toString())
            } catch (e: SspHttpRequestError) {
                publishProgress(e.errorCode, e.errorMessage)
                return null
            }

            val serverResponse = SspServerResponse.fromJsonString(response)
            if (serverResponse == null) {
                publishProgress(-2006, "Malformed server response")
                return null
            }
            if (!serverResponse.succeeded) {
                publishProgress(serverResponse.errorCode, serverResponse.errorMessage)
                return null
            }

            val map = SspJson.parseAdData(serverResponse.data, SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE)
            if (map == null) {
                publishProgress(-2007, "Server data error")
                return null
            }
            val offers = map[mLoader.mPlacementId]
            if (offers == null) {
                publishProgress(-2008, "No placement offer")
                return null
            }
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
                mLoader.resetRequest()
                mLoader.mAdLoadListener?.loadSuccess(SspInterstitialAd(it))
            }
        }
    }
}
