/*
 * Accessibility delegate for a ViewPager reached through a PagerHolder owner. Most callbacks just
 * forward to the shared static compatDelegate. Event and node-info setup also set the ViewPager
 * class name, mark the pager scrollable only when it has an adapter, and add page indexes or
 * scroll actions. performAccessibilityAction turns unhandled forward and backward scroll actions
 * into a one-page move with setCurrentItem.
 */
package viewcompat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.viewpager.widget.ViewPager;

import stockdb.StockDatabase;
import support.PagerHolder;

public final class ViewPagerAccessibilityDelegate extends View.AccessibilityDelegate {
    public final PagerAccessibilityBridge owner;

    public ViewPagerAccessibilityDelegate(PagerAccessibilityBridge owner) {
        this.owner = owner;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The result is unused; the call only throws NullPointerException at once when owner is
        // null, as in the other methods.
        this.owner.getClass();
        return PagerAccessibilityBridge.compatDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProvider provider = null;
        this.owner.getClass();
        // The provider is wrapped in a holder object and unwrapped again
        StockDatabase compat = null;
        // Net effect: the platform delegate's provider comes back unchanged, or null when it has
        // none.
        AccessibilityNodeProvider nodeProvider = PagerAccessibilityBridge.compatDelegate.getAccessibilityNodeProvider(host);
        if (nodeProvider != null) {
            compat = new StockDatabase(nodeProvider);
        }

        if (compat != null) {
            provider = (AccessibilityNodeProvider) compat.context;
        }

        return provider;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        // Requires the owner to be a PagerHolder; any other PagerAccessibilityBridge subclass
        // fails this cast.
        PagerHolder owner = (PagerHolder) this.owner;
        owner.getClass();
        PagerAccessibilityBridge.compatDelegate.onInitializeAccessibilityEvent(host, event);
        boolean scrollable = true;
        event.setClassName(ViewPager.class.getName());
        ViewPager pager = owner.pager;
        // The pager counts as scrollable only when it has an adapter.
        if (pager.mAdapter == null) {
            scrollable = false;
        }

        event.setScrollable(scrollable);
        // Scroll events carry the page count and a range of only the current page: with 5 pages on
        // page 2, count 5, from 2, to 2.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED && owner.pager.mAdapter != null) {
            event.setItemCount(owner.pager.mAdapter.getCount());
            event.setFromIndex(owner.pager.mCurItem);
            event.setToIndex(owner.pager.mCurItem);
        }

    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        PagerHolder owner = (PagerHolder) this.owner;
        owner.getClass();
        PagerAccessibilityBridge.compatDelegate.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        ViewPager pager = owner.pager;
        boolean scrollable = true;
        if (pager.mAdapter == null) {
            scrollable = false;
        }

        info.setScrollable(scrollable);
        // Direction 1 checks forward and -1 backward; on the first page only the forward action is
        // offered, on the last only backward.
        if (owner.pager.canScrollHorizontally(1)) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }

        if (owner.pager.canScrollHorizontally(-1)) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }

    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.owner.getClass();
        PagerAccessibilityBridge.compatDelegate.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        this.owner.getClass();
        return PagerAccessibilityBridge.compatDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        PagerHolder holder = (PagerHolder) this.owner;
        holder.getClass();
        // The platform delegate gets the action first, and its true is returned as is.
        boolean handled = PagerAccessibilityBridge.compatDelegate.performAccessibilityAction(host, action, args);
        boolean result = true;
        if (!handled) {
            ViewPager pager = holder.pager;
            // Forward with room moves to mCurItem + 1 and returns true; backward with room moves
            // to mCurItem - 1 and returns true; any other action, or a scroll with no room,
            // returns false. Example: on page 3 a forward scroll selects page 4.
            scrolled: {
                scrollBack: {
                    if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                            break scrollBack;
                        }
                    } else if (pager.canScrollHorizontally(1)) {
                        pager.setCurrentItem(pager.mCurItem + 1);
                        break scrolled;
                    }

                    result = false;
                    return result;
                }

                if (pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.mCurItem - 1);
                    return result;
                }

                result = false;
                return result;
            }

            result = true;
        }

        return result;
    }

    @Override
    public final void sendAccessibilityEvent(View host, int eventType) {
        this.owner.getClass();
        PagerAccessibilityBridge.compatDelegate.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.owner.getClass();
        PagerAccessibilityBridge.compatDelegate.sendAccessibilityEventUnchecked(host, event);
    }
}
