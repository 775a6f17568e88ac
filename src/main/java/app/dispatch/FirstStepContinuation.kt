package app.dispatch

import coroutine.ContinuationBase
import kotlin.jvm.internal.Ref

class FirstStepContinuation(val owner: StateMachine, completion: ContinuationBase?) :
    ContinuationBase(completion) {
    var valueRef: Ref.ObjectRef<*>? = null

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit tells the state machine that this continuation is being resumed.
        this.label = label or Integer.MIN_VALUE
        // Stores the resume state first, then re-enters the owner's firstStep with this
        // continuation, whose result and label hold it.
        return owner.firstStep(this)
    }
}
