/*
 * Device checks: isHuaweiAvailable() answers false on every call, and isPackageAvailable asks the
 * application's PackageManager whether a package is installed.
 */
package utils;

import android.content.pm.PackageManager;

import com.example.myapp.MyApplication;

/**
 * Checks which services and apps the device has. Huawei services are not joined in this build,
 * so they count as not available.
 */
public class DeviceServiceChecker
{
  private DeviceServiceChecker()
  {
  }

  public static boolean isHuaweiAvailable()
  {
    return false;
  }

  /** True if an app with this package name is installed. */
  public static boolean isPackageAvailable(String packageName)
  {
    if (packageName == null)
    {
      // A null name counts as not installed, and the package manager is not called.
      return false;
    }
    try
    {
      // getPackageInfo throws NameNotFoundException for an unknown package, which becomes false;
      // flags 0 asks for no extra details, because only whether the call succeeds matters.
      MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

}
