/*
 * Runnable that passes a fixed Boolean to an ActionFunction when run. Kind 0 passes TRUE, while
 * kind 1 and every other kind pass FALSE.
 */
package app.billing;

public final class BooleanPoster implements Runnable {
    public final int kind;
    public final ActionFunction target;

    public BooleanPoster(ActionFunction actionFunction, int kind) {
        this.kind = kind;
        this.target = actionFunction;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.invoke(Boolean.TRUE);
                return;
            case 1:
                this.target.invoke(Boolean.FALSE);
                return;
            default:
                this.target.invoke(Boolean.FALSE);
                return;
        }
    }
}
