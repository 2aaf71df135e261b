/*
 * Event carrying one mutable boolean, read and written through an accessor pair; it starts as
 * false.
 */
package dalrevio.event;

public class UnresolvedType029 implements Event {

    private boolean flag;

    public boolean unresolvedMethod1417() {
        return flag;
    }

    public void unresolvedMethod1418(boolean flag) {
        this.flag = flag;
    }

}
