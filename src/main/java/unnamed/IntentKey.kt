/*
 * Extra keys for passing a page title and a URL in an Intent.
 */
package unnamed

enum class IntentKey(val key: String) {
    IN_WEB_TITLE("web_title"),
    IN_WEB_URL("web_url")
}
