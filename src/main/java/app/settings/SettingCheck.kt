package app.settings

import android.content.Context

/** A check whose result is dispatched like [ResultDispatcher.dispatch]: flag, report, listener. */
abstract class SettingCheck(params: CheckContext, components: CheckComponents) :
    ResultDispatcher(params.telemetry, components.flags, components.listener) {

    abstract fun runCheck(context: Context)

    override fun initialize(context: Context) = runCheck(context)

    fun flush(result: OptionSet) = dispatch(result)
}
