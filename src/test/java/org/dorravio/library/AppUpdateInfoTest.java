/*
 * Checks that AppUpdateInfo.generateSignature returns 32 lowercase hex characters, gives the same
 * value on repeated calls, and changes when a field of the wrapped AppUpdateData changes.
 */
package org.dorravio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.dorravio.library.update.model.AppUpdateData;
import org.junit.Test;

public class AppUpdateInfoTest {

    @Test
    public void signatureIsAnMd5HexThatFollowsTheFields() {
        AppUpdateData data = new AppUpdateData();
        data.versionName = "2.1.0";
        data.versionCode = 210;
        data.downloadUrl = "https://updates.example.test/app.apk";
        data.title = "New version";
        AppUpdateInfo info = new AppUpdateInfo(data);

        String first = info.generateSignature();
        assertTrue(first, first.matches("[0-9a-f]{32}"));
        assertEquals(first, info.generateSignature());

        // The data is changed after AppUpdateInfo was built, yet the signature follows, so the
        // fields are read at call time.
        data.title = "Newer version";
        assertNotEquals(first, info.generateSignature());
    }
}
