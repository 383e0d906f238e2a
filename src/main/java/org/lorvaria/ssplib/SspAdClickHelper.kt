/*
 * Turns a tap on an ad offer into an action: it tries the offer's deep link first, and if that
 * does not count as handled it launches the installed app, downloads an APK, resolves a redirect
 * through a background HTTP task, or opens a web page. Downloads are queued with DownloadManager,
 * and an InnerDownloadCallback registered with SspFileDownloadReceiver copies the finished file
 * into the external cache under ssp/pkgs. It then passes the file to openApkFile, which starts the
 * installer and registers an install callback. determineClickType must run before onClick,
 * isAppClickType, isWebClickType, canPrepare and prepare, because all of them read
 * adOffer.clickType. recordTouchMacros stores touch data through setUrlMacroMap, and onClick
 * passes the download and click URLs through replaceUrlMacro before using them.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast

import org.obvabex.common.utils.PackageInfoUtil as PackageUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID

object SspAdClickHelper {

    /**
     * Builds the target file for a downloaded package. On devices whose brand lowercases to
     * "huawei" the base is the first entry of ContextCompat.getExternalCacheDirs; on others it is
     * externalCacheDir. The file goes under ssp/pkgs. For example, baseName "com.example.app" with
     * extension "apk" gives .../ssp/pkgs/com.example.app.apk. The name depends only on baseName
     * and extension, which lets clickOffer find an earlier download of the same package.
     */
    private fun generateFilePath(context: Context, baseName: String?, extension: String) : File {
        var parentFile : File
        if (android.os.Build.BRAND.lowercase(Locale.getDefault()) == "huawei") {
            parentFile = File(ContextCompat.getExternalCacheDirs(context)[0], "ssp")
        } else {
            parentFile = File(context.externalCacheDir, "ssp")
        }
        // A plain file named ssp would stop the pkgs directory from being created, so it is
        // deleted first; the result of mkdirs is not checked.
        if (parentFile.exists()) {
            if (!parentFile.isDirectory) {
                parentFile.delete()
            }
        }

        parentFile = File(parentFile, "pkgs")
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // A null or blank baseName becomes a random UUID, so such downloads never reuse a cached
        // file.
        var fileName = baseName.let { if (it.isNullOrBlank()) { UUID.randomUUID().toString() } else it  }
        if (extension.isNotBlank()) {
            fileName = "$fileName.$extension"
        }
        return File(parentFile, fileName)
    }

    /**
     * Receives the outcome of one DownloadManager id. The context is held through a WeakReference,
     * so a download still in the queue does not keep an Activity alive.
     */
    private class InnerDownloadCallback(context: Context,
                                        private val mFilePath: File,
                                        private val mMimeTypeFromUrl: String?,
                                        private val mId: Long,
                                        var mAdOffer: SspAdOffer,
                                        private val clickTime: Long) : (Boolean) -> Unit {

        private val mContextReference: WeakReference<Context> = WeakReference(context)

        override fun invoke(success: Boolean) {
            var context = mContextReference.get()
            // Falls back to SspSdk.context when the original context has been collected or its
            // Activity is finishing.
            if (context == null || (context is Activity && context.isFinishing)) {
                context = SspSdk.context
            }

            // Whole seconds from the click to the callback; for example, 12,500 ms becomes 12.
            val spendTime = (System.currentTimeMillis() - clickTime) / 1000L
            mAdOffer.onDownloadFinished(success, spendTime)

            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            if (success) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper.InnerDownloadCallback -> download succeeded")
                }

                // The MIME type derived from the URL wins, and DownloadManager's type is used only
                // when that one is null or blank.
                var mimeType: String? = mMimeTypeFromUrl
                if (mimeType.isNullOrBlank()) {
                    mimeType = downloadManager.getMimeTypeForDownloadedFile(mId)
                }
                downloadManager.run {
                    try {
                        // a descriptor that reports error detection is dropped instead of copied
                        if (openDownloadedFile(mId).canDetectErrors()) {
                            remove(mId)
                            return
                        }
                        // The content is copied out of the DownloadManager file before
                        // remove(mId), because remove also deletes the downloaded file. This
                        // leaves the cache file as the only copy, which is the copy clickOffer
                        // checks later.
                        FileOutputStream(mFilePath).use { output ->
                            val parcelFileDescriptor = openDownloadedFile(mId)
                            FileInputStream(parcelFileDescriptor.fileDescriptor).use { input ->
                                input.copyTo(output)
                            }
                        }
                        remove(mId)
                        // The context here may be the application context; openApkFile adds
                        // FLAG_ACTIVITY_NEW_TASK for any context that is not an Activity.
                        openApkFile(context, mFilePath, mimeType, mAdOffer)
                    } catch (e: Exception) {
                        // copy or install failures are ignored
                    }
                }
            } else {
                if (DEBUG) {
                    Log.w("SspLibAA", "SspAdClickHelper.InnerDownloadCallback ->: download ${mAdOffer.adTitle} failed")
                }
                // On failure the DownloadManager entry is removed and a long toast shows the offer
                // title through a string resource.
                downloadManager.remove(mId)
                val failedMessage = context.getString(R.string.ssp_ad_download_failed_arg1, mAdOffer.adTitle)
                Toast.makeText(context.applicationContext, failedMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Reports the "download" operation, then derives the extension and MIME type from the URL. An
     * empty extension gives a file name without a dot, and the MIME type may be null. The callers
     * in this object pass hasApplicationId as appInstalled, so a cached file is reopened whenever
     * the offer has an application id and the file exists.
     */
    fun clickOffer(context: Context, adOffer: SspAdOffer, appInstalled: Boolean, downloadUrl: String, applicationId: String, downloadTitle: String) {
        adOffer.onClickOperation("download", true)
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl)
        val mimeTypeFromUrl = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        val downloadFile = generateFilePath(context, applicationId, fileExtension)
        if (appInstalled && downloadFile.exists()) {
            openApkFile(context, downloadFile, mimeTypeFromUrl, adOffer)
        } else {
            // isDownloading keeps a second tap from queuing a duplicate download; the user gets a
            // different toast instead.
            if (!adOffer.isDownloading) {
                Toast.makeText(context, "开始下载 ${adOffer.adTitle}...", Toast.LENGTH_LONG).show()

                // Both callers in this object pass an empty downloadTitle, so the title comes from
                // adTitle in those paths.
                val title = if (downloadTitle.isBlank()) adOffer.adTitle else downloadTitle
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val id = downloadManager.enqueue(
                    DownloadManager.Request(Uri.parse(downloadUrl))
                    .setTitle(title)
                    .setDescription(adOffer.adDescription)
                    .setAllowedOverRoaming(false))
                // The download is already queued at this point. If registering the callback
                // throws, the download still runs, but onDownloadStart is not called and no
                // callback copies or opens the file.
                try {
                    val apkFile = downloadFile
                    val clickTime = System.currentTimeMillis()
                    SspFileDownloadReceiver.addDownloadCallback(context, id, InnerDownloadCallback(context, apkFile, mimeTypeFromUrl, id, adOffer, clickTime))
                    adOffer.onDownloadStart()
                } catch (e: Exception) {
                    if (DEBUG) {
                        Log.w("SspLibAA", "addDownloadCallback -> unknown error (${e.javaClass.simpleName}, ${e.message})")
                    }
                }
            } else {
                Toast.makeText(context, "正在下载 ${adOffer.adTitle}...", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * On Android N and later a content URI comes from FileProvider with
     * SspSdk.fileProviderAuthority, and older versions use a file URI. The provider's paths must
     * cover the ssp/pkgs cache directory, because getUriForFile runs outside the try block.
     */
    private fun openApkFile(context: Context, downloadFile: File, mimeTypeFromUrl: String?, adOffer: SspAdOffer) {
        if (DEBUG) {
            Log.d("SspLibAA", "SspAdClickHelper -> openApkFile: $downloadFile")
        }

        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, SspSdk.fileProviderAuthority, downloadFile)
        } else {
            Uri.fromFile(downloadFile)
        }

        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // A null, blank or generic octet-stream type is replaced with MimeTypeMap's type for
            // "apk", so the view intent targets a package installer.
            intent.setDataAndType(uri, if (mimeTypeFromUrl.isNullOrBlank() || "application/octet-stream".equals(mimeTypeFromUrl)) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
            } else {
                mimeTypeFromUrl
            })
            // The read grant lets the handling app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Starting an activity from a context that is not an Activity requires a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

            // onInstallStart and the install callback run only if startActivity did not throw. The
            // callback is keyed by adApplicationId and reports whole seconds counted from the
            // installer launch.
            adOffer.onInstallStart()
            val downloadFinishTime = System.currentTimeMillis()
            if (adOffer.adApplicationId.isNotBlank()) {
                SspAppInstallReceiver.addInstallCallback(adOffer.adApplicationId) {
                    val spendTime = (System.currentTimeMillis() - downloadFinishTime) / 1000L
                    adOffer.onInstallFinished(spendTime)
                }
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdClickHelper -> openApkFile: unknown error (${e.javaClass.simpleName}, ${e.message})")
            }
        }
    }

    fun determineClickType(adOffer: SspAdOffer) {
        val downloadUrl = adOffer.adDownloadUrl
        val clickUrl = adOffer.adClickUrl
        val deepLink = adOffer.adDeepLink
        if (!downloadUrl.isNullOrBlank()) {
            adOffer.clickType = if (!deepLink.isNullOrBlank()) { "app_download_with_deep_link" } else { "app_download_without_deep_link" }
        } else if (clickUrl != null && clickUrl.isNotBlank() && SspWebViewWrapper.isWebUrl(clickUrl)) {
            adOffer.clickType = if (!deepLink.isNullOrBlank()) { "web_page_with_deep_link" } else { "web_page_without_deep_link" }
        } else {
            adOffer.clickType = if (!deepLink.isNullOrBlank()) "deep_link_only" else "unknown"
        }
    }

    fun isWebClickType(adOffer: SspAdOffer): Boolean {
        return adOffer.clickType.let {
            it == "web_page_with_deep_link" || it == "web_page_without_deep_link"
        }
    }

    /**
     * The inner return exits isAppClickType directly, which gives the same Boolean the let block
     * would.
     */
    fun isAppClickType(adOffer: SspAdOffer): Boolean {
        return adOffer.clickType.let {
            return it == "app_download_with_deep_link" || it == "app_download_without_deep_link"
        }
    }

    /**
     * Only "web_page_without_deep_link" offers are preloaded by prepare.
     */
    fun canPrepare(adOffer: SspAdOffer): Boolean {
        return adOffer.clickType.let { it == "web_page_without_deep_link" }
    }

    /**
     * Fetches url on a background thread and parses the body as a GDTClickUrlResponse. On the main
     * thread it stores clickid under APPIC_CLICK_ID and then runs clickOffer with dstlink as the
     * download URL. Any null result ends the click with no further action and no message to the
     * user.
     */
    private class InnerRequesGDTUrltTask(
        private val url: String,
        val context: Context,
        val adOffer: SspAdOffer,
        val hasApplicationId: Boolean,
        val applicationId: String
    ) : AsyncTask<Void, Any, GDTClickUrlResponse?>() {

        /**
         * Progress updates are used only to carry HTTP errors to the main thread for logging.
         * values[0] is the Int code and values[1] is the String message, matching the
         * publishProgress call.
         */
        override fun onProgressUpdate(vararg values: Any?) {
            super.onProgressUpdate(*values)
            val errorCode = values[0] as Int
            val errorMessage = values[1] as String
            if (DEBUG) {
                Log.d("SspLibAA", "SspAdClickHelper.InnerRequestTask -> onError: $errorCode, \"$errorMessage\"")
            }
        }

        override fun doInBackground(vararg params: Void?): GDTClickUrlResponse? {
            val responseText : String = try {
                SspHttpRequest.doGet(url)
            } catch (error: SspHttpRequestError) {
                publishProgress(error.errorCode, error.errorMessage)
                return null
            }
            if (TextUtils.isEmpty(responseText)) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper.doInBackground -> onError responseText is null")
                }
                return null
            }
            val response = GDTClickUrlResponse.Companion().fromJsonString(responseText)
            if (response == null) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper.doInBackground -> onError response is null")
                }
                return null
            }
            // A response that parses but does not report success is treated the same as no
            // response.
            if (!response.succeeded) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper.doInBackground -> onError fail")
                }
                return null
            }
            return response
        }

        override fun onPostExecute(response: GDTClickUrlResponse?) {
            super.onPostExecute(response)
            if (response != null) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper.InnerRequestTask -> onPostExecute: \"$response\"")
                }
                // The click id is stored before clickOffer runs, so it is already in the macro map
                // when the download starts.
                if (!TextUtils.isEmpty(response.clickid)) {
                    adOffer.setUrlMacroMap(adOffer.APPIC_CLICK_ID, response.clickid)
                }
                if (!TextUtils.isEmpty(response.dstlink)) {
                    clickOffer(context, adOffer, hasApplicationId, response.dstlink, applicationId, "")
                }
            }
        }
    }

    /**
     * Returns "no" when the package is not installed or the check throws. It returns "yes" when
     * the package is installed and packageName equals one of the list entries exactly, and
     * "others" when it is installed but not listed.
     */
    private fun getAppInstallStatus(context: Context, packageName: String?, schemeAppNameList: List<String>): String {
        var status: String = "no"
        try {
            if (PackageUtils.isInstalled(context, packageName)) {
                status = if (schemeAppNameList.contains(packageName)) "yes" else "others"
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.d("SspLibAA", "Exception: $e")
            }
        }
        return status
    }

    /**
     * Returns "OK" if any list entry contains the component's package as a substring. Otherwise it
     * collects the packages of activities matching the intent with MATCH_DEFAULT_ONLY. It returns
     * the component's package if that package is among them, and otherwise the list's text, such
     * as "[com.a, com.b]" or "[]".
     */
    private fun getStartAppList(context: Context, intent: Intent, componentName: ComponentName, schemeAppNameList: List<String>): String {
        for (schemeApp in schemeAppNameList) {
            if (schemeApp.contains(componentName.packageName)) {
                return "OK"
            }
        }
        val resolveInfoList: List<ResolveInfo>? = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val startAppList = mutableListOf<String>()
        if (resolveInfoList != null) {
            for (resolveInfo in resolveInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                if (!packageName.isNullOrBlank()) {
                    startAppList.add(packageName)
                }
            }
        }
        return if (startAppList.contains(componentName.packageName)) componentName.packageName else startAppList.toString()
    }

    private fun matchDeepLinkWithAppName(deepLink: String, schemeAppNameList: List<String>): String {
        try {
            val uri = Uri.parse(deepLink)
            val schemeString = uri.scheme
            if (schemeString.isNullOrBlank()) {
                return "empty_scheme"
            }
            for (schemeApp in schemeAppNameList) {
                if (schemeApp.contains(schemeString)) {
                    val schemeAppList = schemeApp.split(":")
                    if (schemeAppList.size == 3) {
                        return schemeAppList[2]
                    }
                }
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.d("SspLibAA", "Exception: $e")
            }
        }
        return "unknown"
    }

    /**
     * Builds an ACTION_VIEW intent for the deep link and first resolves it within packageName,
     * with the found component set explicitly. When strict is false it falls back to any activity
     * that can handle the link. Returns null when no handler is found.
     */
    private fun resolveDeepLink(context: Context, deepLink: String, packageName: String?, strict: Boolean): Intent? {
        var resolvedIntent: Intent? = null
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(deepLink)
        // The copy keeps the unrestricted intent free of a package, so the non-strict fallback can
        // still resolve it.
        val pkgPreferredIntent = if (!packageName.isNullOrBlank()) Intent(intent).setPackage(packageName) else null
        val pkgPreferredComponent : ComponentName? = pkgPreferredIntent?.resolveActivity(context.packageManager)
        if (pkgPreferredComponent != null) {
            // pkgPreferredIntent cannot be null here, because the component was resolved from it.
            resolvedIntent = pkgPreferredIntent!!.setComponent(pkgPreferredComponent)
        } else if (!strict) {
            val justVideComponent : ComponentName? = intent.resolveActivity(context.packageManager)
            if (justVideComponent != null) {
                resolvedIntent = intent.setComponent(justVideComponent)
            }
        }
        return resolvedIntent
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the caller's intent itself, and returns true only when
     * startActivity does not throw.
     */
    private fun openPackageDeepLink(context: Context, intent: Intent): Boolean {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdClickHelper -> openDeepLink: unknown error (${e.javaClass.simpleName}, ${e.message})")
            }
        }
        return false
    }

    /**
     * Returns false for a blank package, for a package with no launch intent, and when the launch
     * throws.
     */
    private fun openApp(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrBlank()) {
            return false
        }
        val pm = context.packageManager
        val appLaunchIntent = pm.getLaunchIntentForPackage(packageName)
        if (appLaunchIntent != null) {
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(appLaunchIntent)
                return true
            } catch (e: Exception) {
                if (DEBUG) {
                    Log.w("SspLibAA", "SspAdClickHelper -> openApp: unknown error (${e.javaClass.simpleName}, ${e.message})")
                }
            }
        }
        return false
    }

    /**
     * Uses non-strict resolution with the offer's application id as the preferred package, and
     * reports success or failure to the offer with the argument true. The calls in onClick pass
     * false.
     */
    internal fun openWebDeepLink(context: Context, deepLink: String, adOffer: SspAdOffer?): Boolean {
        val intent = resolveDeepLink(context, deepLink, adOffer?.adApplicationId, false)
        return if (intent != null && openPackageDeepLink(context, intent)) {
            adOffer?.onGotoDeepLinkSucceeded(true)
            true
        } else {
            adOffer?.onGotoDeepLinkFailed(true)
            false
        }
    }

    /** Records the touch down/up on the view into the offer's macros; the touch is not consumed. */
    fun recordTouchMacros(view: View, adOffer: SspAdOffer) {
        // Replaces any touch listener already set on the view. Only down and up events are
        // recorded, so a cancelled gesture leaves the earlier down values in place.
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    adOffer.setUrlMacroMap(adOffer.APPIC_DOWN_X, event.x.toString())
                    adOffer.setUrlMacroMap(adOffer.APPIC_DOWN_Y, event.y.toString())
                    adOffer.setUrlMacroMap(adOffer.ADINALL_RAW_DOWN_X, event.rawX.toString())
                    adOffer.setUrlMacroMap(adOffer.ADINALL_RAW_DOWN_Y, event.rawY.toString())
                    adOffer.setUrlMacroMap(adOffer.ADINALL_TIME_START, System.currentTimeMillis().toString())
                    adOffer.setMacroTouchDownEvent(event.x, event.y)
                }
                MotionEvent.ACTION_UP -> {
                    adOffer.setUrlMacroMap(adOffer.APPIC_UP_X, event.x.toString())
                    adOffer.setUrlMacroMap(adOffer.APPIC_UP_Y, event.y.toString())
                    adOffer.setUrlMacroMap(adOffer.ADINALL_RAW_UP_X, event.rawX.toString())
                    adOffer.setUrlMacroMap(adOffer.ADINALL_RAW_UP_Y, event.rawY.toString())
                    adOffer.setUrlMacroMap(adOffer.ADINALL_TIME_END, System.currentTimeMillis().toString())
                    // currentTimeMillis is read separately for each macro, so the end time, the
                    // seconds value and the milliseconds value can differ by a few milliseconds.
                    adOffer.setUrlMacroMap(adOffer.APPIC_MS_EVENT_SEC, (System.currentTimeMillis() / 1000).toString())
                    adOffer.setUrlMacroMap(adOffer.APPIC_MS_EVENT_MSEC, System.currentTimeMillis().toString())
                    adOffer.setMacroTouchUpEvent(event.x, event.y)
                }
            }
            false
        }
    }

    /**
     * Ad-click flow: it reports the click for the placement and then tries the deep link. If no
     * deep-link path counts as handled, it falls back by click type, and if nothing is handled it
     * reports "none".
     */
    fun onClick(context: Context, adOffer: SspAdOffer) {
        SspNewClickProp.onAdClicked(adOffer.adPlacementId)

        var clicked = false
        var hasApplicationId = false
        var appInstalled = false
        var deepfailInfo = ""
        var appInstallInfo = ""
        val adApplicationId = adOffer.adApplicationId
        // Macros are substituted at click time. A view click fires after the touch up, so the up
        // values from the same gesture are already recorded.
        val adDownloadUrl = adOffer.replaceUrlMacro(adOffer.adDownloadUrl)
        val adClickUrl = adOffer.replaceUrlMacro(adOffer.adClickUrl)
        val deepLink = adOffer.adDeepLink

        if (!deepLink.isNullOrBlank()) {

            adOffer.onGotoDeepLink()

            // For a web-URL deep link, strict resolution is tried only when an application id
            // exists, so the link opens in the named app or else in SspWebViewActivity.
            if (SspWebViewWrapper.isWebUrl(deepLink)) {
                val intent = if (!adApplicationId.isNullOrBlank()) resolveDeepLink(context, deepLink, adApplicationId, true) else null
                if (intent != null) {
                    if (openPackageDeepLink(context, intent)) {
                        adOffer.onGotoDeepLinkSucceeded(false)
                        adOffer.onClickOperation("deep_link_app_http", true)
                    } else {
                        adOffer.onGotoDeepLinkFailed(false)
                        adOffer.onClickOperation("deep_link_app_http", false)
                    }
                } else {
                    SspWebViewActivity.start(context, deepLink, adOffer)
                    adOffer.onClickOperation("deep_link_web", false)
                }
                // Marked as handled even when the start fails, so no fallback is tried after a
                // web-URL deep link.
                clicked = true
            } else {
                // The scheme-to-app table comes from SspProp as comma-separated entries; the
                // matching results go into every later operation report.
                val schemeAppNameList = SspProp.getDeepLinkSchemeAppNameMatch.split(",")
                deepfailInfo = matchDeepLinkWithAppName(deepLink, schemeAppNameList)
                appInstallInfo = getAppInstallStatus(context, adApplicationId, schemeAppNameList)
                val intent = resolveDeepLink(context, deepLink, adApplicationId, false)
                // With no resolvable handler, clicked stays false, and the fallbacks below run
                // with deepfailInfo and appInstallInfo already filled in.
                if (intent == null) {
                    adOffer.onGotoDeepLinkFailed(false)
                } else {
                    val componentName = intent.resolveActivity(context.packageManager)
                    if (openPackageDeepLink(context, intent)) {
                        adOffer.onGotoDeepLinkSucceeded(false)
                        adOffer.onClickOperation("deep_link_app_package", deepfailInfo, appInstallInfo, getStartAppList(context, intent, componentName, schemeAppNameList), true)
                    } else {
                        adOffer.onGotoDeepLinkFailed(false)
                        adOffer.onClickOperation("deep_link_app_package", deepfailInfo, appInstallInfo, getStartAppList(context, intent, componentName, schemeAppNameList), false)
                    }
                    // A resolved custom-scheme link counts as handled whether or not the activity
                    // started.
                    clicked = true
                }
            }

        }

        if (!clicked) {
            // Relies on clickType from determineClickType; without it, neither branch matches and
            // the click is reported as "none".
            if (isAppClickType(adOffer)) {
                hasApplicationId = !adApplicationId.isNullOrBlank()
                appInstalled = hasApplicationId && PackageUtils.isInstalled(context, adApplicationId)
                if (appInstalled) {
                    adOffer.onClickOperation("open_app", deepfailInfo, appInstallInfo, "", openApp(context, adApplicationId))
                } else if (adDownloadUrl.contains("gdt.qq")) {
                    InnerRequesGDTUrltTask(adDownloadUrl, context, adOffer, hasApplicationId, adApplicationId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                } else {
                    clickOffer(context, adOffer, hasApplicationId, adDownloadUrl, adApplicationId, "")
                }
                clicked = true
            } else if (isWebClickType(adOffer)) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper -> onClick, CLICK_TYPE_WEB: $adClickUrl")
                }
                SspWebViewActivity.start(context, adClickUrl, adOffer)
                adOffer.onClickOperation("web", deepfailInfo, appInstallInfo, "", true)
                clicked = true
            }
        }

        // The "Nothing to do" toast appears only in debug builds, but the "none" operation is
        // always reported.
        if (!clicked) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdClickHelper -> onClick: nothing to do")
                Toast.makeText(context, "Nothing to do", Toast.LENGTH_LONG).show()
            }

            adOffer.onClickOperation("none", deepfailInfo, appInstallInfo, "", false)
        }

    }

    /**
     * Only offers of the preparable type get a new SspWebViewWrapper that loads the raw
     * adClickUrl, before replaceUrlMacro is applied. The wrapper is stored on the offer and the
     * call returns true; every other offer gets false.
     */
    fun prepare(context: Context, adOffer: SspAdOffer): Boolean {
        var result = false
        if (DEBUG) {
            Log.d("SspLibAA", "SspAdClickHelper -> prepare")
        }
        if (canPrepare(adOffer)) {
            val wvWrapper = SspWebViewWrapper(context, null, null)
            wvWrapper.prepare(adOffer.adClickUrl)
            adOffer.webViewPreloadWrapper = wvWrapper
            result = true
        } else if (DEBUG) {
            Log.v("SspLibAA", "SspAdClickHelper -> prepare: do not need to prepare")
        }
        return result
    }

}
