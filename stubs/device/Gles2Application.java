/*
 * Stand-in for the device's report that it runs OpenGL ES 2, which GPUImage asks for before it
 * draws. Robolectric starts the app with this Application (robolectric.properties), in the tests
 * and in the start alike.
 */
package device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ConfigurationInfo;

import org.robolectric.Shadows;

public class Gles2Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ConfigurationInfo info = new ConfigurationInfo();
        // Fixed at ES 2.0, unlike a device, which reports its own.
        info.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }
}
