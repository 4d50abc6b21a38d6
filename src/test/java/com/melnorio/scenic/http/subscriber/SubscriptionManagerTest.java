/*
 * Checks that SubscriptionManager keeps one subscription per tag. Adding under a tag that is
 * already in use replaces the earlier subscription without cancelling it, and remove cancels only
 * the one stored last. Removing a tag that is already gone, or one never added, is expected not to
 * throw.
 */
package com.melnorio.scenic.http.subscriber;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class SubscriptionManagerTest {

    @Test
    public void removeCancelsOnlyTheLatestSubscriptionOfItsTag() {
        SubscriptionManager manager = SubscriptionManager.getInstance();
        Subscription replaced = Subscriptions.empty();
        Subscription latest = Subscriptions.empty();
        Subscription other = Subscriptions.empty();
        manager.add("request", replaced);
        manager.add("request", latest);
        manager.add("other", other);
        manager.remove("request");
        assertTrue(latest.isUnsubscribed());
        assertFalse(replaced.isUnsubscribed());
        assertFalse(other.isUnsubscribed());
        // A second remove of the same tag and a remove of an unknown tag must both pass quietly.
        manager.remove("request");
        manager.remove("unknown");
        manager.remove("other");
        assertTrue(other.isUnsubscribed());
    }
}
