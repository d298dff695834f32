// IRecyclerView's OnRefreshListener under the obfuscated name the app's code uses (i2); part of the
// IRecyclerView stand-in (see com.aspsine.irecyclerview.IRecyclerView).
package i2;

public interface OnRefreshListener extends com.aspsine.irecyclerview.OnRefreshListener {
}
