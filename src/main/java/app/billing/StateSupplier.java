/*
 * Supplies the hosting activity's view model store, creation extras or provider factory, chosen by
 * kind, so that view models resolve in the activity's scope. Kinds 0 and 3 give the store, kinds 1
 * and 4 the extras, and kind 2 or any other kind the factory.
 */
package app.billing;

import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StateSupplier extends Lambda implements Function0 {
	public final int kind;
	public final Fragment source;

	public StateSupplier(int kind, Fragment source) {
		super(0);
		this.kind = kind;
		this.source = source;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
			case 0:
				// requireActivity throws IllegalStateException when the fragment is not attached
				// to an activity.
				return this.source.requireActivity().getViewModelStore();
			case 1:
				return this.source.requireActivity().getDefaultViewModelCreationExtras();
			case 2:
				return this.source.requireActivity().getDefaultViewModelProviderFactory();
			case 3:
				return this.source.requireActivity().getViewModelStore();
			case 4:
				return this.source.requireActivity().getDefaultViewModelCreationExtras();
			default:
				return this.source.requireActivity().getDefaultViewModelProviderFactory();
		}
	}
}
