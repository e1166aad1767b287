package app.base;

import app.functions.NoArgFunction;
import app.runtime.ArityLambda;

/**
 * Supplies one of the activity's view model inputs, chosen by kind. requireActivity throws if the
 * fragment is not attached, so this may only run after attachment.
 */
public final class ProviderGetter extends ArityLambda implements NoArgFunction {
    public final int kind;
    public final ChipListDialog owner;

    public ProviderGetter(ChipListDialog chipListDialog, int i) {
        super(0);
        this.kind = i;
        this.owner = chipListDialog;
    }

    @Override // NoArgFunction
    public final Object invoke() {
        int i = this.kind;
        ChipListDialog chipListDialog = this.owner;
        switch (i) {
            case 0:
                return chipListDialog.requireActivity().viewModelStore();
            case 1:
                return chipListDialog.requireActivity().creationExtras();
            // Every kind other than 0 and 1 gives the factory.
            default:
                return chipListDialog.requireActivity().providerFactory();
        }
    }
}
