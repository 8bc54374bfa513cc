/*
 * Runnable that terminates the process with exit status 0 when it runs.
 */
package com.example.myapp;

class ExitAppRunnable implements Runnable
{
  final MyApplication application;

  ExitAppRunnable(MyApplication application)
  {
    this.application = application;
  }

  @Override
  public void run()
  {
    System.exit(0);
  }
}
