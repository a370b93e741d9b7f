// Stand-in for the host app's library base: what the host calls on each module at its start.
package com.smartlife.nebula.librarybase.interfaces.common

import android.app.Application

interface IApplicationSpi {
    fun init(application: Application, param: Boolean)
    fun destroy()
}
