/*
 * Stand-in for the support library's Fragment (android.support.v4): the served support-v4 (r7) can't be
 * mixed with the permission calls the code makes, so this small replacement hands on to Android's own
 * android.app.Fragment.
 */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this is a platform Fragment, run by the platform's
 * manager.
 */
public class Fragment extends android.app.Fragment {
}
