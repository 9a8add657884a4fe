/*
 * Shadows MediaDrm.getPropertyByteArray: the device-unique id property gives the SHA-256 digest of
 * a fixed string, the same 32 bytes on every call and every run, and any other property gives an
 * empty array.
 */
package host;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device's DRM module, which Robolectric lacks: like a phone's Widevine module, it answers the
 * device-unique id property with the same bytes every time (here derived from the device's name).
 */
@Implements(MediaDrm.class)
public class DeviceDrm {

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) throws Exception {
        if (!MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(propertyName)) {
            return new byte[0];
        }
        return MessageDigest.getInstance("SHA-256").digest("robolectric-device".getBytes(StandardCharsets.UTF_8));
    }
}
