/*
 * Navigates a NavigationController to a selected menu item's id and reports whether the node
 * reached afterwards matches that id. onMenuItemSelected calls containsMenuItemId after navigating
 * to do this match.
 */
package app.util;

import android.view.MenuItem;
import j$.util.Objects;
import java.util.Iterator;
import app.checks.Checks;
import app.holder.ContextRef;
import app.navigation.ActivityNode;
import app.navigation.NavFunction;
import app.navigation.NavNode;
import app.navigation.NavNodeGroup;
import app.navigation.NavigationController;
import app.navigation.NavigationOptions;
import app.navstate.NavigationState;
import app.sequence.SequenceUtils;

public abstract class MenuItemHelper {
    // Walks the node and its parents looking for the given id.
    public static final boolean containsMenuItemId(int itemId, NavNode node) {
        Checks.checkParameter("<this>", node);
        int marker = NavNode.companionId;
        // The sequence starts at node, and each next element comes from NavFunction(5). The first
        // element whose info.id equals itemId ends the walk with true.
        Iterator iterator = SequenceUtils.generate(node, new NavFunction(5)).iterator();

        boolean found;
        do {
            if (!iterator.hasNext()) {
                found = false;
                break;
            }

            if ((((NavNode)iterator.next()).info).id == itemId) {
                found = true;
                break;
            }
        } while(true);

        return found;
    }

    public static final boolean onMenuItemSelected(MenuItem item, NavigationController controller) {
        Checks.checkParameter("item", item);
        NavigationState state = controller.state;
        NavNode current = state.currentNode();
        // Both checks throw when there is no current node or it has no parent group, so a graph
        // must be showing before this is called.
        Checks.checkNotNull(current);
        NavNodeGroup parent = current.parent;
        Checks.checkNotNull(parent);
        int enterAnim;
        int exitAnim;
        int popEnterAnim;
        int popExitAnim;
        // Which of the two animation sets is used depends on whether the parent group's node for
        // this id is an ActivityNode.
        if (parent.findNode(item.getItemId()) instanceof ActivityNode) {
            enterAnim = 2130772014;
            exitAnim = 2130772015;
            popEnterAnim = 2130772016;
            popExitAnim = 2130772017;
        } else {
            enterAnim = 2130837538;
            exitAnim = 2130837539;
            popEnterAnim = 2130837540;
            popExitAnim = 2130837541;
        }
        int startNodeId;
        boolean fromStart;
        // With order 5, masking with 0x30000 gives 0, so the graph's start node id is used and
        // fromStart is true. With order 0x10000 the result is nonzero, so -1 is used.
        if ((item.getOrder() & 0x30000) == 0) {
            int marker = NavNodeGroup.companionId;
            startNodeId = StartNodes.findStart(state.graph()).info.id;
            fromStart = true;
        } else {
            startNodeId = -1;
            fromStart = false;
        }

        NavigationOptions options = new NavigationOptions(true, true, startNodeId, false, fromStart, enterAnim, exitAnim, popEnterAnim, popExitAnim);

        // If navigate rejects the id with IllegalArgumentException, the method returns false
        // rather than passing the exception on.
        try {
            controller.navigate(item.getItemId(), null, options);
            NavNode destination = state.currentNode();
            if (destination != null && containsMenuItemId(item.getItemId(), destination)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            int marker = NavNode.companionId;
            NodeNames.displayName(new ContextRef(controller.host, 1), item.getItemId());
            Objects.toString(state.currentNode());
        }
        return false;
    }
}
