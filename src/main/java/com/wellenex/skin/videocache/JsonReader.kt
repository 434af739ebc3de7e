package com.wellenex.skin.videocache

object JsonReader {
    /**
     * The value of the field called name on obj's class or one of its superclasses, read by
     * reflection, or null when there is no such field.
     */
    fun read(name: String, obj: Any): Any? {
        var type: Class<*>? = obj.javaClass
        while (type != null) {
            try {
                return type.getDeclaredField(name).apply { isAccessible = true }.get(obj)
            } catch (ignore: NoSuchFieldException) {
            }
            type = type.superclass
        }
        return null
    }
}
