package com.iqiyi.hcim.core.im;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.manager.IMPingBackManager;

/**
 * The steps of HCSender's send engine: START looks at the queue, SEND sends its head and takes it
 * off, DONE ends a run once the queue is empty.
 */
enum States {
    START {
        @Override
        void execute() {
            SendStateMachine.setState(HCSender.QUEUE.peek() == null ? DONE : SEND);
        }
    },
    SEND {
        @Override
        void execute() {
            BaseMessage msg = (BaseMessage) HCSender.QUEUE.peek();
            long reqTime = SystemClock.elapsedRealtime();
            int status;
            try {
                Connector.INSTANCE.sendMessage(msg);
                status = BaseMessage.STATUS_SENT;
            } catch (Exception e) {
                // the ack may have come through HCReceiver instead of the send's own collector
                status = TextUtils.equals(msg.getMessageId(), HCSender.INSTANCE.getCacheAckId())
                        ? BaseMessage.STATUS_SENT : BaseMessage.STATUS_FAILED;
            }
            HCSender.QUEUE.poll();
            msg.setSendStatus(status);
            HCSender.INSTANCE.modifySendStatus(msg.getMessageId(), status);
            HCSender.INSTANCE.addPingBack(status == BaseMessage.STATUS_SENT ? IMPingBackManager.MESSAGE_SENT_KEEP_ALIVE
                    : IMPingBackManager.MESSAGE_SEND_FAILURE_NETWORK_CONNED, msg, reqTime);
            HCSender.INSTANCE.uiCallback(msg);
            SendStateMachine.setState(START);
        }
    },
    DONE {
        @Override
        void execute() {
        }
    };

    abstract void execute();
}
