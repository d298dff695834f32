// SmartRefreshLayout 1.x's RefreshLayout under the obfuscated name the app's code uses (p3.j_2); part
// of the SmartRefreshLayout 1.x stand-in (see com.scwang.smartrefresh.layout.SmartRefreshLayout).
package p3;

public interface j_2 extends com.scwang.smartrefresh.layout.api.RefreshLayout {
}
