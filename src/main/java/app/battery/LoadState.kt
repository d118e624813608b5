/*
 * Load and display outcomes, including an in-progress loading state.
 */
package app.battery

enum class LoadState {
    SHOW_SUCCESS, SHOW_FAIL, LOADING, FAIL_REQUEST
}
