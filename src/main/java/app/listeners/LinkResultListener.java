/*
 * Built with the list of links the dialog showed. On a result, it rebuilds each link's key the
 * same way and opens the first link whose key matches. Only the KEY_KEY entry is read; the shown
 * text and requestKey are ignored.
 */
package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import app.actions.ItemClickAction;
import app.billing.LinkEntry;
import app.billing.GarberexRepository;

import java.util.List;

/**
 * Receives the row picked in the links ChipListDialog. The row key is the link's type followed by
 * its url (see GarberexRepository.showLinksDialog); the matching link is opened from the fragment.
 */
public final class LinkResultListener implements FragmentResultListener {
    public final GarberexRepository repository;
    public final Fragment fragment;
    public final List<LinkEntry> links;
    public final int kind;

    public LinkResultListener(GarberexRepository repository, Fragment fragment, List<LinkEntry> links, int kind) {
        this.repository = repository;
        this.fragment = fragment;
        this.links = links;
        this.kind = kind;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        String key = result.getString(ItemClickAction.KEY_KEY);
        for (LinkEntry link : this.links) {
            // link.type concatenates as the enum name, so a NORMAL link to url u has the key
            // "NORMAL" followed by u. A missing key is null, which equals no string, so then
            // nothing opens.
            if ((link.type + link.url).equals(key)) {
                GarberexRepository.openLink(this.fragment, link);
                return;
            }
        }
    }
}
