package com.example.myapp.Analytics;

/**
 * The moments at which the app may ask for a permission.
 */
public class PermissionPromptTracker
{
  /** No screen of this build names such a moment, so there are none. */
  public enum Trigger
  {
  }
}
