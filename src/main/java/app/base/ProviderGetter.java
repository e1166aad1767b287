/*
 * Supplies, on demand, one of the hosting activity's view model store (kind 0), default creation
 * extras (kind 1) or default factory (any other kind), so the view model it feeds is scoped to the
 * activity. requireActivity throws when the fragment is not attached.
 */
package app.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProviderGetter extends Lambda implements Function0 {
    public final int kind;
    public final ChipListDialog owner;

    public ProviderGetter(ChipListDialog owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.owner.requireActivity().getViewModelStore();
            case 1:
                return this.owner.requireActivity().getDefaultViewModelCreationExtras();
            default:
                return this.owner.requireActivity().getDefaultViewModelProviderFactory();
        }
    }
}
