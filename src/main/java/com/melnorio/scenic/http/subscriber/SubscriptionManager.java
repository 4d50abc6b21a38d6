/*
 * Keeps one registry for the whole process, mapping an owner object to its RxJava subscription;
 * getInstance creates it lazily. add stores a subscription under its owner, and remove
 * unsubscribes it and drops the entry.
 */
package com.melnorio.scenic.http.subscriber;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import rx.Subscription;

public class SubscriptionManager {

    private static SubscriptionManager instance = null;

    private ArrayMap<Object, Subscription> subscriptions = new ArrayMap<>();

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private SubscriptionManager() {}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void add(Object object, Subscription subscription) {
        // A second add with the same key replaces the earlier subscription without unsubscribing
        // it.
        subscriptions.put(object, subscription);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void remove(Object object) {
        // Only a subscription that is still active is unsubscribed and removed. An owner whose
        // subscription has already ended keeps its entry.
        if (!subscriptions.isEmpty()
                && subscriptions.get(object) != null
                && !subscriptions.get(object).isUnsubscribed()) {
            subscriptions.get(object).unsubscribe();
            subscriptions.remove(object);
        }
    }
}
