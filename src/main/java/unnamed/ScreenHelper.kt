package unnamed

// The same screen-size helper, under the name the ad managers and TipPop use.
typealias ScreenHelper = ScreenUtils
