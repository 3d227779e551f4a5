/*
 * Checks that CdnCtrl.setFileAccess widens an owner-only file in the app's files directory to
 * rwxr-xr-x. The change may happen off the test thread, so the test polls canExecute for up to 10
 * s before comparing the full permission string.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The files CdnCtrl copies out of the assets. */
@RunWith(RobolectricTestRunner.class)
public class CdnCtrlTest {
    @Test
    public void anExecutableCopyRunsForAllAndOnlyTheAppWritesIt() throws Exception {
        File binary = new File(RuntimeEnvironment.getApplication().getFilesDir(), "proxy");
        // The four-byte ELF header is enough content, since only the file's permissions are
        // checked.
        Files.write(binary.toPath(), new byte[] {0x7f, 'E', 'L', 'F'});
        Files.setPosixFilePermissions(binary.toPath(), PosixFilePermissions.fromString("rw-------"));
        CdnCtrl.setFileAccess(binary);
        long end = System.currentTimeMillis() + 10000;
        while (!binary.canExecute() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(binary.toPath())));
    }
}
