/*
 * Seeds Random with the string's hashCode, so results lie from 1,000 to 99,999 and repeat for the
 * same text.
 */
package com.evraria.module_video.utils

import kotlin.random.Random

object RandomUtils {
    /** A view count made from [seed]: always the same for the same seed. */
    fun getSeeCount(seed: String) = Random(seed.hashCode()).nextInt(1_000, 100_000)
}
