package com.drabefen.fastmeetingcloud;

import io.reactivex.internal.fuseable.QueueFuseable;

import org.reactivestreams.Subscription;

/**
 * 支持队列融合的订阅
 * <p>
 * A subscription that also supports queue fusion
 */
public interface FuseableSubscription<T> extends QueueFuseable<T>, Subscription {}
