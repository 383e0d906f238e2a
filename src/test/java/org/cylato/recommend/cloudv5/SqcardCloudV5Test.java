/*
 * Checks that the sqcard list holds only promoted apps that are not installed. The test writes the
 * GameCenterCloudHelper module file into a temporary folder and serves that folder through a
 * CloudPropServer named in the app's cloud URL meta-data. It then waits on a latch that
 * SqcardCloudV5's listener counts down once the module arrives. Finally it installs one of the two
 * promoted packages and expects getSqcardInfo to return a single card for the other one.
 */
package org.cylato.recommend.cloudv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.CloudFileManager;
import org.obvabex.host.CloudPropServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqcardCloudV5Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sqcardInfoListsPromotedAppsThatAreNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module's keys are blank in the code, so one blank-keyed value feeds every list.
        Files.write(new File(folder.getRoot(), GameCenterCloudHelper.MODULE).toPath(),
                "=com.promo.installed;com.promo.fresh\n".getBytes(StandardCharsets.UTF_8));
        // Told first, so whichever fetch (the start's or the one below) delivers the module counts.
        CountDownLatch delivered = new CountDownLatch(1);
        SqcardCloudV5.setSqcardCloudInterListener(changed -> delivered.countDown());
        // Port 0 lets the server take a free port; its URL is read back with getUrl.
        CloudPropServer server = new CloudPropServer(folder.getRoot(), 0).start();
        try {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString(CloudFileManager.META_CLOUD_URL, server.getUrl());
            // The start registered the module listener; a new registration fetches the module now.
            XalContext.registerCloudListener((name, attributes) -> { }, GameCenterCloudHelper.MODULE);
            // Fails if no delivery reaches the listener within 10 s; the server is stopped in
            // finally either way.
            assertTrue(delivered.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
        // Installed only after the module has arrived; after getSqcardInfo, the installedPackages
        // set must hold this package and the card list must leave it out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.promo.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);

        JsonArray cards = JsonParser.parseString(SqcardCloudV5.getSqcardInfo(app, app.getPackageName(), "1.0"))
                .getAsJsonArray();

        assertEquals(1, cards.size());
        JsonObject card = cards.get(0).getAsJsonObject();
        assertEquals("com.promo.fresh", card.get("pkg").getAsString());
        // Both pkg and title come out as the package name, taken from the single served value.
        assertEquals("com.promo.fresh", card.get("title").getAsString());
        assertTrue(SqcardCloudV5.installedPackages.contains("com.promo.installed"));
    }
}
