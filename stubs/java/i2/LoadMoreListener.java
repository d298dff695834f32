// IRecyclerView's OnLoadMoreListener under the obfuscated name the app's code uses (i2.LoadMoreListener);
// part of the IRecyclerView stand-in (see com.aspsine.irecyclerview.IRecyclerView).
package i2;

public interface LoadMoreListener extends com.aspsine.irecyclerview.OnLoadMoreListener {
}
