package com.iqiyi.hcim.core.im;

/**
 * The state of HCSender's send engine; DONE while it is idle.
 */
class SendStateMachine {
    private static volatile States state = States.DONE;

    static States getState() {
        return state;
    }

    static void setState(States newState) {
        state = newState;
    }
}
