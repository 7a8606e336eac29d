// Stand-in for an outside library's permission request step that waits on the rationale: it goes
// on with the request or stops it.
package c.b.a.b;

public class o implements p.b_2.a_2 {

    private final Runnable goOn;
    private final Runnable stop;

    /** goOn runs when the request should go on, stop when it should not; either may be null. */
    public o(Runnable goOn, Runnable stop) {
        this.goOn = goOn;
        this.stop = stop;
    }

    @Override
    public void a(boolean goOnWithRequest) {
        Runnable next = goOnWithRequest ? goOn : stop;
        if (next != null) {
            next.run();
        }
    }
}
