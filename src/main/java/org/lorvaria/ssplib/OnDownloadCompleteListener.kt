/*
 * Callback for a finished download and for a restart request.
 */
package org.lorvaria.ssplib

interface OnDownloadCompleteListener {
    fun onDownloadComplete()

    fun onRestart()
}
