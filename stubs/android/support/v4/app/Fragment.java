// Build shim, not a library stand-in: arouter-compiler 1.5.2 (the annotation processor) looks this type up whenever
// @Route classes exist and fails without it. Nothing in the app uses it.
package android.support.v4.app;

/**
 * Empty body, unlike the support library Fragment.
 */
public class Fragment {
}
