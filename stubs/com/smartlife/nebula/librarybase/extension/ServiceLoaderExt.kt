// Stand-in for the host app's library base: the first provider of a type that ServiceLoader finds.
package com.smartlife.nebula.librarybase.extension

import java.util.ServiceLoader

object ServiceLoaderExt {
    fun <T> loadFirstClass(clazz: Class<T>): T? = ServiceLoader.load(clazz, clazz.classLoader).firstOrNull()
}
