package app.dispatch

import coroutine.ContinuationBase
import kotlin.jvm.internal.Ref

class SecondStepContinuation(val owner: StateMachine, completion: ContinuationBase?) :
    ContinuationBase(completion) {
    var valueRef: Ref.ObjectRef<*>? = null

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit tells the state machine that this continuation is being resumed.
        this.label = label or Integer.MIN_VALUE
        // Only this continuation carries state on resume; every other argument to secondStep is
        // passed as null.
        return owner.secondStep(null, null, null, null, null, this)
    }
}
