package com.ibm.ive.degas;

/**
 * Screen application handles from dexctop etc.  A.K.A. a root watcher
 */
public interface ScreenApplication extends Application {
/**
 * Application switcher is complete.  Now we can process events.
 */
public void endApplicationSwitch();
/**
 * Screen application can release their resources when at this point.
 */
public void release();
/**
 * Application switcher is going to switch apps.  No events should be processed
 * at this time. Do not change the root view of the screen until this returns.
 */
public void startApplicationSwitch();
/**
 * Called by the AppLauncher.  This is the point at which applications can register
 *  themselves.
 * @param applicationPath The fully described clss of the application.  e.g. com.foo.bar.MyApp
 */
public void startedApplication(String applicationPath);
/**
 * Application is being switched to. This is most often associated with entering a full
 * screen application.  At the time this is called the AppSwitcher has started application
 * switching is complete.
 */
public void switchInApp(Application app);
/**
 * Application is being switched out
 */
public void switchOutApp(Application app);
/**
 * The application loader has the request application unloaded
 * @param applicationPath The fully described clss of the application.  e.g. com.foo.bar.MyApp
 */
public void unloadedApplication(String applicationPath);
}
