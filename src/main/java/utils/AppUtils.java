/*
 * Answers two device questions from platform services. One is whether a package is installed,
 * checked by asking PackageManager for it. The other is whether the app runs on physical hardware,
 * judged by Build fields and, when a context is given, by sensors and the network operator name.
 * Both methods are static and keep no state.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AppUtils {
    private static final String LOG_TAG = "AppUtils";

    /**
     * Returns true when getPackageInfo succeeds and false when it throws NameNotFoundException;
     * the returned info itself is not used.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public static boolean isRealDevice(Context context) {
        // Any match marks an emulator. The regex matches any string containing "sdk", so a PRODUCT
        // of "sdk_gphone_x86" returns false here. A null PRODUCT returns false before any string
        // method is called on it.
        if (Build.PRODUCT == null || Build.PRODUCT.toLowerCase().matches(".*_?sdk_?.*")
                || Build.PRODUCT.contains("vbox")
                || Build.MODEL.toLowerCase().matches(".*_?sdk_?.*")
                || Build.MODEL.equalsIgnoreCase("Android SDK built for x86")
                || Build.MODEL.equalsIgnoreCase("Emulator")
                || Build.HARDWARE.equalsIgnoreCase("goldfish")
                || Build.MANUFACTURER.equalsIgnoreCase("Genymotion")
                || Build.MANUFACTURER.equalsIgnoreCase("unknown")) {
            return false;
        } else {
            // With a null context the sensor and operator checks are skipped, and the result rests
            // on the Build fields alone.
            if (context != null) {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> senList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                // A device that reports no sensors at all is treated as an emulator.
                if (senList == null || senList.isEmpty()) {
                    return false;
                }
                String operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                // An operator name of "Android", in any letter case, also counts as an emulator.
                if (operatorName.equalsIgnoreCase("Android")) {
                    return false;
                }
            }
            return true;
        }

    }

}
