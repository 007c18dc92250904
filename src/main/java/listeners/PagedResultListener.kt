package listeners

import com.android.volley.VolleyError

/** One page of item ids: whether more follow, the page's number, or the error. */
fun interface PagedResultListener {
    fun onResult(ids: List<String>?, hasNextPage: Boolean?, pageNumber: Int?, message: String?, error: VolleyError?)
}
