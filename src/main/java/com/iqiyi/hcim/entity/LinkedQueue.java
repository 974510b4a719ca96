package com.iqiyi.hcim.entity;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The messages waiting to be sent, oldest first; shared by the send threads.
 */
public class LinkedQueue extends ConcurrentLinkedQueue<Object> {
}
