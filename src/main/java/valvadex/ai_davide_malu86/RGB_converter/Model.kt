package valvadex.ai_davide_malu86.RGB_converter

/**
 * One row of the other-apps list: the app's name, its installed/not-installed label and its icon.
 */
class Model(val name: String, val status: String, val icon: Int)
