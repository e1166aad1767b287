// R8-merged library branches taken out of app classes: material date picker / text field end
// icons (app.billing.ViewClickListener 11-13, default), navigation and kotlin collections / regex
// lambdas (app.billing.ActionFunction 1, 4, default), AppBarLayout lift animation
// (app.base.AnimatedScrollListener else branch) and profileinstaller's DeviceProfileWriter
// (app.billing.CounterController second constructor). The served libraries hold the real code and
// no app job builds these; the app branches stay in the classes named. Excluded from compilation
// with the rest of app/tasks2.

// app.billing.ViewClickListener, cases 11..13 and default
            case 11: 
            	final com.google.android.material.datepicker.l_2 left = (com.google.android.material.datepicker.l_2) target;
                left.t0();
                throw null;

            case 12:
                r3.d_2 clearDelegate = (r3.d_2) target;
                // Text is cleared and q() called only while field i is set.
                if (clearDelegate.i != null) {
                    Editable edit = clearDelegate.i.getText();
                    if (edit != null) {
                        edit.clear();
                    }
                    clearDelegate.q();
                    return;
                }
                return;

            case 13:
                ((r3.j_2) this.target).u();
                return;

            default:
                r3.u_2 passwordToggle = (r3.u_2) target;
                if (passwordToggle.f != null && passwordToggle.f != null) {
                    // Captured before the transformation change and set back afterwards so the
                    // cursor keeps its place; a negative value means no selection and is not
                    // restored.
                    int selectionEnd = passwordToggle.f.getSelectionEnd();
                    if (passwordToggle.f != null && passwordToggle.f.getTransformationMethod() instanceof PasswordTransformationMethod)
                    {
                        // Shows the text when it is masked and masks it otherwise.
                        passwordToggle.f.setTransformationMethod(null);
                    } else {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
    
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
    
                    passwordToggle.q();
                }
                return;

// app.billing.ActionFunction, cases 1, 4 and default
			case 1:
				NavEntry entry = (NavEntry) p;
				Intrinsics.checkNotNullParameter(entry, "entry");
				return new NavCommand((NavTarget) target, entry);
			case 4:
				AbstractCollection self = (AbstractCollection) target;
				// Guards against infinite recursion when a collection contains itself while its
				// string form is built.
				if (p == self) {
					obj = "(this Collection)";
				} else {
					obj = String.valueOf(p);
				}
				return obj;
			default:
				int index = (Integer) p;
				// Index 0 is the whole match; a group that did not take part in the match yields
				// null.
				return ((MatchGroupCollection) target).get(index);
		}

// app.base.AnimatedScrollListener, else branch
            else -> (scrollTarget as AppBarLayout)
                .apply {
                    val state = animation.animatedValue as Float
                    (secondaryTarget as m3.g_2).j(
                        state
                    )
                    val drawable = this.K
                    if (drawable is m3.g_2) {
                        drawable.j(state)
                    }
                    val listeners = this.G.iterator()
                    if (listeners.hasNext()) {
                        throw androidx.datastore.preferences.protobuf.f.h(listeners)
                    }
                }

// app.billing.CounterController, second constructor and the members only it serves
import android.content.res.AssetManager;
import android.os.Build;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * Fields are typed Object because the two constructors fill them with different things. The second
 * constructor stores an executor in listener, a callback in item, a name in key, a file in
 * plusButton and version bytes in minusButton.
 */
    /**
     * Returns null instead of throwing when the asset cannot be opened by file descriptor. Other
     * IOExceptions propagate.
     */
    public FileInputStream openAssetStream(AssetManager assetManager, String str) throws IOException {
        try {
            return assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null) {
                message.contains("compressed");
            }
            return null;
        }
    }

    /**
     * Usable only after the second constructor, because listener must be an Executor here.
     */
    public void postEvent(int code, Serializable data) {
        DeferredNewsAction deferredNewsAction = new DeferredNewsAction(this, code, data, 3);
        ((Executor) this.listener).execute(deferredNewsAction);
    }


    /**
     * enabled stays false for an instance built this way.
     */
    public CounterController(AssetManager assetManager, Executor executor, e1.b_2 callback, String name, File file) {
        this.enabled = false;
        this.listener = executor;
        this.item = callback;
        this.key = name;
        this.plusButton = file;
        int sdkInt = Build.VERSION.SDK_INT;
        byte[] versionBytes = null;
        // version bytes chosen by the running Android release; none below API 24
        if (sdkInt >= 24) {
            if (sdkInt >= 31) {
                versionBytes = e1.c_2.d;
            } else {
                switch (sdkInt) {
                    case 24:
                    case 25:
                        versionBytes = e1.c_2.h;
                        break;
                    case 26:
                        versionBytes = e1.c_2.g;
                        break;
                    case 27:
                        versionBytes = e1.c_2.f_2;
                        break;
                    case 28:
                    case 29:
                    case 30:
                        versionBytes = e1.c_2.e;
                        break;
                    default:
                        break;
                }
            }
        }
        // Null below API 24, so readers of minusButton must allow for that.
        this.minusButton = versionBytes;
    }
