// SmartRefreshLayout 1.x's RefreshKernel under the obfuscated name the app's code uses (p3.i_2);
// part of the SmartRefreshLayout 1.x stand-in. Handed to a header when it is initialised.
package p3;

public interface i_2 {
    j_2 getRefreshLayout();
}
