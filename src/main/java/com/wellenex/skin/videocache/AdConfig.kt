/*
 * Loads the table of ad names once, on first use, from a classpath resource.
 */
package com.wellenex.skin.videocache

import java.util.Properties

object AdConfig {
    private val names: Map<String, String> by lazy {
        val properties = Properties()
        // A missing resource leaves the table empty rather than throwing.
        AdConfig::class.java.getResourceAsStream("/ad_names.properties")?.use { properties.load(it) }
        properties.stringPropertyNames().associateWith { properties.getProperty(it) }
    }

    /**
     * Ad id to ad name, as configured in ad_names.properties.
     */
    fun getAdNames(): Map<String, String> {
        return names
    }
}
