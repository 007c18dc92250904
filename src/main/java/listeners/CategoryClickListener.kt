package listeners

/** Called with an error message, or null when the request succeeded. */
typealias CategoryClickListener = (String?) -> Unit
